/*
 * A LinearLayout that animates its height to open and close. Its starting state comes from an XML
 * boolean that defaults to expanded. expand measures the natural height under the parent's width
 * and grows to it, then switches to wrap_content; collapse shrinks from the current measured
 * height and ends GONE. Both notify the listener first and use a duration of one millisecond per
 * dp of height.
 */
package com.ixletix.android.campus.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

import com.ixletix.android.campus.R;

public class ExpandedLinearLayout extends LinearLayout {

    /**
     * Also true when built in code without attributes, since init then leaves it untouched.
     */
    private boolean isExpanded = true;

    public interface OnStateChangedListener {
        void onStateChanged(boolean expanded);
    }

    private OnStateChangedListener mOnStateChangedListener;

    public ExpandedLinearLayout(Context context) {
        super(context);
        init(null);
    }

    public ExpandedLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ExpandedLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public void setOnStateChangedListener(OnStateChangedListener l) {
        mOnStateChangedListener = l;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public void expand() {
        // The listener hears about the change before measuring or animation starts, so it cannot
        // observe the final height.
        if (mOnStateChangedListener != null) {
            mOnStateChangedListener.onStateChanged(true);
        }

        isExpanded = true;
        // Measures at the parent's exact width with unlimited height to get the full content
        // height. This needs the view to be attached, since getParent is cast and used directly.
        measure(View.MeasureSpec.makeMeasureSpec(((View) getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = getMeasuredHeight();

        // Starts from 1 px so the first frame shows an almost closed view, not the full height.
        getLayoutParams().height = 1;
        setVisibility(View.VISIBLE);
        Animation a = new Animation()
        {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // On the last frame the height becomes WRAP_CONTENT, so later content changes
                // still resize the layout; before that it grows in proportion to the interpolated
                // time.
                getLayoutParams().height = interpolatedTime == 1
                        ? LayoutParams.WRAP_CONTENT
                        : (int)(targetHeight * interpolatedTime);
                requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Pixels divided by density give dp, so the duration is one millisecond per dp. Example:
        // 300 px at density 2 gives 150 ms. A height of 0 gives a 0 ms animation.
        a.setDuration((int)(targetHeight / getContext().getResources().getDisplayMetrics().density));
        startAnimation(a);
    }

    public void collapse() {
        if (mOnStateChangedListener != null) {
            mOnStateChangedListener.onStateChanged(false);
        }
        isExpanded = false;
        // Uses the last measured height, so the view should have been laid out already.
        final int initialHeight = getMeasuredHeight();

        Animation a = new Animation()
        {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // The final frame hides the view instead of setting height 0. The layout params
                // keep the last shrunken height, which expand overwrites before growing again.
                if(interpolatedTime == 1){
                    setVisibility(View.GONE);
                }else{
                    getLayoutParams().height = initialHeight - (int)(initialHeight * interpolatedTime);
                    requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Same timing rule as expand: 450 px at density 3 gives 150 ms.
        a.setDuration((int)(initialHeight / getContext().getResources().getDisplayMetrics().density));
        startAnimation(a);
    }

    private void init(AttributeSet attrs) {
        if (attrs != null) {
            // Index 0 is the first attribute of the ExpandedLinearLayout styleable, defaulting to
            // true; the visibility then matches the stored state.
            TypedArray arr = getContext().obtainStyledAttributes(attrs, R.styleable.ExpandedLinearLayout);
            isExpanded = arr.getBoolean(0, true);
            arr.recycle();

            setVisibility(!isExpanded ? View.GONE : View.VISIBLE);
        }
    }
}
