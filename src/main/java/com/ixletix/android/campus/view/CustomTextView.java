package com.ixletix.android.campus.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ixletix.android.campus.util.FontHelper;

/**
 * TextView in the app font. The android:textStyle of the layout (or style) picks the face: bold
 * gives proxima_nova_bold.ttf, anything else proxima_nova_regular.ttf.
 */
public class CustomTextView extends AppCompatTextView {

    public CustomTextView(Context context) {
        super(context);
        applyFont(this);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(this);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont(this);
    }

    /**
     * A text appearance sets its own typeface; the app font is chosen again from its style.
     */
    @Override
    public void setTextAppearance(int resId) {
        super.setTextAppearance(resId);
        applyFont(this);
    }

    @Override
    @SuppressWarnings("deprecation")
    public void setTextAppearance(Context context, int resId) {
        super.setTextAppearance(context, resId);
        applyFont(this);
    }

    /**
     * Shared by CustomButton and CustomEditText. Reads the style the view already resolved from
     * its attributes, so it must run after the super constructor.
     */
    static void applyFont(TextView view) {
        Typeface current = view.getTypeface();
        boolean bold = current != null && current.isBold();
        FontHelper.setCustomFont(view, bold ? "proxima_nova_bold.ttf" : "proxima_nova_regular.ttf", view.getContext());
    }
}
