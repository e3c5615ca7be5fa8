/*
 * An image view from its superclass that forces its height to be its measured width times a ratio,
 * read from the same styleable as DetailImageView and defaulting to 0.75. The ratio is applied in
 * onMeasure, which also tells a registered listener the computed size when both sides are
 * positive.
 */
package com.ixletix.android.campus.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.util.KalturaImage;

/**
 * A subclass of {@link KalturaImage} that maintains a fixed ratio between the width/height of this view and the image
 */
public class DetailKalturaImageView extends KalturaImage {

    private OnImageMeasuredListener listener;
    /**
     * Height-to-width ratio used in onMeasure. It keeps 0.75 unless an AttributeSet supplies it.
     */
    private float level = 0.75f;

    public interface OnImageMeasuredListener {
        void onImageMeasured(int width, int height);
    }

    /**
     * Without an AttributeSet no ratio is read, so the 0.75 default applies.
     */
    public DetailKalturaImageView(Context context) {
        super(context);
    }

    public DetailKalturaImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        checkArguments(context, attrs);
    }

    public DetailKalturaImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        checkArguments(context, attrs);
    }

    private void checkArguments(Context context, AttributeSet attrs) {
        // Reuses the DetailImageView styleable, so both view classes accept the same XML
        // attributes.
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.DetailImageView);

        // Index 0 is the first attribute of that styleable; 0.75 is used when it is absent.
        level = arr.getFloat(0, 0.75f);
        circular = arr.getBoolean(0, false);

        arr.recycle();
    }

    public void setOnImageMeasuredListener(OnImageMeasuredListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Only the width spec matters; the parent's height constraint is ignored. Example: width
        // 1080 with ratio 0.75 gives Math.round(810.0) = 810.
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = Math.round(width * level);

        // Skipped when either side is 0. The listener can also run more than once per layout,
        // since measure passes repeat.
        if (listener != null && width > 0 && height > 0){
            listener.onImageMeasured(width, height);
        }

        this.setMeasuredDimension(width, height);
    }
}
