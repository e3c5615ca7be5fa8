/*
 * Drives one short-answer question card. onCreate pulls the card's definition and saved answer
 * record from the shared NativeContentHelper singleton by cardPosition, and works out an attempt
 * limit. initView builds a ShortQuestionView with one input per expected answer and fills it with
 * the saved answers after layout. Each text change checks whether every input is non-blank and
 * within its counter limit, which enables or disables both submit buttons. Submitting grades each
 * input against its accepted keys, stores the typed answers as a JSON array with a timestamp and
 * reports them to mOnNativeBltListener. Type 1 content adds an edit/cancel cycle that snapshots
 * the stored answer so cancel can restore it.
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
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fasterxml.jackson.databind.JsonNode;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.model.native_content.NativeContentAnswerItem;
import com.ixletix.android.campus.model.native_content.NativeContentDataItem;
import com.ixletix.android.campus.model.native_content.NativeContentItem;
import com.ixletix.android.campus.model.native_content.NativeContentShortAnswerItem;
import com.ixletix.android.campus.network.json.JsonMapper;
import com.ixletix.android.campus.util.DateUtils;
import com.ixletix.android.campus.util.NativeContentHelper;
import com.ixletix.android.campus.util.NativeContentUtils;
import com.ixletix.android.campus.view.native_content.CounterInputLayout;
import com.ixletix.android.campus.view.native_content.NativeContentButton;
import com.ixletix.android.campus.view.native_content.ShortQuestionView;
import com.zalnevex.autobundle.AutoBundleField;

import java.util.ArrayList;
import java.util.List;

public class NativeContentShortQuestionFragment extends NativeContentBaseFragment {
    /**
     * Index into both the helper's content data list and the answer wrapper's cards. It is read
     * from the arguments bundle in onCreate, which throws if the key is absent.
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
    protected ScrollView mScrollVIew;

    /**
     * Its type selects the flow: 1 shows the submit layout with attempts and visibility rows,
     * while other values keep the BLT submit button.
     */
    private NativeContentItem mContentItem;
    private NativeContentDataItem mDataItem;
    private NativeContentAnswerItem mContentAnswerItem;

    /**
     * First stored answer of this card. Its JSON value holds the list of typed strings and is
     * replaced on each submit.
     */
    private NativeContentAnswerItem.AnswerItem mAnswerItem;
    /**
     * Typed answers decoded from mAnswerItem, padded with empty strings so there is at least one
     * entry per expected short answer.
     */
    private List<String> mAnswerList;

    /**
     * Attempt limit: null when the card sets none, 0 for edit-once or an unparsable value,
     * Integer.MAX_VALUE for "INFINITE", otherwise the parsed number.
     */
    private Integer mAllowedAttemptsCount;

    private ShortQuestionView mQuestionView;
    /**
     * Deep copy of the answer value taken when edit mode starts and restored by cancel. It is null
     * when no value was stored.
     */
    private JsonNode mSavedNode;

    @Override
    public void onCreate() {
        // Must run first, because the lookups below index by cardPosition.
        NativeContentShortQuestionFragmentAutoBundle.bind(this, getArguments());

        if (NativeContentHelper.getInstance().getNativeContentData() != null) {
            mContentItem = NativeContentHelper.getInstance().getContentItem();
            mDataItem = NativeContentHelper.getInstance().getNativeContentData().get(cardPosition);
            mContentAnswerItem = NativeContentHelper.getInstance().getNativeContentAnswerWrapper().getCards().get(cardPosition);
            // Without short answers nothing below runs, so mAllowedAttemptsCount stays null and
            // initView builds no question view.
            if (mDataItem != null && mDataItem.getShortAnswers() != null) {
                setAnswers();

                if (mDataItem.getAllowedAttempts() == null) {
                    mAllowedAttemptsCount = null; // no limit
                } else if (mDataItem.isEditOnce()) {
                    mAllowedAttemptsCount = 0;
                } else if (mDataItem.getAllowedAttempts().equals("INFINITE")) {
                    mAllowedAttemptsCount = Integer.MAX_VALUE;
                } else {
                    try {
                        // For example, "3" gives 3, while "abc" falls into the catch and gives 0.
                        mAllowedAttemptsCount = Integer.valueOf(mDataItem.getAllowedAttempts());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        mAllowedAttemptsCount = 0;
                    }
                }
            }
        }
    }

    @Override
    protected int getContentId() {
        return R.layout.fragment_native_content_short_question;
    }

    @Override
    protected View getHeaderView() {
        return mHeaderLayout;
    }

    @Override
    protected View getViewForFirstComment() {
        // Builds the question view on demand if onViewCreated has not yet done so. initView does
        // nothing once mQuestionView exists.
        if (mQuestionView == null) {
            initView();
        }

        // The returned view is null when the card has no short answers.
        mScrollVIew.setVisibility(View.GONE);
        return mQuestionView;
    }

    @Override
    protected int getCardPosition() {
        return cardPosition;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Re-applies completion state each time the card becomes visible. It is skipped when
        // onCreate found no data item.
        if (isVisibleToUser && mDataItem != null) {
            checkCardComplete();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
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
        // Refreshes the completion UI and, only when a limit exists, the remaining-attempts label,
        // which would otherwise unbox null.
        checkCardComplete();
        if (mAllowedAttemptsCount != null) {
            updateAttemptsCount();
        }
    }

    @OnClick(R.id.submit_button)
    protected void onSubmitLayoutClick() {
        // The same button toggles: in edit mode it unlocks the inputs for another attempt,
        // otherwise it submits.
        if (mSubmitButton.isInContentEditMode()) {
            scrollToFirstComment();
            mSubmitButton.setEnabled(true);
            mSubmitButton.setText(R.string.native_content_submit_answers);
            mQuestionView.resetMode();
            mQuestionView.setEnabled(true);
            mCancelLayout.setVisibility(View.VISIBLE);

            // Snapshot taken before editing so onCancelLayoutClick can put the previous answer
            // back. deepCopy keeps the snapshot separate from the stored node.
            mSavedNode = mAnswerItem.getValue() == null ? null : mAnswerItem.getValue().deepCopy();
        } else {
            onSubmitClick();
            // Cancel is offered only while editing.
            mCancelLayout.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.blt_submit_button)
    protected void onBltSubmitClick() {
        onSubmitClick();
    }

    @OnClick(R.id.cancel_layout)
    protected void onCancelLayoutClick() {
        mCancelLayout.setVisibility(View.GONE);

        // Restores the snapshot and decodes it into mAnswerList through setAnswers. If decoding
        // throws, the previous list is kept.
        mAnswerItem.setValue(mSavedNode);
        setAnswers();

        mQuestionView.setAnswers(mAnswerList);
        // Re-running completion logic returns the button to edit mode when the restored answers
        // are all filled.
        checkCardComplete();
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Every edit re-checks whether the submit buttons may be enabled.
            checkSubmitButtonEnable();
        }
    };

    private void initView() {
        if (mQuestionView == null && mDataItem != null) {
            List<NativeContentShortAnswerItem> answerList = mDataItem.getShortAnswers();

            // The description is filled only while its view is still attached to a parent.
            if (mDescriptionText != null && mDescriptionText.getParent() != null) {
                // HTML descriptions go through replaceTextViewWithWebView, and plain text is set
                // directly.
                if (NativeContentUtils.isContainsHtml(mDataItem.getDescription())) {
                    replaceTextViewWithWebView(mDescriptionText, mDataItem.getDescription());
                } else {
                    mDescriptionText.setText(mDataItem.getDescription());
                }
            }

            if (answerList != null) {
                mQuestionView = new ShortQuestionView(mContext);
                mQuestionView.setData(answerList);
                mQuestionView.setTextChangedListener(mTextWatcher);
                mContainerLayout.addView(mQuestionView);

                // Type 1 hides the BLT button and shows the submit layout with its attempts and
                // visibility rows.
                if (mContentItem.getType() == 1) {
                    mBltSubmitButton.setVisibility(View.GONE);
                    mSubmitLayout.setVisibility(View.VISIBLE);

                    if (!mDataItem.isEditOnce()) {
                        // A positive limit shows the remaining count; for example, limit 3 with 1
                        // recorded attempt shows 2. Null or 0 shows the unlimited icon and the
                        // editable label.
                        if (mAllowedAttemptsCount != null && mAllowedAttemptsCount > 0) {
                            mLockedImageView.setVisibility(View.GONE);
                            mUnlockedTextView.setVisibility(View.VISIBLE);

                            updateAttemptsCount();

                            mLockedTextView.setText(R.string.native_content_answers_attempts);
                        } else {
                            mLockedImageView.setImageResource(R.drawable.ic_unlimited);
                            mLockedTextView.setText(R.string.native_content_answers_editable);
                        }
                    }

                    // Non-discussion cards mark answers as not visible.
                    if (!mDataItem.isDiscussion()) {
                        mVisibleImageView.setImageResource(R.drawable.ic_visibility_off);
                        mVisibleTextView.setText(R.string.native_content_answers_not_visible);
                    }
                }

                // Posted to run after the current UI pass, once the question view has been added.
                // It fills the saved answers, then sets the button and completion states.
                mContainerLayout.post(() -> {
                    mQuestionView.setAnswers(mAnswerList);
                    checkSubmitButtonEnable();
                    checkCardComplete();
                });
            }
        }
    }

    private void updateAttemptsCount() {
        // Unboxing requires a non-null limit, and both callers check for that. For example, limit
        // 3 with 5 attempts gives -2, which is clamped to 0.
        int allowedAttemptsCount = mAllowedAttemptsCount;
        if (mContentAnswerItem != null) {
            allowedAttemptsCount -= mContentAnswerItem.getAttempts();
            if (allowedAttemptsCount < 0) {
                allowedAttemptsCount = 0;
            }
        }
        mUnlockedTextView.setText(String.valueOf(allowedAttemptsCount));
    }

    private void setAnswers() {
        // Only the first stored answer is used, and its value is decoded as a list of strings. A
        // decode failure leaves mAnswerList unchanged.
        List<NativeContentAnswerItem.AnswerItem> answerList = mContentAnswerItem.getAnswers();
        if (answerList != null && answerList.size() > 0) {
            mAnswerItem = answerList.get(0);

            try {
                mAnswerList = JsonMapper.getListFromNode(mAnswerItem.getValue(), String.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Ensures a holder exists even when nothing is stored, so submit can set its value.
        if (mAnswerItem == null) {
            mAnswerItem = new NativeContentAnswerItem.AnswerItem();
        }

        if (mAnswerList == null) {
            mAnswerList = new ArrayList<>();
        }

        // extend array if needed
        if (mAnswerList.size() < mDataItem.getShortAnswers().size()) {
            // For example, 3 expected answers and 1 stored answer append two empty strings, one
            // per input. Longer stored lists are not trimmed.
            int extendSize = mDataItem.getShortAnswers().size() - mAnswerList.size();
            for (int i = 0; i < extendSize; i++) {
                mAnswerList.add("");
            }
        }
    }

    private void onSubmitClick() {
        // Without a listener to receive the answer, submitting does nothing.
        if (mOnNativeBltListener != null) {
            checkAnswersCorrect();
            checkCardComplete();
        }
    }

    private void checkSubmitButtonEnable() {
        boolean isEnabled = isSubmitButtonEnable();
        mBltSubmitButton.setEnabled(isEnabled);
        mSubmitButton.setEnabled(isEnabled);
    }

    /**
     * True only when every input has non-blank text and none exceeds an enabled counter limit. It
     * is also true when there are no inputs, and checkCardComplete uses it as a "fully filled"
     * test.
     */
    private boolean isSubmitButtonEnable() {
        boolean enableSubmit = true;
        List<CounterInputLayout> answerList = mQuestionView.getCounterList();
        for (CounterInputLayout answerView : answerList) {
            String answer = answerView.getText();
            if (answer.trim().isEmpty()) {
                enableSubmit = false;
                break;
            }
            // check if counter enabled and answer exceeds limit
            if (answerView.isCounterEnabled() && answerView.isCounterOverflowed()) {
                enableSubmit = false;
                break;
            }
        }

        return enableSubmit;
    }

    private void checkCardComplete() {
        // Type 1 treats a fully filled card as answered: correct answers are shown, and the submit
        // layout either switches to edit mode or is hidden.
        if (mContentItem.getType() == 1) {
            if (isSubmitButtonEnable()) {
                List<NativeContentShortAnswerItem> answerList = mDataItem.getShortAnswers();
                mQuestionView.showCorrectAnswers(answerList, !isInOfflineMode());
                if (mDataItem.isEditOnce()) {
                    mSubmitLayout.setVisibility(View.GONE);
                } else if (mAllowedAttemptsCount == null || mAllowedAttemptsCount == 0 || mContentAnswerItem.getAttempts() < mAllowedAttemptsCount) {
                    mSubmitButton.setText(R.string.native_content_edit_answers);
                    mSubmitButton.setContentEditMode();
                } else {
                    mSubmitLayout.setVisibility(View.GONE);
                }
            }
        } else {
            // Other types show correct answers only once the module is submitted, or the card is
            // completed while some limit is set.
            if (isCardCompleted()) {
                List<NativeContentShortAnswerItem> answerList = mDataItem.getShortAnswers();
                mQuestionView.showCorrectAnswers(answerList, !isInOfflineMode());
            }
        }

        // After module submission the BLT button is hidden. Otherwise it is disabled here until
        // the text watcher enables it again.
        if (isModuleSubmitted()) {
            mBltSubmitButton.setVisibility(View.GONE);
        } else {
            mBltSubmitButton.setEnabled(false);
        }
    }

    private boolean isCardCompleted() {
        // && binds tighter than ||, so this reads: submitted, or (completed and a limit is set).
        return isModuleSubmitted() || mContentAnswerItem.isCompleted() && mAllowedAttemptsCount != null;
    }

    private boolean isModuleSubmitted() {
        return NativeContentHelper.getInstance().getNativeContentAnswerWrapper().isSubmitted();
    }

    private void checkAnswersCorrect() {
        // Inputs and expected answers are matched by index, so the list of expected answers needs
        // at least as many entries as there are inputs.
        List<NativeContentShortAnswerItem> answerList = mDataItem.getShortAnswers();
        List<CounterInputLayout> answerViewList = mQuestionView.getCounterList();
        int correctAnswersCount = 0;
        // Holds the typed text of every input, whether or not it is graded.
        String[] answerArr = new String[answerViewList.size()];

        for (int i = 0; i < answerViewList.size(); i++) {
            CounterInputLayout answerView = answerViewList.get(i);
            String answer = answerView.getText();
            answerArr[i] = answer;

            // Grading uses the same attempts rule that keeps editing available.
            if (mAllowedAttemptsCount == null || mAllowedAttemptsCount == 0 || mContentAnswerItem.getAttempts() < mAllowedAttemptsCount) {
                List<String> correctAnswerList = answerList.get(i).key;

                if (correctAnswerList != null) {
                    boolean isAnswerCorrect = false;
                    String correctAnswer = "";

                    for (String correctAnswerItem : correctAnswerList) {
                        // Both sides are trimmed and case is ignored, so " ABC" matches "abc".
                        // Only the first matching key is counted.
                        if (correctAnswerItem.trim().equalsIgnoreCase(answer.trim())) {
                            isAnswerCorrect = true;
                            correctAnswer = correctAnswerItem;
                            correctAnswersCount++;
                            break;
                        }
                    }

                    // A wrong answer shows the first accepted key as the correct one. An empty key
                    // list leaves it blank.
                    if (!isAnswerCorrect && correctAnswerList.size() > 0) {
                        correctAnswer = correctAnswerList.get(0);
                    }

                    // Feedback for each input needs the module submitted or a limit set, plus
                    // either no limit or fewer recorded attempts than limit minus one. With limit
                    // 3 it shows at 0 or 1 attempts but not at 2.
                    if ((NativeContentHelper.getInstance().getNativeContentAnswerWrapper().isSubmitted()
                            || mAllowedAttemptsCount != null)
                            && (mAllowedAttemptsCount == null
                                    || mContentAnswerItem.getAttempts() < mAllowedAttemptsCount - 1)) {
                        mQuestionView.setAnswerCorrect(answerView, isAnswerCorrect, correctAnswer, isCardCompleted());
                    }
                }
            }
        }

        // Replaces the stored value on the shared answer item with the typed answers as a JSON
        // array, stamped with the current time.
        JsonNode answerJsonNode = JsonMapper.getNodeFromObject(answerArr);
        mAnswerItem.setValue(answerJsonNode);
        mAnswerItem.setTimestamp(DateUtils.getNativeBltTimestamp());

        // The card is complete when every input is correct, when there is no limit, or on the last
        // allowed attempt: with limit 3 and 2 attempts, 2 >= 2 holds. A limit of 0 completes for
        // any non-negative attempt count.
        boolean isCardCompleted = correctAnswersCount == answerViewList.size() || mAllowedAttemptsCount == null
                || mContentAnswerItem.getAttempts() >= mAllowedAttemptsCount - 1;

        // Type 0 also enables the next button on completion. Other types record on the card's
        // answer item whether every input was correct.
        if (mContentItem.getType() == 0) {
            if (isCardCompleted) {
                mOnNativeBltListener.onNextButtonEnabled(cardPosition, true);
            }
            mOnNativeBltListener.onAnswerUpdated(cardPosition, mAnswerItem, isCardCompleted);
        } else {
            mOnNativeBltListener.onAnswerUpdated(cardPosition, mAnswerItem, isCardCompleted);

            if (mContentAnswerItem != null) {
                mContentAnswerItem.setCorrect(correctAnswersCount == answerViewList.size());
            }
        }
    }
}
