/*
 * Shows a titled list of selectable rows, one TitleChoiceView per choice item, plus an answer
 * banner that can reveal the correct choice. setData builds the rows and wires each row's change
 * callback. That callback records the last changed index, clears other rows in radio mode,
 * notifies the outside listener and recolors titles. The grading methods then mark rows correct,
 * incorrect or reset by index, and resetMode clears the marks and hides the banner. init inflates
 * and binds the layout in the constructor, so every setter can rely on the bound fields.
 */
package com.ixletix.android.campus.view.native_content;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.model.native_content.NativeContentChoiceItem;

import java.util.ArrayList;
import java.util.List;

public class ChoiceQuestionView extends FrameLayout {

    @BindView(R.id.choice_title)
    protected TextView mTitleTextView;

    @BindView(R.id.choice_container)
    protected LinearLayout mContainerLayout;

    @BindView(R.id.answer)
    protected LinearLayout mLayoutAnswer;

    @BindView(R.id.answerText)
    protected TextView mAnswerText;

    @BindView(R.id.data_container)
    protected LinearLayout mDataLayout;

    @BindView(R.id.main)
    protected LinearLayout mMainLayout;

    @BindView(R.id.line)
    protected LinearLayout mLineLayout;

    @BindView(R.id.choice_title_layout)
    protected LinearLayout mTitleLayout;

    /**
     * Rows in display order; a row's index here is the position passed to its callback and used by
     * every position-based method.
     */
    private List<TitleChoiceView> viewList = new ArrayList<>();
    private OnChoiceQuestionListener mOnChoiceQuestionListener;
    /**
     * Read inside each row callback, so switching mode takes effect on the next change without
     * rebuilding the rows.
     */
    private boolean isRadioMode = true;
    /**
     * Stays -1 until a row reports a change; after that it holds the index of the last row that
     * did, in either mode.
     */
    private int mLastCheckedPosition = -1;

    public interface OnChoiceQuestionListener {
        void onChoiceChanged(int position);
    }

    public ChoiceQuestionView(Context context) {
        super(context);
        init();
    }

    public void setTitle(@StringRes int titleId) {
        setTitle(getContext().getString(titleId));
    }

    public void setTitle(String title) {
        mTitleTextView.setText((title == null) ? "" : title);
    }

    public void setTitle(Spanned title) {
        mTitleTextView.setText(title);
    }

    /**
     * Appends rows rather than replacing them, so the container and viewList grow with each call.
     * Each row gets its loop index as its position, and every row but the last keeps its divider
     * line.
     */
    public void setData(List<NativeContentChoiceItem> choiceItems) {
        for (int i = 0; i < choiceItems.size(); i++) {
            NativeContentChoiceItem item = choiceItems.get(i);
            TitleChoiceView view = new TitleChoiceView(getContext());
            view.setTitle(item.label);
            if (i == choiceItems.size() - 1) view.hideLine();
            viewList.add(view);
            // Order in the callback: record the position, uncheck the other rows in radio mode,
            // notify the listener, then recolor. For three rows and a change on row 1, rows 0 and
            // 2 are unchecked and get course_name_text while row 1 gets the main color.
            view.setOnCheckedChangeListener(i, position -> {
                mLastCheckedPosition = position;
                if(isRadioMode) {
                    for(int j = 0; j < viewList.size(); j++){
                        if(j != position) viewList.get(j).setChecked(false);
                    }
                }
                if (mOnChoiceQuestionListener != null) {
                    mOnChoiceQuestionListener.onChoiceChanged(position);
                }
                for(int j = 0; j < viewList.size(); j++){
                    if(j==position)viewList.get(j).setTitleColor(R.color.native_content_main_color);
                    else viewList.get(j).setTitleColor(R.color.course_name_text);
                }
            });
            mContainerLayout.addView(view);
        }
    }

    /**
     * Hides the divider line as a side effect of handing out the data container.
     */
    public View getDataView() {
        mLineLayout.setVisibility(GONE);
        return mDataLayout;
    }

    public View getTitleView() {
        return mTitleLayout;
    }

    /**
     * Out-of-range positions, including -1, are ignored.
     */
    public void setChecked(int position) {
        if(position >= 0 && position < viewList.size()) {
            viewList.get(position).setChecked(true);
        }
    }

    public boolean isChecked(int position) {
        return (position >= 0 && position < viewList.size()) ? viewList.get(position).isChecked() : false;
    }

    /**
     * Marks only the given row, resets every other row and hides the banner; a position outside
     * the list just resets all rows.
     */
    public void setCorrectChoicePosition(int position) {
        setCorrect(position, true);
        mLayoutAnswer.setVisibility(GONE);
    }

    public void setIncorrectChoicePosition(int position) {
        setCorrect(position, false);
        mLayoutAnswer.setVisibility(GONE);
    }

    /**
     * If position equals correctPosition, that row is marked incorrect because that branch is
     * tested first. Example: with four rows, position 1 and correctPosition 3, row 1 is incorrect,
     * row 3 correct, and rows 0 and 2 are reset.
     */
    public void setIncorrectChoicePositionWithCorrectAnswer(int position, int correctPosition) {
        for (int i = 0; i < viewList.size(); i++) {
            TitleChoiceView view = viewList.get(i);
            if (i == position) {
                view.setIncorrect();
            } else if (i == correctPosition) {
                view.setCorrect();
            } else {
                view.reset();
            }
        }
        // The banner is filled only when correctPosition is below the row count; its text embeds
        // the correct row's title, and a bold span runs from offset 25 to the end.
        if (correctPosition < viewList.size()) {
            mLayoutAnswer.setVisibility(VISIBLE);
            mAnswerText.setTextColor(ContextCompat.getColor(getContext(), R.color.native_content_incorrect_answer));
            mLayoutAnswer.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.native_content_incorrect_bg));
            SpannableStringBuilder sb = new SpannableStringBuilder(getContext().getString(R.string.native_content_choice_question_incorrect, viewList.get(correctPosition).mTitleTextView.getText().toString()));
            StyleSpan bss = new StyleSpan(Typeface.BOLD);
            sb.setSpan(bss, 25, sb.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            mAnswerText.setText(sb);
        }
    }

    public void resetMode() {
        mLayoutAnswer.setVisibility(GONE);
        for (int i = 0; i < viewList.size(); i++) {
            TitleChoiceView view = viewList.get(i);
            view.reset();
        }
    }

    public int getCheckedPosition() {
        return mLastCheckedPosition;
    }

    /**
     * Passes the flag to each row only.
     */
    @Override
    public void setEnabled(boolean isEnabled) {
        for (TitleChoiceView view : viewList) {
            view.setEnabled(isEnabled);
        }
    }

    public void setRadioMode() {
        isRadioMode = true;
        for (TitleChoiceView view : viewList) {
            view.setRadioMode();
        }
    }

    public void setCheckMode() {
        isRadioMode = false;
        for (TitleChoiceView view : viewList) {
            view.setCheckMode();
        }
    }

    public boolean isRadioMode() {
        return isRadioMode;
    }

    public void setOnChoiceQuestionListener(OnChoiceQuestionListener l) {
        mOnChoiceQuestionListener = l;
    }

    public TextView getTextView() {
        return mTitleTextView;
    }

    private void init() {
        inflate(getContext(), R.layout.view_choice_question, this);
        ButterKnife.bind(this);
        mLayoutAnswer.setVisibility(GONE);
    }

    private void setCorrect(int position, boolean isCorrect) {
        for (int i = 0; i < viewList.size(); i++) {
            TitleChoiceView view = viewList.get(i);
            if (i == position) {
                if (isCorrect) {
                    view.setCorrect();
                } else {
                    view.setIncorrect();
                }
            } else {
                view.reset();
            }
        }
    }
}
