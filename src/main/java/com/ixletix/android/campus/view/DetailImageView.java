/*
 * An image view whose height is always its measured width times a ratio, set through XML and
 * defaulting to 0.75. The height measure spec is ignored. After a measure pass that gives positive
 * sizes, a registered listener is told the resulting width and height.
 */
package com.ixletix.android.campus.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.ixletix.android.campus.R;

/**
 * A subclass of {@link AppCompatImageView} that maintains a fixed ratio between the width/height of this view and the image
 */
public class DetailImageView extends AppCompatImageView {

    private OnImageMeasuredListener listener;
    /**
     * Height-to-width ratio. It stays 0.75 when the view is built without attributes.
     */
    private float level = 0.75f;

    public interface OnImageMeasuredListener {
        void onImageMeasured(int width, int height);
    }

    /**
     * No AttributeSet is read here, so level keeps its 0.75 default.
     */
    public DetailImageView(Context context) {
        super(context);
    }

    public DetailImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        checkArguments(context, attrs);
    }

    public DetailImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        checkArguments(context, attrs);
    }

    private void checkArguments(Context context, AttributeSet attrs) {
        TypedArray arr = context.obtainStyledAttributes(attrs,R.styleable.DetailImageView);

        // Index 0 is the first attribute declared in the DetailImageView styleable; if it is
        // absent, 0.75 is used.
        level = arr.getFloat(0, 0.75f);

        arr.recycle();
    }

    public void setOnImageMeasuredListener(OnImageMeasuredListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The width is the spec size whatever the mode, so a parent passing UNSPECIFIED with size
        // 0 gives a 0×0 view. Example: width 400 and level 0.75 give height 300.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = Math.round(width * level);

        // The listener may fire on every measure pass, several times for the same size, and never
        // when the width or the rounded height is 0.
        if (listener != null && width > 0 && height > 0){
            listener.onImageMeasured(width, height);
        }

        this.setMeasuredDimension(width, height);
    }

}
