/*
 * Shows one matching-question card, found by its bundle position in the shared NativeContentHelper
 * data, and lets the user pick an answer for each option. Answers are reported through
 * mOnNativeBltListener. onCreate loads the card data, its first saved answer and its attempt
 * limit. initView builds the MatchingQuestionView, restores the saved selections and calls
 * checkCardComplete, which locks or reopens the card. Content type 1 uses a submit/edit layout
 * with an optional attempt limit and a cancel action that restores a snapshot taken when editing
 * started. Other types use a single submit button.
 */
package com.ixletix.android.campus.ui.native_content.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fasterxml.jackson.databind.JsonNode;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.model.native_content.NativeContentAnswerItem;
import com.ixletix.android.campus.model.native_content.NativeContentDataItem;
import com.ixletix.android.campus.model.native_content.NativeContentItem;
import com.ixletix.android.campus.model.native_content.NativeContentMatchingKeyItem;
import com.ixletix.android.campus.model.native_content.NativeContentOptionItem;
import com.ixletix.android.campus.network.json.JsonMapper;
import com.ixletix.android.campus.util.DateUtils;
import com.ixletix.android.campus.util.NativeContentHelper;
import com.ixletix.android.campus.util.NativeContentUtils;
import com.ixletix.android.campus.view.native_content.MatchingQuestionView;
import com.ixletix.android.campus.view.native_content.NativeContentButton;
import com.ixletix.android.campus.view.native_content.SelectOptionView;
import com.zalnevex.autobundle.AutoBundleField;

import java.util.ArrayList;
import java.util.List;

public class NativeContentMatchingFragment extends NativeContentBaseFragment {
    /**
     * Index of this card in the helper's data and answer lists, filled from the arguments bundle
     * in onCreate.
     */
    @AutoBundleField
    protected int cardPosition;
    @BindView(R.id.container)
    protected LinearLayout mContainerLayout;
    @BindView(R.id.description)
    protected TextView mDescriptionText;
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
    @BindView(R.id.header_layout)
    protected LinearLayout mHeaderLayout;
    @BindView(R.id.scroll_view)
    protected ScrollView mScrollView;

    private NativeContentItem mContentItem;
    private NativeContentDataItem mDataItem;
    private NativeContentAnswerItem mContentAnswerItem;
    /**
     * The first stored answer for this card, or a fresh empty one, so later code can always read
     * and set its value.
     */
    private NativeContentAnswerItem.AnswerItem mAnswerItem;
    /**
     * Parsed attempt limit; null means no limit, and the checks below also treat zero or a
     * negative value as unlimited.
     */
    private Integer mAllowedAttemptsCount;
    private MatchingQuestionView mQuestionView;
    /**
     * Snapshot of the answer value taken when edit mode starts, put back by the cancel action.
     */
    private JsonNode mSavedNode;


    @Override
    public void onCreate() {
        // Must run before anything reads cardPosition; bind throws if the bundle lacks the key.
        NativeContentMatchingFragmentAutoBundle.bind(this, getArguments());
        // Without helper data every model field stays null, and initView then builds nothing.
        if (NativeContentHelper.getInstance().getNativeContentData() != null) {
            mContentItem = NativeContentHelper.getInstance().getContentItem();
            mDataItem = NativeContentHelper.getInstance().getNativeContentData().get(cardPosition);
            mContentAnswerItem = NativeContentHelper.getInstance().getNativeContentAnswerWrapper()
                    .getCards().get(cardPosition);
            // Only the first answer is used; a null or empty list falls through to a new
            // AnswerItem.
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
                // A non-numeric limit is logged and treated the same as no limit.
                try {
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
        return R.layout.fragment_native_content_matching;
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The null check skips calls that arrive before the views are bound. Otherwise the lock
        // state is refreshed each time the page becomes visible.
        if (isVisibleToUser && mBltSubmitButton != null) {
            checkCardComplete();
        }
    }

    @Override
    protected View getHeaderView() {
        return mHeaderLayout;
    }

    @Override
    protected View getViewForFirstComment() {
        // Builds the question view if this runs before onViewCreated, then hides the scroll view
        // and returns the question view.
        if (mQuestionView == null) {
            initView();
        }
        mScrollView.setVisibility(View.GONE);
        return mQuestionView;
    }

    @Override
    protected int getCardPosition() {
        return cardPosition;
    }

    @Override
    public void onDestroyView() {
        if (mQuestionView != null) {
            mQuestionView.clear();
        }
        super.onDestroyView();
    }

    @Override
    public void onGetCarnegieHallAnswer() {
        // Refreshes the lock state and the remaining-attempts label together.
        checkCardComplete();
        updateAttemptsCount();
    }

    @OnClick(R.id.blt_submit_button)
    protected void onBltSubmitClick() {
        onSubmitClick();
    }

    @OnClick(R.id.submit_button)
    protected void onSubmitLayoutClick() {
        // One button toggles two roles. In edit mode it reopens the card for answering and
        // snapshots the current value; otherwise it submits and hides the cancel action.
        if (mSubmitButton.isInContentEditMode()) {
            scrollToFirstComment();
            mSubmitButton.setEnabled(true);
            mSubmitButton.setText(R.string.native_content_submit_answers);
            mQuestionView.resetMode();
            mQuestionView.setEnabled(true);
            mCancelLayout.setVisibility(View.VISIBLE);
            // A deep copy keeps the snapshot independent of the live answer node; a null value
            // stays null.
            mSavedNode = mAnswerItem.getValue() == null ? null : mAnswerItem.getValue().deepCopy();
        } else {
            onSubmitClick();
            mCancelLayout.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.cancel_layout)
    protected void onCancelLayoutClick() {
        mCancelLayout.setVisibility(View.GONE);
        // Restores the snapshot, redraws the selections from it, and locks the card again if every
        // option is answered.
        mAnswerItem.setValue(mSavedNode);
        setAnswers();
        checkCardComplete();
    }

    private void initView() {
        // Runs at most once per question view, so repeated calls from onViewCreated and
        // getViewForFirstComment do not add a second view.
        if (mQuestionView == null && mDataItem != null) {
            List<NativeContentOptionItem> options = mDataItem.getOptions();
            // A description view that has no parent is left alone.
            if (mDescriptionText != null && mDescriptionText.getParent() != null) {
                if (NativeContentUtils.isContainsHtml(mDataItem.getQuestion())) {
                    replaceTextViewWithWebView(mDescriptionText, mDataItem.getQuestion());
                } else {
                    mDescriptionText.setText(mDataItem.getQuestion());
                }
            }

            if (options != null) {
                mQuestionView = new MatchingQuestionView(mContext);
                mQuestionView.setData(mDataItem.getQuestion(), options);
                // Each selection change re-evaluates whether the submit buttons are enabled.
                mQuestionView.setOnMatchingQuestionListener(this::checkSubmitAvailable);
                // Saved answers are applied before the view is attached and before
                // checkCardComplete decides whether to lock it.
                setAnswers();
                mContainerLayout.addView(mQuestionView);
                // Type 1 swaps the single submit button for the submit layout and its lock and
                // visibility labels.
                if (mContentItem.getType() == 1) {
                    mBltSubmitButton.setVisibility(View.GONE);
                    mSubmitLayout.setVisibility(View.VISIBLE);
                    if (!mDataItem.isEditOnce()) {
                        // Example: a limit of 3 hides the lock icon and shows the remaining count,
                        // while a null or 0 limit shows the unlimited icon.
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
                checkCardComplete();
            }
        }
    }

    private void updateAttemptsCount() {
        // No attempts limit, nothing to count down
        if (mAllowedAttemptsCount == null) {
            return;
        }
        // Example: a limit of 3 with 1 attempt used shows "2"; with 5 used, the count clamps to
        // "0".
        int attempts = mAllowedAttemptsCount;
        if (mContentAnswerItem != null) {
            attempts -= mContentAnswerItem.getAttempts();
            attempts = attempts < 0 ? 0 : attempts;
        }
        mUnlockedTextView.setText(String.valueOf(attempts));
    }

    private void setAnswers() {
        List<String> answerList = null;
        try {
            // First reads the submitted format, a list of key items whose answer fields are taken
            // in order. If that throws, it falls back to a plain string list. If the fallback also
            // fails, the error is ignored and whatever answerList holds is passed to the view.
            List<NativeContentMatchingKeyItem> matchingKeyList = JsonMapper.getListFromNode(mAnswerItem.getValue(), NativeContentMatchingKeyItem.class);
            answerList = new ArrayList<>();
            for (NativeContentMatchingKeyItem item : matchingKeyList) {
                answerList.add(item.answer);
            }
        } catch (Exception ex) {
            try {
                answerList = JsonMapper.getStringListFromNode(mAnswerItem.getValue());
            } catch (Exception e) { // ignore
            }
        }
        mQuestionView.setAnswers(answerList);
    }

    private void onSubmitClick() {
        List<NativeContentOptionItem> options = mDataItem.getOptions();
        // Does nothing when no listener is attached or the card has no options.
        if (mOnNativeBltListener != null && options != null) {
            List<NativeContentMatchingKeyItem> keyList = new ArrayList<>();
            List<SelectOptionView> viewList = mQuestionView.getViewList();
            // Pairs selection i with option i, so the view list and the options must share an
            // order, and options must be at least as long as the view list.
            for (int i = 0; i < viewList.size(); i++) {
                SelectOptionView view = viewList.get(i);
                String answer = view.getValue();
                NativeContentOptionItem item = options.get(i);
                keyList.add(new NativeContentMatchingKeyItem(answer, item.option, item.label));
            }
            // Stored as a JSON node of key items, the format setAnswers tries first.
            mAnswerItem.setValue(JsonMapper.getNodeFromObject(keyList));
            mAnswerItem.setTimestamp(DateUtils.getNativeBltTimestamp());
            // Type 0 enables the next button and reports the answer as correct whatever was
            // chosen. Other types report the question view's own correctness check and store it on
            // the card's answer item.
            if (mContentItem.getType() == 0) {
                mOnNativeBltListener.onNextButtonEnabled(cardPosition, true);
                mOnNativeBltListener.onAnswerUpdated(cardPosition, mAnswerItem, true);
                checkCardComplete();
            } else {
                boolean isAnswerCorrect = mQuestionView.isAllAnswersCorrect();
                mOnNativeBltListener.onAnswerUpdated(cardPosition, mAnswerItem, isAnswerCorrect);
                if (mContentAnswerItem != null) {
                    mContentAnswerItem.setCorrect(isAnswerCorrect);
                }
            }
        }
    }

    private void checkSubmitAvailable() {
        if (mQuestionView != null) {
            // Both buttons enable only once every option has an answer.
            mBltSubmitButton.setEnabled(mQuestionView.isHaveAllAnswers());
            mSubmitButton.setEnabled(mQuestionView.isHaveAllAnswers());
        }
    }

    private void checkCardComplete() {
        // For type 1, a fully answered card is locked and shows the correct answers unless
        // offline. The submit layout is then hidden for edit-once cards, switched to edit mode
        // while attempts remain, or hidden once they are used up.
        if (mContentItem.getType() == 1) {
            if (mQuestionView.isHaveAllAnswers()) {
                mQuestionView.setEnabled(false);
                mQuestionView.showCorrectAnswers(!isInOfflineMode());
                if (mDataItem.isEditOnce()) {
                    mSubmitLayout.setVisibility(View.GONE);
                } else if (mAllowedAttemptsCount == null || mAllowedAttemptsCount <= 0
                        || mContentAnswerItem.getAttempts() < mAllowedAttemptsCount) {
                    // Example: a limit of 2 with 1 attempt used stays editable; with 2 used, the
                    // layout is hidden.
                    mSubmitButton.setText(R.string.native_content_edit_answers);
                    mSubmitButton.setContentEditMode();
                } else {
                    mSubmitLayout.setVisibility(View.GONE);
                }
            }
        } else {
            // Other types lock once the whole set is submitted or this card is completed; until
            // then only button availability is updated.
            if (isCardCompleted()) {
                mQuestionView.setEnabled(false);
                mBltSubmitButton.setVisibility(View.GONE);
                mQuestionView.showCorrectAnswers(!isInOfflineMode());
            } else {
                checkSubmitAvailable();
            }
        }
    }

    private boolean isCardCompleted() {
        // True when the helper's answer wrapper is submitted or this card's answer is marked
        // complete.
        return NativeContentHelper.getInstance().getNativeContentAnswerWrapper().isSubmitted()
                || mContentAnswerItem.isCompleted();
    }
}
