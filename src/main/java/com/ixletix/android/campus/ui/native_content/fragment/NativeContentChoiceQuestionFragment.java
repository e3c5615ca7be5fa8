/*
 * Shows one multiple-choice card of a content set and records, grades and locks the learner's
 * answer. onCreate reads the question, choices, stored answer card and attempt limit for
 * cardPosition from the NativeContentHelper singleton. initView builds a ChoiceQuestionView only
 * once, from onViewCreated or getViewForFirstComment. Content type 0 grades a tap at once through
 * onAnswerWasChosen; type 1 grades only on Submit and then lets the learner edit or cancel.
 * setAnswers replays a stored answer, checkCardComplete locks the choices, and checkCardSubmit
 * shows the graded state once the whole set is submitted.
 */
package com.ixletix.android.campus.ui.native_content.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fasterxml.jackson.databind.JsonNode;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.model.native_content.NativeContentAnswerItem;
import com.ixletix.android.campus.model.native_content.NativeContentChoiceItem;
import com.ixletix.android.campus.model.native_content.NativeContentDataItem;
import com.ixletix.android.campus.model.native_content.NativeContentItem;
import com.ixletix.android.campus.util.DateUtils;
import com.ixletix.android.campus.util.NativeContentHelper;
import com.ixletix.android.campus.util.NativeContentUtils;
import com.ixletix.android.campus.view.native_content.ChoiceQuestionView;
import com.ixletix.android.campus.view.native_content.NativeContentButton;
import com.zalnevex.autobundle.AutoBundleField;

import java.util.List;

public class NativeContentChoiceQuestionFragment extends NativeContentBaseFragment {

    /**
     * Index into both the helper's data list and the answer wrapper's cards list; set by the bind
     * call at the start of onCreate, which throws if the argument is absent.
     */
    @AutoBundleField
    protected int cardPosition;

    @BindView(R.id.container)
    protected LinearLayout mContainerLayout;
    @BindView(R.id.submit_layout)
    protected LinearLayout mSubmitLayout;
    @BindView(R.id.locked_image)
    protected ImageView mLockedImageView;
    @BindView(R.id.unlocked_text)
    protected TextView mUnlockedTextView;
    @BindView(R.id.locked_text)
    protected TextView mLockedTextView;
    @BindView(R.id.submit_button)
    protected NativeContentButton mSubmitButton;
    @BindView(R.id.cancel_layout)
    protected LinearLayout mCancelLayout;
    @BindView(R.id.visible_image)
    protected ImageView mVisibleImageView;
    @BindView(R.id.visible_text)
    protected TextView mVisibleTextView;
    @BindView(R.id.scroll_view)
    protected ScrollView mScrollView;

    private NativeContentItem mContentItem;
    private NativeContentDataItem mDataItem;
    private NativeContentAnswerItem mContentAnswerItem;
    /**
     * First entry of the card's answer list, or created on the first choice when the card had
     * none.
     */
    private NativeContentAnswerItem.AnswerItem mAnswerItem;
    private List<NativeContentChoiceItem> mChoicesList;

    private ChoiceQuestionView mChoiceQuestionView;
    /**
     * Null when the card gives no limit or the text does not parse; null never stops a choice from
     * counting as complete in type 0.
     */
    private Integer mAllowedAttemptsCount;

    /**
     * Copy of the answer value taken when Submit is pressed in edit mode, written back by cancel.
     */
    private JsonNode mSavedNode;

    @Override
    public void onCreate() {
        // Must run first so cardPosition is set before the lookups below.
        NativeContentChoiceQuestionFragmentAutoBundle.bind(this, getArguments());
        // Without helper data every model field stays null, and initView later builds nothing.
        if (NativeContentHelper.getInstance().getNativeContentData() != null) {
            mContentItem = NativeContentHelper.getInstance().getContentItem();
            mDataItem = NativeContentHelper.getInstance().getNativeContentData().get(cardPosition);
            // Read at the same index as the data item, so the cards list must line up with the
            // data list.
            mContentAnswerItem = NativeContentHelper.getInstance().getNativeContentAnswerWrapper().getCards().get(cardPosition);
            if (mDataItem != null) {
                mChoicesList = mDataItem.getChoices();
                // Example: "3" gives 3, "INFINITE" gives Integer.MAX_VALUE, and text such as "abc"
                // throws NumberFormatException, which is logged and leaves null.
                if (mDataItem.getAllowedAttempts() == null) {
                    mAllowedAttemptsCount = null;
                } else if (mDataItem.getAllowedAttempts().equals("INFINITE")) {
                    mAllowedAttemptsCount = Integer.MAX_VALUE;
                } else {
                    try {
                        mAllowedAttemptsCount = Integer.valueOf(mDataItem.getAllowedAttempts());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        mAllowedAttemptsCount = null;
                    }
                }
            }
        }
    }

    @Override
    protected int getCardPosition() {
        return cardPosition;
    }

    @Override
    protected int getContentId() {
        return R.layout.fragment_native_content_choice_question;
    }

    @Override
    protected View getHeaderView() {
        // Null until initView has built the question view.
        return mChoiceQuestionView == null ? null : mChoiceQuestionView.getTitleView();
    }

    @Override
    public void onGetCarnegieHallAnswer() {
        checkCardComplete(false);
        updateAttemptsCount();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Re-checks submission each time the card becomes visible, so a card shown after the set
        // was submitted draws its graded state and locks.
        if (isVisibleToUser && mChoiceQuestionView != null) {
            checkCardSubmit();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView();
    }

    @Override
    protected View getViewForFirstComment() {
        // Can be called before onViewCreated, so the view is built on demand here.
        if (mChoiceQuestionView == null) {
            initView();
        }

        mScrollView.setVisibility(View.GONE);
        return mChoiceQuestionView.getDataView();
    }

    // =============================================================================================
    // Init
    // =============================================================================================

    private void initView() {
        // The null check makes initView run its body once, whichever caller comes first.
        if (mChoiceQuestionView == null) {
            if (mDataItem != null && mChoicesList != null) {
                List<NativeContentAnswerItem.AnswerItem> answerList = mContentAnswerItem.getAnswers();
                if (answerList != null && answerList.size() > 0) {
                    mAnswerItem = answerList.get(0);
                }
                mChoiceQuestionView = new ChoiceQuestionView(mContext);
                // HTML questions get a web view in place of the title text view, which only works
                // while that text view is attached to a parent.
                if (mChoiceQuestionView.getTextView() != null && mChoiceQuestionView.getTextView().getParent() != null) {
                    if (NativeContentUtils.isContainsHtml(mDataItem.getQuestion())) {
                        replaceTextViewWithWebView(mChoiceQuestionView.getTextView(), mDataItem.getQuestion());
                    } else {
                        mChoiceQuestionView.setTitle(mDataItem.getQuestion());
                    }
                }
                mChoiceQuestionView.setData(mChoicesList);
                // Type 0 with a listener grades the tap right away; otherwise the tap only enables
                // Submit and grading waits for onSubmitClick.
                mChoiceQuestionView.setOnChoiceQuestionListener(position -> {
                    if (mContentItem.getType() == 0 && mOnNativeBltListener != null) {
                        onAnswerWasChosen(position);
                    } else {
                        mSubmitButton.setEnabled(true);
                    }
                });
                mContainerLayout.addView(mChoiceQuestionView);

                if (mContentItem.getType() == 1) {
                    mSubmitLayout.setVisibility(View.VISIBLE);
                    if (!mDataItem.isEditOnce()) {
                        // A missing, zero or negative limit shows the unlimited icon; a positive
                        // limit shows the remaining count instead.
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
                    // Cards that are not discussions show the not-visible icon and text.
                    if (!mDataItem.isDiscussion()) {
                        mVisibleImageView.setImageResource(R.drawable.ic_visibility_off);
                        mVisibleTextView.setText(R.string.native_content_answers_not_visible);
                    }
                }

                // Replays any stored answer first so checkCardSubmit can mark the right choice.
                setAnswers();
                checkCardSubmit();
            }
        }
    }


    /**
     * Shows the limit minus attempts used, clamped at zero: limit 3 with 1 attempt shows 2, with 5
     * attempts shows 0. A null limit leaves the label untouched.
     */
    private void updateAttemptsCount() {
        if (mAllowedAttemptsCount == null) {
            return;
        }
        int attempts = mAllowedAttemptsCount;
        if (mContentAnswerItem != null) {
            attempts -= mContentAnswerItem.getAttempts();
            if (attempts < 0) {
                attempts = 0;
            }
        }

        mUnlockedTextView.setText(String.valueOf(attempts));
    }

    /**
     * Replays the stored answer on the choice view and decides if the card is already complete:
     * either the answer is correct or the used attempts reach the limit.
     */
    private void setAnswers() {
        boolean isCardCompleted = false;
        // -1 means no stored answer matched a choice, and then nothing is graded below.
        int answerIndex = getAnswerIndexForChoiceQuestion(mDataItem, mAnswerItem);
        mChoiceQuestionView.setChecked(answerIndex);
        // && binds tighter than ||: grade only when an answer matched and either type 1 or a
        // limited card with at least one attempt used.
        if (answerIndex != -1 && (mAllowedAttemptsCount != null && mContentAnswerItem.getAttempts() != 0
                || mContentItem.getType() == 1)) {
            boolean isAnswerCorrect = mChoicesList.get(answerIndex).correct;
            if (isAnswerCorrect || mAllowedAttemptsCount != null && mContentAnswerItem.getAttempts() >= mAllowedAttemptsCount) {
                isCardCompleted = true;
            }
            if (isAnswerCorrect) {
                mChoiceQuestionView.setCorrectChoicePosition(answerIndex);
            } else {
                // Example: limit 2, 2 attempts, wrong answer, so the card is complete and, when
                // online, the correct choice is revealed beside the wrong one.
                if (mAllowedAttemptsCount != null && mContentAnswerItem.getAttempts() >= mAllowedAttemptsCount) {
                    int correctPosition = -1;
                    for (int i = 0; i < mChoicesList.size(); i++) {
                        if (mChoicesList.get(i).correct) {
                            correctPosition = i;
                            break;
                        }
                    }
                    if (correctPosition != -1) {
                        if (!isInOfflineMode()) {
                            mChoiceQuestionView.setIncorrectChoicePositionWithCorrectAnswer(answerIndex, correctPosition);
                        } else {
                            mChoiceQuestionView.setIncorrectChoicePosition(answerIndex);
                        }
                    }
                } else {
                    mChoiceQuestionView.setIncorrectChoicePosition(answerIndex);
                }
            }
        }

        checkCardComplete(isCardCompleted);
    }

    /**
     * Saves the chosen value and timestamp into mAnswerItem, grades the choice and reports it to
     * the listener. Attempts read here do not yet count this choice, hence the "- 1": with limit 3
     * and 2 earlier attempts, this is the last try.
     */
    private void onAnswerWasChosen(int position) {
        if (mAnswerItem == null) {
            mAnswerItem = new NativeContentAnswerItem.AnswerItem();
        }
        mAnswerItem.setValue(mChoicesList.get(position).value);
        mAnswerItem.setTimestamp(DateUtils.getNativeBltTimestamp());

        // A null limit marks the choice correct without checking it, so type 0 then skips grading
        // below and the card counts as complete.
        boolean isAnswerCorrect = mAllowedAttemptsCount == null ? true : false;
        // Parsed as (limited and attempts left) or type 1; a type-0 card whose attempts are used
        // up is not graded again.
        if (!isAnswerCorrect && mContentAnswerItem.getAttempts() < mAllowedAttemptsCount || mContentItem.getType() == 1) {
            isAnswerCorrect = mChoicesList.get(position).correct;
            if (isAnswerCorrect) {
                mChoiceQuestionView.setCorrectChoicePosition(position);
            } else {
                // Example: limit 3, 2 earlier attempts, wrong choice, so the correct choice is
                // revealed when online and only the wrong one is marked offline.
                if (mAllowedAttemptsCount != null && mContentAnswerItem.getAttempts() >= mAllowedAttemptsCount - 1) {
                    int correctPosition = -1;
                    // Takes the first choice flagged correct; if none is flagged, nothing is
                    // drawn.
                    for (int i = 0; i < mChoicesList.size(); i++) {
                        if (mChoicesList.get(i).correct) {
                            correctPosition = i;
                            break;
                        }
                    }
                    if (correctPosition != -1) {
                        if (!isInOfflineMode()) {
                            mChoiceQuestionView.setIncorrectChoicePositionWithCorrectAnswer(position, correctPosition);
                        } else {
                            mChoiceQuestionView.setIncorrectChoicePosition(position);
                        }
                    }
                } else {
                    mChoiceQuestionView.setIncorrectChoicePosition(position);
                }
            }
        }

        boolean isCardCompleted = isAnswerCorrect || mAllowedAttemptsCount != null && mContentAnswerItem.getAttempts() >= mAllowedAttemptsCount - 1;
        // The listener is not null-checked here: this path is reached from the tap listener or
        // onSubmitClick, and both check it first.
        if (mContentItem.getType() == 0) {
            if (isCardCompleted) {
                mOnNativeBltListener.onNextButtonEnabled(cardPosition, true);
            }
            mOnNativeBltListener.onAnswerUpdated(cardPosition, mAnswerItem, isCardCompleted);
            checkCardComplete(isCardCompleted);
        } else {
            mOnNativeBltListener.onAnswerUpdated(cardPosition, mAnswerItem, isCardCompleted);
            if (mContentAnswerItem != null) {
                // Stores the graded result on the card for type 1.
                mContentAnswerItem.setCorrect(isAnswerCorrect);
            }
        }
    }

    /**
     * Type 1 locks the choices once one is checked, then hides Submit for edit-once cards or when
     * a positive limit is used up, and otherwise turns the button into an edit button. Type 0
     * locks when the set is submitted, or when the card is complete under a limit and the flag is
     * true.
     */
    private void checkCardComplete(boolean isCardCompleted) {
        if (mContentItem.getType() == 1) {
            if (mChoiceQuestionView.getCheckedPosition() != -1) {
                mChoiceQuestionView.setEnabled(false);
                if (mDataItem.isEditOnce()) {
                    mSubmitLayout.setVisibility(View.GONE);
                } else {
                    // A limit of 0 counts as unlimited, matching the check in initView.
                    if (mAllowedAttemptsCount != null && mAllowedAttemptsCount != 0 && (mContentAnswerItem.getAttempts() >= mAllowedAttemptsCount)) {
                        mSubmitLayout.setVisibility(View.GONE);
                    } else {
                        mSubmitButton.setText(R.string.native_content_edit_answers);
                        mSubmitButton.setContentEditMode();
                    }
                }
            }
        } else {
            if (NativeContentHelper.getInstance().getNativeContentAnswerWrapper().isSubmitted() || (mContentAnswerItem.isCompleted() && mAllowedAttemptsCount != null && isCardCompleted)) {
                mChoiceQuestionView.setEnabled(false);
            }
        }
    }

    /**
     * Once the whole set is submitted, marks the stored answer right or wrong, reveals the correct
     * choice when online, and locks the choices even when there is no stored answer.
     */
    private void checkCardSubmit() {
        if (NativeContentHelper.getInstance().getNativeContentAnswerWrapper().isSubmitted()) {
            int answerIndex = getAnswerIndexForChoiceQuestion(mDataItem, mAnswerItem);
            if (answerIndex != -1) {
                if (!mChoicesList.get(answerIndex).correct) {
                    int correctPosition = -1;
                    for (int i = 0; i < mChoicesList.size(); i++) {
                        if (mChoicesList.get(i).correct) {
                            correctPosition = i;
                            break;
                        }
                    }
                    if (correctPosition != -1) {
                        if (!isInOfflineMode()) {
                            mChoiceQuestionView.setIncorrectChoicePositionWithCorrectAnswer(answerIndex, correctPosition);
                        } else {
                            mChoiceQuestionView.setIncorrectChoicePosition(answerIndex);
                        }
                    }
                } else {
                    mChoiceQuestionView.setCorrectChoicePosition(answerIndex);
                }
            }
            mChoiceQuestionView.setEnabled(false);
        }
    }

    // =============================================================================================
    // Answers and Comments
    // =============================================================================================

    @OnClick(R.id.submit_button)
    protected void onSubmitClick() {
        if (mOnNativeBltListener != null) {
            // The button has two modes: in edit mode a press reopens the choices and shows cancel;
            // otherwise it grades the checked choice.
            if (mSubmitButton.isInContentEditMode()) {
                scrollToFirstComment();

                mSubmitButton.setEnabled(true);
                mSubmitButton.setText(R.string.native_content_submit_answers);
                mChoiceQuestionView.setEnabled(true);
                mChoiceQuestionView.resetMode();
                mCancelLayout.setVisibility(View.VISIBLE);
                // A deep copy, so the saved value does not share nodes with the answer item; null
                // when there was no value.
                mSavedNode = mAnswerItem.getValue() == null ? null : mAnswerItem.getValue().deepCopy();
            } else {
                onAnswerWasChosen(mChoiceQuestionView.getCheckedPosition());
                mCancelLayout.setVisibility(View.GONE);
            }
        }
    }

    @OnClick(R.id.cancel_layout)
    protected void onCancelLayoutClick() {
        mCancelLayout.setVisibility(View.GONE);
        mAnswerItem.setValue(mSavedNode);
        setAnswers();
    }
}
