/*
 * One row of a matching question: a title, a value slot that holds either the chosen text or the
 * placeholder text, and icons for right or wrong answers. Clicks and the enabled state go to an
 * inner clickable layout instead of the row's frame. getValue turns the placeholder back into an
 * empty string so callers can test for no answer. The marking methods change only icons, colors
 * and the answer message, never the value text.
 */
package com.ixletix.android.campus.view.native_content;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.view.CustomTextView;

public class SelectOptionView extends FrameLayout {
    @BindView(R.id.title)
    protected CustomTextView mTitleTextView;

    @BindView(R.id.value)
    protected CustomTextView mValueTextView;

    @BindView(R.id.answer)
    protected LinearLayout mAnswerLayout;

    @BindView(R.id.answerText)
    protected TextView mAnswerTextView;

    @BindView(R.id.image_check)
    protected ImageView mImageCheck;

    @BindView(R.id.image_close)
    protected ImageView mImageClose;

    @BindView(R.id.line2)
    protected LinearLayout mLine2Layout;

    @BindView(R.id.layout_click)
    protected LinearLayout mLayoutClick;

    public SelectOptionView(@NonNull Context context) {
        super(context);
        init();
    }

    public SelectOptionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SelectOptionView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The inner layout holds the click listener, so it must be disabled too for a disabled row
        // to ignore taps.
        mLayoutClick.setEnabled(enabled);
    }

    public void setTitle(String title) {
        mTitleTextView.setText(title);
    }

    public void setValue(String value) {
        mValueTextView.setText(value);
        // Chosen values show in black until a marking method recolors them.
        mValueTextView.setTextColor(Color.BLACK);
    }

    public String getValue() {
        String value = mValueTextView.getText().toString();

        // Text equal to the placeholder string, ignoring case, reads as empty.
        if (value.equalsIgnoreCase(getContext().getString(R.string.native_content_matching_select_option)))
            value = "";

        return value;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Listeners set on this row go to the inner clickable layout.
        mLayoutClick.setOnClickListener(l);
    }

    public void setCorrectMode() {
        mImageCheck.setVisibility(VISIBLE);
        mImageClose.setVisibility(GONE);
        mValueTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.native_content_correct_answer));
    }

    public void setErrorMode() {
        mImageCheck.setVisibility(GONE);
        mImageClose.setVisibility(VISIBLE);
        mValueTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.native_content_incorrect_answer));
    }

    /**
     * Undoes both marking modes and hides the answer message; the value text is kept.
     */
    public void resetMode() {
        mImageCheck.setVisibility(GONE);
        mImageClose.setVisibility(GONE);
        mAnswerLayout.setVisibility(GONE);
        mValueTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.course_name_text));
    }

    public void setErrorModeWithText(String text) {
        // Builds on setErrorMode, then shows the message on the incorrect background.
        setErrorMode();
        mAnswerLayout.setVisibility(VISIBLE);
        mAnswerTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.native_content_incorrect_answer));
        mAnswerLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.native_content_incorrect_bg));
        mAnswerTextView.setText(text);
    }

    public void setDiscussionView(boolean isLastView) {
        // The last row passes true to hide its separator.
        mLine2Layout.setVisibility(isLastView ? GONE : VISIBLE);
    }

    private void init() {
        inflate(getContext(), R.layout.view_select_option, this);
        ButterKnife.bind(this);
        // The answer message starts hidden and appears only through setErrorModeWithText.
        mAnswerLayout.setVisibility(GONE);
    }
}
