/*
 * Measures as the parent image view does, then forces the height to equal the measured width, so
 * the picture always occupies a square.
 */
package com.ixletix.android.campus.util;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A {@link KalturaImage} that is as tall as it is wide.
 */
public class SquareKalturaImage extends KalturaImage {

    public SquareKalturaImage(Context context) {
        super(context);
    }

    public SquareKalturaImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareKalturaImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Must run first so getMeasuredWidth holds this pass's width; the height spec is then
        // overridden.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        setMeasuredDimension(width, width);
    }
}
