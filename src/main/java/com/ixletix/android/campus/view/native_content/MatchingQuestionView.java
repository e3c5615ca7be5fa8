/*
 * Presents a matching question as a vertical list of rows, one per option item, where each row
 * shows the item's label and takes a value chosen from one shared dialog. setData builds the rows
 * and the dialog; the other methods walk mViewList by index, and the grading methods pair row i
 * with mOptions.get(i), so both lists must stay in step. A listener is told after each pick, and
 * setData must run before any other method has rows to act on.
 */
package com.ixletix.android.campus.view.native_content;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.model.native_content.NativeContentOptionItem;
import com.ixletix.android.campus.ui.native_content.dialog.NativeContentMatchingDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MatchingQuestionView extends FrameLayout {
    @BindView(R.id.data_container)
    protected LinearLayout mContainerLayout;

    /**
     * One dialog serves every row; it is rebuilt on each setData call and reconfigured on each row
     * tap.
     */
    private NativeContentMatchingDialog mNativeContentMatchingDialog;
    private OnMatchingQuestionListener mOnMatchingQuestionListener;
    private List<NativeContentOptionItem> mOptions;
    /**
     * Rows in the order of the options passed to setData, so index i here matches index i of
     * mOptions.
     */
    private List<SelectOptionView> mViewList = new ArrayList<>();

    public MatchingQuestionView(@NonNull Context context) {
        super(context);
        init();
    }

    public MatchingQuestionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MatchingQuestionView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // SelectOptionView forwards the enabled flag to its inner click layout, so disabled rows
        // stop taking taps as well as focus.
        for (View view : mViewList) {
            view.setEnabled(enabled);
            view.setFocusable(enabled);
            view.setFocusableInTouchMode(enabled);
        }
    }

    public void setOnMatchingQuestionListener(OnMatchingQuestionListener l) {
        mOnMatchingQuestionListener = l;
    }

    public void setData(String description, List<NativeContentOptionItem> options) {
        setData(description, options, false);
    }

    public void setData(String description, List<NativeContentOptionItem> options, boolean isViewMode) {
        mOptions = options;
        // Clearing both the list and the container first makes repeated calls replace the rows
        // instead of appending to them.
        mViewList.clear();
        mContainerLayout.removeAllViews();

        // Duplicate option strings collapse into one dialog choice: options A, B, A give two
        // choices. HashSet gives them no guaranteed order.
        Set<String> dataSet = new HashSet<>();
        for (int i = 0; i < options.size(); i++) {
            dataSet.add(options.get(i).option);
        }

        mNativeContentMatchingDialog = new NativeContentMatchingDialog(getContext(), dataSet.toArray(new String[dataSet.size()]));
        mNativeContentMatchingDialog.setTitle(description);

        for (int i = 0; i < options.size(); i++) {
            NativeContentOptionItem item = options.get(i);
            SelectOptionView v = new SelectOptionView(getContext());
            v.setId(v.hashCode());
            v.setTitle(item.label);
            // Copied into a local so the click lambda can capture it; it becomes the dialog's
            // subtitle.
            String subTitle = item.label;

            // In view mode no listener is attached, so rows show values but can't be changed.
            if (!isViewMode)
                v.setOnClickListener(viewItem -> {
                    mNativeContentMatchingDialog.setSubTitle(subTitle);
                    // Because the dialog is shared, its select listener is replaced on every tap
                    // so the chosen name lands on the row that opened it.
                    mNativeContentMatchingDialog.setOnMatchingSelectListener(name -> {
                        v.setValue(name);

                        if (mOnMatchingQuestionListener != null) {
                            mOnMatchingQuestionListener.onSelected();
                        }
                    });

                    // Preselects the row's current value, which is an empty string while the
                    // placeholder shows.
                    mNativeContentMatchingDialog.setSelectedItemName(v.getValue());
                    mNativeContentMatchingDialog.show();
                });

            mViewList.add(v);
            mContainerLayout.addView(v);
        }
    }

    public void setAnswers(List<String> matchingKeyList) {
        if (matchingKeyList == null || matchingKeyList.isEmpty()) {
            return;
        }

        // Pads the passed list itself with empty strings up to the row count; extra entries are
        // ignored. Example: 3 rows and ["X"] become ["X", "", ""].
        while (matchingKeyList.size() < mViewList.size()) {
            matchingKeyList.add("");
        }

        for (int i = 0; i < mViewList.size(); i++) {
            SelectOptionView v = mViewList.get(i);

            // Empty entries keep the row's current text.
            if (!TextUtils.isEmpty(matchingKeyList.get(i))) {
                v.setValue(matchingKeyList.get(i));
            }
        }
    }

    public void setDiscussionView() {
        for (int i = 0; i < mViewList.size(); i++) {
            // Only the last row gets true and hides its separator; with three rows, rows 0 and 1
            // keep theirs.
            mViewList.get(i).setDiscussionView(i == mViewList.size() - 1);
        }
    }

    public boolean isHaveAllAnswers() {
        boolean isHave = true;

        // Stops at the first empty value; returns true when there are no rows.
        for (SelectOptionView v : mViewList) {
            if (TextUtils.isEmpty(v.getValue())) {
                isHave = false;
                break;
            }
        }

        return isHave;
    }

    public void showCorrectAnswers(boolean isCardComplete) {
        for (int i = 0; i < mViewList.size(); i++) {
            SelectOptionView v = mViewList.get(i);
            NativeContentOptionItem optionItem = mOptions.get(i);

            // Unanswered rows get no marking.
            if (TextUtils.isEmpty(v.getValue())) {
                continue;
            }

            // Compared ignoring case, so "paris" matches "Paris".
            if (v.getValue().equalsIgnoreCase(optionItem.correctAnswer)) {
                v.setCorrectMode();
            } else {
                // Once the card is complete the wrong row also shows the expected answer in a
                // message.
                if (isCardComplete) {
                    v.setErrorModeWithText(getContext().getString(R.string.native_content_choice_question_incorrect, optionItem.correctAnswer));
                } else {
                    v.setErrorMode();
                }
            }
        }
    }

    public boolean isAllAnswersCorrect() {
        for (int i = 0; i < mViewList.size(); i++) {
            SelectOptionView v = mViewList.get(i);
            NativeContentOptionItem optionItem = mOptions.get(i);

            // Unlike showCorrectAnswers, an empty value counts as wrong here.
            if (!v.getValue().equalsIgnoreCase(optionItem.correctAnswer)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Removes correct and wrong marking from every row; chosen values stay.
     */
    public void resetMode() {
        for (int i = 0; i < mViewList.size(); i++) {
            SelectOptionView v = mViewList.get(i);
            v.resetMode();
        }
    }

    /**
     * Returns the live list, so changes made by callers change the rows this view tracks.
     */
    public List<SelectOptionView> getViewList() {
        return mViewList;
    }

    public void clear() {
        // Only forgets the rows: the views stay in the container and mOptions is kept.
        mViewList.clear();
    }

    private void init() {
        inflate(getContext(), R.layout.view_matching_question, this);
        ButterKnife.bind(this);
    }


    /**
     * Called after a value chosen in the dialog has been written to its row.
     */
    public interface OnMatchingQuestionListener {
        void onSelected();
    }
}
