/*
 * A selectable answer row with a title, an optional description, and either a radio button or a
 * checkbox. It can also show a correct or an incorrect icon. Clicking the row sets the active
 * control, and a listener receives the row's position whenever either control becomes checked.
 * mCurrentColor records the colour set by setCorrect, setIncorrect or setTitleColor, so setEnabled
 * can grey the title out and later restore it; 0 means no such colour is set.
 */
package com.ixletix.android.campus.view.native_content;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixletix.android.campus.R;

public class TitleChoiceView extends FrameLayout {
    public interface OnCheckedChangeListener {
        void onCheckedChanged(int position);
    }

    @BindView(R.id.main)
    protected RelativeLayout mClickLayout;
    @BindView(R.id.title)
    protected TextView mTitleTextView;
    @BindView(R.id.description)
    protected TextView mDescriptionTextView;
    @BindView(R.id.radio_button)
    protected RadioButton mRadioButton;
    @BindView(R.id.check_box)
    protected CheckBox mCheckBox;
    @BindView(R.id.image_check)
    protected ImageView mImageCheck;
    @BindView(R.id.image_close)
    protected ImageView mImageClose;
    @BindView(R.id.line)
    protected LinearLayout mLineLayout;

    /**
     * Selects which control isChecked, setChecked and clicks act on; the view starts in radio
     * mode.
     */
    private boolean isRadioMode = true;
    private int mCurrentColor = 0;

    public TitleChoiceView(Context context) {
        super(context);
        init();
    }

    @OnClick(R.id.main)
    protected void onItemClick() {
        // In radio mode a click always checks, so clicking a checked radio leaves it checked; in
        // check mode a click toggles the checkbox.
        setChecked(isRadioMode || !mCheckBox.isChecked());
    }

    /**
     * Fires only on a change to checked, never on unchecking, and l must be non-null or the first
     * check throws.
     */
    public void setOnCheckedChangeListener(final int position, final OnCheckedChangeListener l) {
        mRadioButton.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {
                l.onCheckedChanged(position);
            }
        });
        mCheckBox.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {
                l.onCheckedChanged(position);
            }
        });
    }

    public void setTitle(@StringRes int titleId) {
        setTitle(getContext().getString(titleId));
    }

    public void setTitle(String title) {
        mTitleTextView.setText(title == null ? "" : title);
    }

    public void setDescription(@StringRes int descriptionId) {
        setDescription(getContext().getString(descriptionId));
    }

    public void setDescription(@NonNull String description) {
        mDescriptionTextView.setText(description);
        // An empty description hides the text view, so it takes no space.
        mDescriptionTextView.setVisibility(description.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setEnabled(boolean isEnabled) {
        mRadioButton.setEnabled(isEnabled);
        mCheckBox.setEnabled(isEnabled);
        mClickLayout.setEnabled(isEnabled);

        // With no colour set, the title colour is left alone; otherwise a disabled row shows the
        // default text colour and re-enabling brings back the stored colour.
        if (mCurrentColor != 0) {
            mTitleTextView.setTextColor(isEnabled ? mCurrentColor : ContextCompat.getColor(getContext(), R.color.course_name_text));
        }
    }

    public void setCheckMode() {
        isRadioMode = false;
        mRadioButton.setVisibility(View.GONE);
        mCheckBox.setVisibility(View.VISIBLE);
    }

    public boolean isChecked() {
        return isRadioMode ? mRadioButton.isChecked() : mCheckBox.isChecked();
    }

    public void setChecked(boolean isChecked) {
        if (isRadioMode) {
            mRadioButton.setChecked(isChecked);
        } else {
            mCheckBox.setChecked(isChecked);
        }
    }

    public void setRadioMode() {
        isRadioMode = true;
        mRadioButton.setVisibility(View.VISIBLE);
        mCheckBox.setVisibility(View.GONE);
    }

    public void setCorrect() {
        mImageCheck.setVisibility(View.VISIBLE);
        mImageClose.setVisibility(View.GONE);

        // Stored so that setEnabled(true) can restore it after the row was disabled.
        mCurrentColor = ContextCompat.getColor(getContext(), R.color.native_content_correct_answer);

        mTitleTextView.setTextColor(mCurrentColor);
    }

    public void setIncorrect() {
        mImageCheck.setVisibility(View.GONE);
        mImageClose.setVisibility(View.VISIBLE);

        mCurrentColor = ContextCompat.getColor(getContext(), R.color.native_content_incorrect_answer);

        mTitleTextView.setTextColor(mCurrentColor);
    }

    public void reset() {
        mImageCheck.setVisibility(View.GONE);
        mImageClose.setVisibility(View.GONE);

        mCurrentColor = 0;
        // Setting mCurrentColor back to 0 makes later setEnabled calls leave the title colour
        // alone.
        mTitleTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.course_name_text));
    }

    public void hideLine() {
        // INVISIBLE keeps the line's space in the layout, unlike GONE.
        mLineLayout.setVisibility(INVISIBLE);
    }

    /**
     * Takes a colour resource id and resolves it here, so callers must not pass a colour value.
     */
    public void setTitleColor(int colorRes) {
        mCurrentColor = ContextCompat.getColor(getContext(), colorRes);

        mTitleTextView.setTextColor(mCurrentColor);
    }

    private void init() {
        inflate(getContext(), R.layout.view_title_choice, this);
        ButterKnife.bind(this);

        // Every inflated row's radio button has the same id from the layout, so each one gets a
        // separate id from its hashCode.
        mRadioButton.setId(mRadioButton.hashCode());
        mCheckBox.setVisibility(View.GONE);

        mImageCheck.setVisibility(View.GONE);
        mImageClose.setVisibility(View.GONE);
    }
}
