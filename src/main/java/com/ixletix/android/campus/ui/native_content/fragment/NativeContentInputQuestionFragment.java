/*
 * Shows one free-text question card, with the question, an input whose counter has minimum and
 * maximum limits, and submit, edit and cancel controls. onCreate pulls the card's data, its answer
 * record and the parent content item from the NativeContentHelper singleton at cardPosition.
 * onViewCreated then builds the view from them. Content type 1 uses the submit layout, whose
 * button flips between submitting and an edit mode that edit-once and attempt limits can take
 * away. Other types use the separate submit button and lock once the card is completed or the
 * module is submitted. Text changes re-run the validity check, and checkCardComplete re-applies
 * the locked state after setup, a type 0 submission, cancel and onGetCarnegieHallAnswer.
 */
package com.ixletix.android.campus.ui.native_content.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fasterxml.jackson.databind.JsonNode;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.model.native_content.NativeContentAnswerItem;
import com.ixletix.android.campus.model.native_content.NativeContentDataItem;
import com.ixletix.android.campus.model.native_content.NativeContentItem;
import com.ixletix.android.campus.network.json.JsonMapper;
import com.ixletix.android.campus.util.DateUtils;
import com.ixletix.android.campus.util.NativeContentHelper;
import com.ixletix.android.campus.util.NativeContentUtils;
import com.ixletix.android.campus.view.CustomTextView;
import com.ixletix.android.campus.view.native_content.CounterInputLayout;
import com.ixletix.android.campus.view.native_content.NativeContentButton;
import com.zalnevex.autobundle.AutoBundleField;

import java.util.List;

public class NativeContentInputQuestionFragment extends NativeContentBaseFragment {

    @BindView(R.id.container)
    protected LinearLayout mContainerLayout;
    @BindView(R.id.description)
    protected CustomTextView mDescriptionTextView;
    @BindView(R.id.edit_text)
    protected CounterInputLayout mInputLayout;
    @BindView(R.id.blt_submit_button)
    protected Button mBltSubmitButton;
    @BindView(R.id.locked_image)
    protected ImageView mLockedImageView;
    @BindView(R.id.unlocked_text)
    protected TextView mUnlockedTextView;
    @BindView(R.id.locked_text)
    protected TextView mLockedTextView;
    @BindView(R.id.submit_layout)
    protected LinearLayout mSubmitLayout;
    @BindView(R.id.submit_button)
    protected NativeContentButton mSubmitButton;
    @BindView(R.id.cancel_layout)
    protected LinearLayout mCancelLayout;
    @BindView(R.id.visible_image)
    protected ImageView mVisibleImageView;
    @BindView(R.id.visible_text)
    protected TextView mVisibleTextView;
    @BindView(R.id.layout_all)
    protected LinearLayout mAllLayout;
    @BindView(R.id.header_layout)
    protected LinearLayout mHeaderLayout;

    /**
     * Index of this card in the shared data list and in the answer wrapper's card list; onCreate
     * reads it from the arguments Bundle.
     */
    @AutoBundleField
    protected int cardPosition;
    private NativeContentItem mContentItem;
    private NativeContentDataItem mDataItem;
    private NativeContentAnswerItem mContentAnswerItem;
    /**
     * The first entry of the card's answer list, or a fresh AnswerItem when that list is null or
     * empty; submission writes the text and a timestamp into it.
     */
    private NativeContentAnswerItem.AnswerItem mAnswerItem;
    /**
     * Parsed attempt limit; it is null when the data item gives none or gives a string that
     * Integer.valueOf rejects, and both cases count as having no limit.
     */
    private Integer mAllowedAttemptsCount;
    /**
     * Deep copy of the answer value taken on entering edit mode, so that cancel can put back the
     * value from before editing.
     */
    private JsonNode mSavedNode;

    @Override
    public void onCreate() {
        // Throws IllegalStateException when the arguments lack cardPosition. If the helper holds
        // no data, every model field stays null and initView returns at once.
        NativeContentInputQuestionFragmentAutoBundle.bind(this, getArguments());
        if (NativeContentHelper.getInstance().getNativeContentData() != null) {
            mContentItem = NativeContentHelper.getInstance().getContentItem();
            mDataItem = NativeContentHelper.getInstance().getNativeContentData().get(cardPosition);
            // The answer card at the same index is cast to NativeContentAnswerItem, so the data
            // list and the answer list must line up by position.
            mContentAnswerItem = (NativeContentAnswerItem) NativeContentHelper.getInstance().getNativeContentAnswerWrapper().getCards().get(cardPosition);
            List<NativeContentAnswerItem.AnswerItem> answerList = mContentAnswerItem.getAnswers();
            if (answerList != null && answerList.size() > 0) {
                mAnswerItem = answerList.get(0);
            }
            if (mAnswerItem == null) {
                mAnswerItem = new NativeContentAnswerItem.AnswerItem();
            }
            if (mDataItem.getAllowedAttempts() == null) {
                mAllowedAttemptsCount = null;
            } else {
                try {
                    // A string such as "3" gives 3; a non-numeric string throws, the exception is
                    // printed, and the limit stays null.
                    mAllowedAttemptsCount = Integer.valueOf(mDataItem.getAllowedAttempts());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    mAllowedAttemptsCount = null;
                }
            }
        }
    }

    @Override
    protected int getContentId() {
        return R.layout.fragment_native_content_input_question;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    @Override
    protected View getHeaderView() {
        return mHeaderLayout;
    }

    /**
     * Besides returning the input as the anchor, each call hides the whole layout_all group.
     */
    @Override
    protected View getViewForFirstComment() {
        mAllLayout.setVisibility(View.GONE);
        return mInputLayout;
    }

    @Override
    public int getCardPosition() {
        return cardPosition;
    }

    /**
     * Re-checks completion and refreshes the remaining-attempts figure from mContentAnswerItem's
     * attempt count.
     */
    @Override
    public void onGetCarnegieHallAnswer() {
        checkCardComplete();
        updateAttemptsCount();
    }

    /**
     * In edit mode the click unlocks the answer: the button becomes a submit button again, cancel
     * appears, and the current value is snapshotted into mSavedNode, or null if there is none.
     * Otherwise the click submits and hides cancel.
     */
    @OnClick(R.id.submit_button)
    protected void onSubmitLayoutClick() {
        if (mSubmitButton.isInContentEditMode()) {
            scrollToFirstComment();
            mSubmitButton.setEnabled(true);
            mSubmitButton.setText(R.string.native_content_submit_answers);
            mInputLayout.resetMode();
            mCancelLayout.setVisibility(View.VISIBLE);
            // deepCopy keeps the snapshot apart from later changes to the live JsonNode.
            mSavedNode = mAnswerItem.getValue() == null ? null : mAnswerItem.getValue().deepCopy();
        } else {
            onSubmitClick();
            mCancelLayout.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.blt_submit_button)
    protected void onBltSubmitClick() {
        onSubmitClick();
    }

    /**
     * Restores the snapshot into mAnswerItem, redraws the input and locks again if the text is
     * valid. setAnswers reads the first element of the answer list, which is mAnswerItem only when
     * that list was non-empty in onCreate. A null snapshot leaves the text as it is.
     */
    @OnClick(R.id.cancel_layout)
    protected void onCancelLayoutClick() {
        mInputLayout.getEditText().clearFocus();
        mCancelLayout.setVisibility(View.GONE);
        mAnswerItem.setValue(mSavedNode);
        setAnswers();
        checkCardComplete();
    }

    private void initView() {
        if (mDataItem == null) {
            return;
        }
        // A question that contains HTML is shown in a web view that takes the text view's place.
        if (NativeContentUtils.isContainsHtml(mDataItem.getQuestion())) {
            replaceTextViewWithWebView(mDescriptionTextView, mDataItem.getQuestion());
        } else {
            mDescriptionTextView.setText(mDataItem.getQuestion());
        }
        mInputLayout.hideTitle();

        // Non-positive limits from the data fall back to defaults: a minimum of 0 becomes 10 and a
        // maximum of -1 becomes 500, while 25 and 300 pass through unchanged.
        int minWords = mDataItem.getMinWordsCount() > 0 ? mDataItem.getMinWordsCount() : 10;
        int maxWord = mDataItem.getMaxWordsCount() > 0 ? mDataItem.getMaxWordsCount() : 500;

        mInputLayout.setCounterMinLength(minWords);
        mInputLayout.setCounterMaxLength(maxWord);

        // The saved answer is filled in before the watcher below is registered; after that, every
        // edit re-evaluates both submit buttons.
        setAnswers();
        mInputLayout.setTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkSubmitButtonEnable();
            }
        });

        mInputLayout.getEditText().clearFocus();

        // Type 1 swaps the separate submit button for the submit layout and sets the attempt and
        // visibility labels; edit-once cards skip the attempt labels.
        if (mContentItem.getType() == 1) {
            mBltSubmitButton.setVisibility(View.GONE);
            mSubmitLayout.setVisibility(View.VISIBLE);
            if (!mDataItem.isEditOnce()) {
                // A null or non-positive limit shows the unlimited icon; a positive limit hides
                // the icon and shows the remaining count instead.
                if (mAllowedAttemptsCount == null || mAllowedAttemptsCount <= 0) {
                    mLockedImageView.setImageResource(R.drawable.ic_unlimited);
                    mLockedTextView.setText(R.string.native_content_answers_editable);
                } else {
                    mLockedImageView.setVisibility(View.GONE);
                    mUnlockedTextView.setVisibility(View.VISIBLE);
                    updateAttemptsCount();
                    mLockedTextView.setText(R.string.native_content_answers_attempts);
                }
            }
            if (!mDataItem.isDiscussion()) {
                mVisibleImageView.setImageResource(R.drawable.ic_visibility_off);
                mVisibleTextView.setText(R.string.native_content_answers_not_visible);
            }
        }
        // Runs last, so the lock state overrides the setup above.
        checkCardComplete();
    }

    /**
     * Shows the allowed count minus the attempts used, clamped at zero. A limit of 3 with 1
     * attempt shows 2, and with 5 attempts it shows 0. Without an answer record the full limit is
     * shown.
     */
    private void updateAttemptsCount() {
        // no attempts limit, nothing to count
        if (mAllowedAttemptsCount == null) {
            return;
        }
        int attempts = mAllowedAttemptsCount;
        if (mContentAnswerItem != null) {
            attempts = attempts - mContentAnswerItem.getAttempts();
            if (attempts < 0) {
                attempts = 0;
            }
        }
        mUnlockedTextView.setText(String.valueOf(attempts));
    }

    /**
     * Copies the first answer's JSON value into the input as text; with no answers or a null value
     * the input keeps whatever it already had.
     */
    private void setAnswers() {
        if (mContentAnswerItem.getAnswers() != null && mContentAnswerItem.getAnswers().size() > 0
                && mContentAnswerItem.getAnswers().get(0).getValue() != null) {
            mInputLayout.setText(mContentAnswerItem.getAnswers().get(0).getValue().asText());
        }
    }

    /**
     * Does nothing without a listener. Otherwise it stores the current text, wrapped as a
     * JsonNode, and a timestamp in mAnswerItem and reports it. Type 0 also enables the next button
     * and re-checks completion here; type 1 only reports the answer.
     */
    private void onSubmitClick() {
        if (mOnNativeBltListener != null) {
            mAnswerItem.setValue(JsonMapper.getNodeFromObject(mInputLayout.getText()));
            mAnswerItem.setTimestamp(DateUtils.getNativeBltTimestamp());
            if (mContentItem.getType() == 0) {
                mOnNativeBltListener.onNextButtonEnabled(cardPosition, true);
                mOnNativeBltListener.onAnswerUpdated(cardPosition, mAnswerItem, true);
                checkCardComplete();
            } else {
                mOnNativeBltListener.onAnswerUpdated(cardPosition, mAnswerItem, true);
            }
        }
    }

    /**
     * For type 1 both buttons follow text validity alone; for other types they also stay off once
     * the card counts as completed.
     */
    private void checkSubmitButtonEnable() {
        boolean isEnable = isSubmitButtonEnable(),
                isContentTypePre = mContentItem.getType() == 1;
        if (isContentTypePre) {
            mBltSubmitButton.setEnabled(isEnable);
            mSubmitButton.setEnabled(isEnable);
        } else {
            mBltSubmitButton.setEnabled(isEnable && !isCardCompleted());
            mSubmitButton.setEnabled(isEnable && !isCardCompleted());
        }
    }

    /**
     * Blank or whitespace-only text is invalid, and so is text past the counter's limit while the
     * counter is enabled.
     */
    private boolean isSubmitButtonEnable() {
        boolean isEnable = true;
        String text = mInputLayout.getText();
        if (text.trim().isEmpty()) {
            isEnable = false;
        } else if (mInputLayout.isCounterEnabled() && mInputLayout.isCounterOverflowed()) {
            isEnable = false;
        }
        return isEnable;
    }

    /**
     * For type 1, valid text is treated as already submitted and the input is locked. The submit
     * layout is hidden for edit-once cards or once the attempt limit is reached; a zero or
     * negative limit counts as unlimited. Otherwise the button switches to edit mode.
     */
    private void checkCardComplete () {
        if (mContentItem.getType() == 1) {
            if (isSubmitButtonEnable()) {
                mInputLayout.setEnabled(false);
                if (mDataItem.isEditOnce()) {
                    mSubmitLayout.setVisibility(View.GONE);
                } else {
                    if (mAllowedAttemptsCount != null && mAllowedAttemptsCount > 0 && mContentAnswerItem.getAttempts() >= mAllowedAttemptsCount) {
                        mSubmitLayout.setVisibility(View.GONE);
                    } else {
                        mSubmitButton.setText(R.string.native_content_edit_answers);
                        mSubmitButton.setContentEditMode();
                    }
                }
            }
        } else {
            if (isCardCompleted()) {
                mInputLayout.setEnabled(false);
                mBltSubmitButton.setEnabled(false);
            }
        }
        // For every type, the separate submit button ends up hidden once the module is submitted
        // and disabled otherwise, until the next text change re-evaluates it.
        if (isModuleSubmitted()) {
            mBltSubmitButton.setVisibility(View.GONE);
        } else {
            mBltSubmitButton.setEnabled(false);
        }
    }

    /**
     * A completed answer locks the card only for edit-once cards, unless the whole module has been
     * submitted.
     */
    private boolean isCardCompleted() {
        return (mContentAnswerItem.isCompleted() && mDataItem.isEditOnce()) || isModuleSubmitted();
    }

    /**
     * Reads the shared answer wrapper, so every card gets the same result.
     */
    private boolean isModuleSubmitted() {
        return NativeContentHelper.getInstance().getNativeContentAnswerWrapper().isSubmitted();
    }
}
