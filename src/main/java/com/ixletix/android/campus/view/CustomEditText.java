/*
 * Each constructor lets AppCompatEditText resolve its attributes first and only then calls
 * CustomTextView.applyFont, which reads the resolved typeface to choose the bold or regular face.
 */
package com.ixletix.android.campus.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * EditText in the app font, chosen from android:textStyle like CustomTextView.
 */
public class CustomEditText extends AppCompatEditText {

    public CustomEditText(Context context) {
        super(context);
        CustomTextView.applyFont(this);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        CustomTextView.applyFont(this);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        CustomTextView.applyFont(this);
    }
}
