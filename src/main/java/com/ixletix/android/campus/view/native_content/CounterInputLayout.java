/*
 * Wraps a text input with a title, a word counter with an optional minimum and maximum, and
 * correct or error display states for graded answers. Typing goes through one internal
 * TextWatcher, which refreshes the counter when limits are set and then forwards each event to a
 * single outside watcher. setCounterMinLength and setCounterMaxLength enable the limits and show
 * the counter. updateCounter then sets mCounterOverflowed when the word count falls outside those
 * limits. setCorrectMode, setErrorMode and setErrorModeWithText hide the counter and recolor the
 * text, and resetMode restores the editable state and the counter.
 */
package com.ixletix.android.campus.view.native_content;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.util.Utils;
import com.ixletix.android.campus.view.CustomEditText;
import com.ixletix.android.campus.view.CustomTextView;

public class CounterInputLayout extends LinearLayout {

    /**
     * Stored in place of a non-positive maximum; updateCounter then shows the bare count and never
     * flags overflow, even with a minimum set.
     */
    private static final int INVALID_MAX_LENGTH = -1;

    /**
     * Only one outside watcher is held; setting another replaces it, and null stops forwarding.
     */
    private TextWatcher mTextWatcher;

    @BindView(R.id.title)
    protected CustomTextView mTitleTextView;

    @BindView(R.id.title2)
    protected CustomTextView mTitle2TextView;

    @BindView(R.id.text)
    protected CustomEditText mEditText;

    @BindView(R.id.count_layout)
    protected RelativeLayout mCountLayout;

    @BindView(R.id.required)
    protected CustomTextView mRequiredTextView;

    @BindView(R.id.count)
    protected CustomTextView mCountTextView;

    @BindView(R.id.input_layout)
    protected RelativeLayout mInputLayout;

    @BindView(R.id.answer)
    protected LinearLayout mAnswerLayout;

    @BindView(R.id.answerText)
    protected TextView mAnswerTextView;

    @BindView(R.id.image_check)
    protected ImageView mImageCheck;

    @BindView(R.id.image_close)
    protected ImageView mImageClose;

    @BindView(R.id.line1)
    protected LinearLayout mLine1Layout;

    @BindView(R.id.line2)
    protected LinearLayout mLine2Layout;

    @BindView(R.id.line3)
    protected LinearLayout mLine3Layout;

    /**
     * Both bounds start at 0 with their flags off, so the counter stays off until a setter changes
     * a bound.
     */
    private int mCounterMaxLength = 0;
    private int mCounterMinLength = 0;
    private boolean isMinLengthEnable = false;
    private boolean isMaxLengthEnable = false;
    /**
     * True when the count is below the minimum or above the maximum, not only above it; false
     * before any limit is set.
     */
    private boolean mCounterOverflowed;

    public CounterInputLayout(Context context) {
        super(context);
        initView(null);
    }

    public CounterInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public CounterInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    public void setText(CharSequence text) {
        mEditText.setText(text);
    }

    public String getText() {
        return mEditText.getText().toString();
    }

    public void setTitle(CharSequence desc) {
        mTitleTextView.setText(desc);
        mTitle2TextView.setText(desc);
    }

    /**
     * Disabling drops the touch listener so touches no longer open the keyboard; enabling installs
     * it again.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mEditText.setEnabled(enabled);
        if (enabled) {
            mInputLayout.setOnTouchListener((v, event) -> {
                Utils.showKeyboard(getContext(), mEditText);
                return false;
            });
        } else {
            mInputLayout.setOnTouchListener(null);
        }
    }

    public EditText getEditText() {
        return mEditText;
    }

    public void setTextChangedListener(TextWatcher watcher) {
        mTextWatcher = watcher;
    }

    /**
     * Acts only when the value changes, so with the default 0 a call with 0 does nothing and
     * leaves the counter hidden. A call with -5 stores -1, enables the maximum and shows the raw
     * count.
     */
    public void setCounterMaxLength(int maxLength) {
        if (mCounterMaxLength != maxLength) {
            isMaxLengthEnable = true;
            mCounterMaxLength = (maxLength > 0) ? maxLength : INVALID_MAX_LENGTH;
            updateCounter(getWordsCount());
            mCountLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * Negative minimums are stored as 0 but still enable the minimum; the counter is shown even
     * when the value is unchanged.
     */
    public void setCounterMinLength(int minLength) {
        if (mCounterMinLength != minLength) {
            isMinLengthEnable = true;
            mCounterMinLength = (minLength > 0) ? minLength : 0;
            updateCounter(getWordsCount());
        }
        mCountLayout.setVisibility(VISIBLE);
    }

    /**
     * Counts the words of the current text with Utils.getWordsCount, the same measure the limits
     * are checked against.
     */
    public int getWordsCount() {
        return Utils.getWordsCount(mEditText.getText().toString());
    }

    public boolean isCounterOverflowed() {
        return mCounterOverflowed;
    }

    public boolean isCounterEnabled() {
        return isMaxLengthEnable || isMinLengthEnable;
    }

    public void hideTitle() {
        mTitleTextView.setVisibility(GONE);
        mTitle2TextView.setVisibility(GONE);
    }

    private static final int MODE_CORRECT = 0;
    private static final int MODE_ERROR = 1;
    private static final int MODE_ERROR_WITH_TEXT = 2;
    private int mMode = -1;

    public void setCorrectMode() {
        mMode = MODE_CORRECT;
        mImageCheck.setVisibility(VISIBLE);
        mImageClose.setVisibility(GONE);
        mCountLayout.setVisibility(GONE);
        mEditText.setTextColor(ContextCompat.getColor(getContext(), R.color.native_content_correct_answer));
    }

    public void setErrorMode() {
        mMode = MODE_ERROR;
        mImageCheck.setVisibility(GONE);
        mImageClose.setVisibility(VISIBLE);
        mCountLayout.setVisibility(GONE);
        mEditText.setTextColor(ContextCompat.getColor(getContext(), R.color.native_content_incorrect_answer));
    }

    /**
     * Calls setEnabled(true), which also restores the keyboard touch listener, and recomputes the
     * counter so its color matches the current text.
     */
    public void resetMode() {
        mMode = -1;
        mAnswerLayout.setVisibility(GONE);
        mLine2Layout.setVisibility(GONE);
        mImageCheck.setVisibility(GONE);
        mImageClose.setVisibility(GONE);
        mEditText.setTextColor(ContextCompat.getColor(getContext(), R.color.native_content_text));
        mEditText.clearFocus();
        setEnabled(true);
        if(isCounterEnabled()) {
            mCountLayout.setVisibility(VISIBLE);
            updateCounter(getWordsCount());
        } else {
            mCountLayout.setVisibility(GONE);
        }
    }

    public void setErrorModeWithText(String text) {
        mMode = MODE_ERROR_WITH_TEXT;
        mAnswerLayout.setVisibility(VISIBLE);
        mLine2Layout.setVisibility(VISIBLE);
        mCountLayout.setVisibility(GONE);
        mImageCheck.setVisibility(GONE);
        mImageClose.setVisibility(VISIBLE);
        mEditText.setTextColor(ContextCompat.getColor(getContext(), R.color.native_content_incorrect_answer));
        mAnswerTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.native_content_incorrect_answer));
        mAnswerLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.native_content_incorrect_bg));
        mAnswerTextView.setText(text);
    }

    /**
     * Disables only the edit text, leaving the layout's own enabled state and its touch listener
     * unchanged.
     */
    public void setDiscussionView(boolean isLastView) {
        mTitleTextView.setVisibility(GONE);
        mTitle2TextView.setVisibility(VISIBLE);
        mLine1Layout.setVisibility(VISIBLE);
        mLine3Layout.setVisibility(isLastView? GONE : VISIBLE);
        mAnswerLayout.setVisibility(GONE);
        mCountLayout.setVisibility(GONE);
        mEditText.setEnabled(false);
    }

    private void initView(AttributeSet attrs) {
        inflate(getContext(), R.layout.view_counter_input_layout, this);
        ButterKnife.bind(this);
        // Index 0 of the CounterInputLayout styleable is read as a minimum height; -1 means unset,
        // and the array is recycled right after reading.
        TypedArray arr = getContext().obtainStyledAttributes(attrs, R.styleable.CounterInputLayout);
        int minHeight = arr.getDimensionPixelSize(0, -1);
        arr.recycle();
        if (minHeight != -1) {
            mInputLayout.setMinimumHeight(minHeight);
        }
        // Registered once here; the counter updates in onTextChanged before the outside watcher
        // sees the event.
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (mTextWatcher != null) {
                    mTextWatcher.beforeTextChanged(s, start, count, after);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (isCounterEnabled()) {
                    updateCounter(getWordsCount());
                }
                if (mTextWatcher != null) {
                    mTextWatcher.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mTextWatcher != null) {
                    mTextWatcher.afterTextChanged(s);
                }
            }
        });
        // Moves the cursor to the end of the text whenever the field gains focus.
        mEditText.setOnFocusChangeListener((v, hasFocus) -> {

            if (hasFocus) {
                mEditText.setSelection(((EditText) v).getText().length());
            }
        });
        mAnswerLayout.setVisibility(GONE);
        // Returning false lets the touch continue to other handlers after the keyboard is
        // requested.
        mInputLayout.setOnTouchListener((v, event) -> {
            Utils.showKeyboard(getContext(), mEditText);
            return false;
        });
    }

    /**
     * The required text shows both stored bounds, including -1 when the maximum is invalid.
     */
    private void updateCounter(int length) {
        mRequiredTextView.setText(getContext().getString(R.string.native_content_words_required, mCounterMinLength, mCounterMaxLength));
        if (mCounterMaxLength == INVALID_MAX_LENGTH) {
            mCountTextView.setText(String.valueOf(length));
            mCounterOverflowed = false;
        } else if (isMinLengthEnable || isMaxLengthEnable) {
            // The minimum is checked first, and the maximum only if the count passed it. With
            // minimum 10 and maximum 50, both 5 words and 60 words overflow while 30 does not;
            // with only a maximum of 50 set, the minimum is ignored.
            if (isMinLengthEnable) {
                mCounterOverflowed = length < mCounterMinLength;
                if (isMaxLengthEnable && !mCounterOverflowed) {
                    mCounterOverflowed = length > mCounterMaxLength;
                }
            } else {
                mCounterOverflowed = length > mCounterMaxLength;
            }
            // The edit text itself is recolored only when it is single-line; multi-line input
            // keeps its color and only the count changes color.
            if (mCounterOverflowed) {
                mCountTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.native_content_incorrect_answer));
                if (mEditText.getMaxLines() == 1) {
                    mEditText.setTextColor(ContextCompat.getColor(getContext(), R.color.native_content_incorrect_answer));
                }
            } else {
                mCountTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.native_content_correct_answer));
                if (mEditText.getMaxLines() == 1) {
                    mEditText.setTextColor(Color.BLACK);
                }
            }
            mCountTextView.setText(getContext().getString(R.string.native_content_words_written, length));
        }
    }
}
