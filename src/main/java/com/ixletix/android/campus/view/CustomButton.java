/*
 * Each constructor lets AppCompatButton resolve its attributes first and only then calls
 * CustomTextView.applyFont, which reads the resolved typeface to choose the bold or regular face.
 */
package com.ixletix.android.campus.view;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * Button in the app font, chosen from android:textStyle like CustomTextView.
 */
public class CustomButton extends AppCompatButton {

    public CustomButton(Context context) {
        super(context);
        CustomTextView.applyFont(this);
    }

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        CustomTextView.applyFont(this);
    }

    public CustomButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        CustomTextView.applyFont(this);
    }
}
