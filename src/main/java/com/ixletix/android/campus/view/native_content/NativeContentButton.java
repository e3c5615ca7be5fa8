/*
 * A button whose look follows its state: enabled and disabled each get their own background with
 * white text. A separate edit mode keeps the button enabled but switches to an edit background and
 * text color. Any setEnabled call leaves edit mode, so setContentEditMode must come after it.
 */
package com.ixletix.android.campus.view.native_content;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.view.CustomButton;

public class NativeContentButton extends CustomButton {
    private boolean isInContentEditMode = false;

    public NativeContentButton(Context context) {
        super(context);
        initView();
    }

    public NativeContentButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public NativeContentButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Any enable change, including re-enabling, ends edit mode.
        isInContentEditMode = false;

        if (enabled) {
            setBackgroundResource(R.drawable.native_content_button_enabled);
        } else {
            setBackgroundResource(R.drawable.native_content_button_disabled);
        }

        setTextColor(Color.WHITE);

        super.setEnabled(enabled);
    }

    public void setContentEditMode() {
        // Calls the parent directly because this class's own setEnabled would clear the edit flag
        // and reset the background.
        super.setEnabled(true);
        isInContentEditMode = true;
        setBackgroundResource(R.drawable.native_content_button_edit);
        setTextColor(ContextCompat.getColor(getContext(), R.color.native_content_text));
    }

    public boolean isInContentEditMode() {
        return isInContentEditMode;
    }

    private void initView() {
        // View.setForeground exists only from API 23 (M).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setForeground(getSelectedItemDrawable(getContext()));
        }

        // Applies the background that matches the initial enabled state.
        setEnabled(isEnabled());
    }

    private Drawable getSelectedItemDrawable(Context context) {
        TypedArray ta = context.obtainStyledAttributes(new int[]{R.attr.selectableItemBackground});
        Drawable selectedItemDrawable = ta.getDrawable(0);
        // The TypedArray must be recycled once the drawable has been read.
        ta.recycle();
        return selectedItemDrawable;
    }
}
