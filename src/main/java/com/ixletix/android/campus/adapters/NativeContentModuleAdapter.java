/*
 * Shows a list of content cards as RecyclerView rows and decides, for each row, its title, number,
 * separator lines, discussion icon, bold state, title colour, correct or incorrect mark, and
 * whether a tap reaches the listener. The constructor takes the card data, an optional answer
 * wrapper that supplies per-card answers and the submitted flag, a completed position and a click
 * listener, and onBindViewHolder combines them. Content of type 1 relies on each answer's own
 * correct, completed and viewed flags. Other types grade choice, short and matching answers
 * locally by parsing the first stored answer value with JsonMapper. Rows made clickable report
 * their bound position through makeHolderActiveComplete or makeHolderIncomplete.
 */
package com.ixletix.android.campus.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.model.native_content.NativeContentAnswerItem;
import com.ixletix.android.campus.model.native_content.NativeContentAnswerWrapperItem;
import com.ixletix.android.campus.model.native_content.NativeContentChoiceItem;
import com.ixletix.android.campus.model.native_content.NativeContentDataItem;
import com.ixletix.android.campus.model.native_content.NativeContentItem;
import com.ixletix.android.campus.model.native_content.NativeContentMatchingKeyItem;
import com.ixletix.android.campus.model.native_content.NativeContentOptionItem;
import com.ixletix.android.campus.model.native_content.NativeContentShortAnswerItem;
import com.ixletix.android.campus.network.json.JsonMapper;
import com.ixletix.android.campus.util.CampusConstants;

import java.util.List;

public class NativeContentModuleAdapter extends RecyclerView.Adapter<NativeContentModuleAdapter.ViewHolder> {

    private Context                         mContext;

    /**
     * Card definitions, one per row, in display order; their count is the item count.
     */
    private List<NativeContentDataItem>     mContentDataItems;
    /**
     * Per-card answers, indexed like the card data; the list may be null or shorter than the
     * cards, so every lookup checks bounds first.
     */
    private List<NativeContentAnswerItem>   mContentAnswerItems;
    /**
     * True only when an answer wrapper was given and reports itself submitted; it is fixed for the
     * adapter's lifetime.
     */
    private final boolean                   isSubmitted;
    /**
     * Last row index treated as reachable when deciding BLT clickability; the row at this index is
     * also bolded until submission.
     */
    private int                             mCompletedPosition;
    /**
     * Its getType() picks the behaviour: 0 numbers rows from zero and checks the BLT discussion
     * list, while 1 uses server answer flags and numbers rows from one.
     */
    private NativeContentItem               mNativeContentItem;
    private OnNativeBltCardClickListener    mOnNativeBltCardClickListener;
    /**
     * When true, no BLT row is graded, marked complete or made clickable from answer data.
     */
    private boolean isHasUnsupportedCards;

    /**
     * Holds one row's views; ButterKnife.bind fills the annotated fields from the row view by id.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.click_layout)
        RelativeLayout clickLayout;

        @BindView(R.id.text_title)
        TextView textTitle;

        @BindView(R.id.circle_layout)
        FrameLayout circleLayout;

        @BindView(R.id.line)
        LinearLayout lineLayout;

        @BindView(R.id.line2)
        LinearLayout line2Layout;

        @BindView(R.id.text_num)
        TextView textNum;

        @BindView(R.id.image_check)
        ImageView imageCheck;

        @BindView(R.id.image_close)
        ImageView imageClose;

        @BindView(R.id.image_discussion_enabled)
        ImageView imageDiscussionEnabled;

        @BindView(R.id.image_discussion_disabled)
        ImageView imageDiscussionDisabled;

        public ViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }

    /**
     * Receives the adapter position of a tapped row; only rows styled as active register a click
     * handler.
     */
    public interface OnNativeBltCardClickListener {
        void onNativeBltCardClick(int position);
    }

    /**
     * A null answer wrapper leaves the answers null and isSubmitted false, so every row is then
     * styled as unanswered.
     */
    public NativeContentModuleAdapter(Context context,
                                      boolean isHasUnsupportedCards,
                                      NativeContentItem nativeContentItem,
                                      List<NativeContentDataItem> contentDataItems,
                                      NativeContentAnswerWrapperItem contentAnswerWrapperItem,
                                      int completedPosition,
                                      OnNativeBltCardClickListener clickListener) {
        mContext = context;
        this.isHasUnsupportedCards = isHasUnsupportedCards;
        mNativeContentItem = nativeContentItem;
        mContentDataItems = contentDataItems;
        mContentAnswerItems = contentAnswerWrapperItem!= null ? contentAnswerWrapperItem.getCards() : null;
        isSubmitted = contentAnswerWrapperItem != null && contentAnswerWrapperItem.isSubmitted();
        mCompletedPosition = completedPosition;
        mOnNativeBltCardClickListener = clickListener;
    }

    @Override
    public NativeContentModuleAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only for layout parameters.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_native_content_module, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        NativeContentDataItem dataItem = mContentDataItems.get(position);

        // A null or empty card name falls back to a title derived from the card type; an unknown
        // type yields an empty title.
        if (TextUtils.isEmpty(dataItem.getCardName())) {
            holder.textTitle.setText(getTitleByType(dataItem.getCardType()));
        } else {
            holder.textTitle.setText(dataItem.getCardName());
        }

        // The answer stays null when there is no answer list or it has fewer entries than there
        // are cards.
        NativeContentAnswerItem answerItem = null;
        if (mContentAnswerItems != null && position < mContentAnswerItems.size()) {
            answerItem = mContentAnswerItems.get(position);
        }

        // The last row hides the connecting line and shows line2 instead; with 4 cards, only row 3
        // shows line2.
        holder.lineLayout.setVisibility(position == mContentDataItems.size() - 1 ? View.GONE : View.VISIBLE);
        holder.line2Layout.setVisibility(position == mContentDataItems.size() - 1 ? View.VISIBLE : View.GONE);

        // Holders are recycled, so marks from an earlier bind are cleared here and shown again
        // only by the grading branches.
        holder.imageCheck.setVisibility(View.GONE);
        holder.imageClose.setVisibility(View.GONE);

        holder.textNum.setVisibility(View.VISIBLE);
        // Type 0 numbers from zero and type 1 from one, so row 2 shows "2" for type 0 and "3"
        // otherwise.
        holder.textNum.setText(String.valueOf(mNativeContentItem.getType() == 0 ? position : (position + 1)));

        holder.textTitle.setTextColor(ContextCompat.getColor(mContext, R.color.native_content_card_title));

        boolean isHaveDiscussion = false;

        // Type 0 offers a discussion for any card type in the BLT allow-list; other types also
        // need the card's own discussion flag and a match in the second list.
        if (mNativeContentItem.getType() == 0) {
            for (int i = 0; i < CampusConstants.NativeContent.ALLOWED_BLT_DISCUSSIONS.length; i++) {
                if (CampusConstants.NativeContent.ALLOWED_BLT_DISCUSSIONS[i] == dataItem.getCardType()) {
                    isHaveDiscussion = true;
                    break;
                }
            }
        } else {
            if (dataItem.isDiscussion()) {
                for (int i = 0; i < CampusConstants.NativeContent.ALLOWED_CARNEGIE_HALL_DISCUSSIONS.length; i++) {
                    if (CampusConstants.NativeContent.ALLOWED_CARNEGIE_HALL_DISCUSSIONS[i] == dataItem.getCardType()) {
                        isHaveDiscussion = true;
                        break;
                    }
                }
            }
        }

        // The discussion icon appears enabled once submitted, disabled before that, and not at all
        // when the card has no discussion.
        if (isHaveDiscussion) {
            if (isSubmitted) {
                holder.imageDiscussionDisabled.setVisibility(View.GONE);
                holder.imageDiscussionEnabled.setVisibility(View.VISIBLE);
            } else {
                holder.imageDiscussionDisabled.setVisibility(View.VISIBLE);
                holder.imageDiscussionEnabled.setVisibility(View.GONE);
            }
        } else {
            holder.imageDiscussionDisabled.setVisibility(View.GONE);
            holder.imageDiscussionEnabled.setVisibility(View.GONE);
        }

        if (position == mCompletedPosition && !isSubmitted) {
            holder.textTitle.setTypeface(null, Typeface.BOLD);
        } else {
            holder.textTitle.setTypeface(null, Typeface.NORMAL);
        }

        // Type 1 styles rows from answer flags alone and never returns early, so each row ends
        // with a listener and a colour set here.
        if (mNativeContentItem.getType() == 1) {

            if (isSubmitted) {
                // After submission, question cards 3, 5 and 6 with an answer get a check or a
                // cross and the matching colour; all other rows are clickable in the main colour.
                switch (dataItem.getCardType()) {
                    case 3:     // choice question
                    case 5:     // short question
                    case 6:     // matching question
                        if (answerItem != null) {
                            if (answerItem.isCorrect()) {
                                holder.imageCheck.setVisibility(View.VISIBLE);

                                makeHolderActiveComplete(holder, position, R.color.native_content_correct_answer);
                            } else {
                                holder.imageClose.setVisibility(View.VISIBLE);

                                makeHolderActiveComplete(holder, position, R.color.native_content_incorrect_answer);
                            }
                        } else {
                            makeHolderActiveComplete(holder, position, R.color.native_content_main_color);
                        }
                        break;
                    default:
                        makeHolderActiveComplete(holder, position, R.color.native_content_main_color);
                        break;
                }
            } else {
                // Before submission, row 0 is always clickable; later rows open once their answer
                // is completed or viewed.
                if (position == 0) {
                    makeHolderActiveComplete(holder, position, R.color.native_content_main_color);
                } else {
                    makeHolderIncomplete(holder, position, answerItem != null && (answerItem.isCompleted() || answerItem.isViewed()) );
                }
            }

        } else {        // BLT
            // Only the intro case sets isActive inside the switch; for the other cases it is
            // worked out after the switch from neighbouring cards.
            boolean isActive = false;

            // Each case either styles the row fully and returns, or breaks out to the shared
            // activity check and makeHolderIncomplete below.
            switch (dataItem.getCardType()) {
                case 0:     // intro
                    holder.textNum.setVisibility(View.INVISIBLE);

                    // An intro counts as active while the next card is neither completed nor
                    // viewed; for example, if answer 1 has both flags false, intro row 0 is
                    // active.
                    if (mContentAnswerItems != null && position + 1 < mContentAnswerItems.size()) {
                        NativeContentAnswerItem answerItemNext = mContentAnswerItems.get(position + 1);
                        isActive = !answerItemNext.isCompleted() && !answerItemNext.isViewed();
                    }

                    // An intro that is not active and is reachable is finished and clickable;
                    // otherwise it continues to the shared check, where an active intro can still
                    // become clickable.
                    if (isActive || isHasUnsupportedCards || position > mCompletedPosition) {
                        // do nothing
                    } else {
                        makeHolderActiveComplete(holder, position, R.color.native_content_main_color);
                        return;
                    }
                    break;
                case 3:     // choice question
                    // Grading happens only after submission, with no unsupported cards, and for
                    // rows up to the completed position.
                    if (isSubmitted && !isHasUnsupportedCards && position <= mCompletedPosition) {
                        // -1 means no usable choice index was found, so the row is styled like an
                        // ungraded card.
                        int answerIndex = getAnswerIndexForChoiceQuestion(answerItem);

                        if (answerIndex != -1) {
                            if (isAnswerForChoiceQuestionCorrect(dataItem, answerIndex)) {
                                holder.imageCheck.setVisibility(View.VISIBLE);

                                makeHolderActiveComplete(holder, position, R.color.native_content_correct_answer);
                            } else {
                                holder.imageClose.setVisibility(View.VISIBLE);

                                makeHolderActiveComplete(holder, position, R.color.native_content_incorrect_answer);
                            }
                            return;

                        } else {
                            // makeHolderDefault returns true when it has already styled the row as
                            // completed, which ends the bind here.
                            if (makeHolderDefault(holder, answerItem, position)) return;
                        }

                    } else {
                        if (makeHolderDefault(holder, answerItem, position)) return;
                    }
                    break;
                case 5:     // short question
                    if (isSubmitted && !isHasUnsupportedCards && position <= mCompletedPosition) {

                        List<NativeContentShortAnswerItem> shortAnswerItems = dataItem.getShortAnswers();

                        if (shortAnswerItems != null) {
                            // The returned pair says whether grading was possible and, if so,
                            // whether every blank matched.
                            ShortQuestionAnswer shortQuestionAnswer = isAnswerForShortQuestionCorrect(shortAnswerItems, answerItem);

                            // An invalid result (no answer, a parse failure or a count mismatch)
                            // is treated like an ungraded card rather than a wrong one.
                            if (shortQuestionAnswer.isQuestionValid) {
                                if (shortQuestionAnswer.isAnswerCorrect) {
                                    holder.imageCheck.setVisibility(View.VISIBLE);

                                    makeHolderActiveComplete(holder, position, R.color.native_content_correct_answer);
                                } else {
                                    holder.imageClose.setVisibility(View.VISIBLE);

                                    makeHolderActiveComplete(holder, position, R.color.native_content_incorrect_answer);
                                }
                                return;
                            } else {
                                if (makeHolderDefault(holder, answerItem, position)) return;
                            }
                        } else {
                            if (makeHolderDefault(holder, answerItem, position)) return;
                        }

                    } else {
                        if (makeHolderDefault(holder, answerItem, position)) return;
                    }
                    break;
                case 6:     // matching question
                    if (isSubmitted && !isHasUnsupportedCards && position <= mCompletedPosition) {

                        // Null when there is no stored answer or its value cannot be parsed into
                        // matching pairs.
                        List<NativeContentMatchingKeyItem> matchingKeyItems = getAnswerForMatchingQuestion(answerItem);

                        if (matchingKeyItems != null ) {
                            if (isAnswerForMatchingQuestionCorrect(dataItem, matchingKeyItems)) {
                                holder.imageCheck.setVisibility(View.VISIBLE);

                                makeHolderActiveComplete(holder, position, R.color.native_content_correct_answer);
                            } else {
                                holder.imageClose.setVisibility(View.VISIBLE);

                                makeHolderActiveComplete(holder, position, R.color.native_content_incorrect_answer);
                            }
                            return;
                        } else {
                            if (makeHolderDefault(holder, answerItem, position)) return;
                        }
                    } else {
                        if (makeHolderDefault(holder, answerItem, position)) return;
                    }
                    break;
                case 11:    // submit
                    // The submit card shows no number and is clickable only after submission, when
                    // it is reachable and there are no unsupported cards.
                    holder.textNum.setVisibility(View.INVISIBLE);

                    if (isSubmitted && !isHasUnsupportedCards && position <= mCompletedPosition) {
                        makeHolderActiveComplete(holder, position, R.color.native_content_main_color);
                        return;
                    } else {
                        // do nothing
                    }
                    break;
                default:
                    if (makeHolderDefault(holder, answerItem, position)) return;
                    break;
            }

            // A non-null answer implies the answer list exists and has more than position entries,
            // so reading entry position - 1 is within bounds.
            if (answerItem != null && !isActive && position > 0 && !isHasUnsupportedCards && position <= mCompletedPosition) {
                NativeContentAnswerItem answerItemPrev = mContentAnswerItems.get(position - 1);
                NativeContentDataItem dataItemPrev = mContentDataItems.get(position - 1);

                // after an intro or file upload card the current card's own view state counts
                if (dataItemPrev.getCardType() == 0 || dataItemPrev.getCardType() == 8) {
                    isActive = answerItem.isViewed();
                } else {
                    // Otherwise the row opens once the previous card is completed; for example,
                    // row 3 becomes active when answer 2 is completed.
                    isActive = answerItemPrev.isCompleted();
                }
            }

            // A row is clickable in the main colour only when active, free of unsupported cards
            // and reachable; otherwise its listener is cleared.
            makeHolderIncomplete(holder, position, isActive && !isHasUnsupportedCards && position <= mCompletedPosition);

        }
    }

    @Override
    public int getItemCount() {
        return mContentDataItems.size();
    }

    /**
     * Marks a reachable row with a completed answer as clickable in the main colour and returns
     * true so that the caller stops binding; otherwise it changes nothing and returns false.
     */
    private boolean makeHolderDefault(ViewHolder holder, NativeContentAnswerItem answerItem, final int position) {
        boolean isNeedReturn = false;

        if (answerItem != null && answerItem.isCompleted() && !isHasUnsupportedCards && position <= mCompletedPosition) {
            makeHolderActiveComplete(holder, position, R.color.native_content_main_color);
            isNeedReturn = true;
        }
        return isNeedReturn;
    }

    /**
     * The lambda captures the position from bind time and reports that value, which holds because
     * every bind replaces the listener.
     */
    private void makeHolderActiveComplete(ViewHolder holder, final int position, @ColorRes int textColor) {
        holder.clickLayout.setOnClickListener(v -> {
            if (mOnNativeBltCardClickListener != null) {
                mOnNativeBltCardClickListener.onNativeBltCardClick(position);
            }
        });
        holder.textTitle.setTextColor(ContextCompat.getColor(mContext, textColor));
    }

    /**
     * Inactive rows get a null listener so that a recycled holder keeps no click from its previous
     * card, and they return to the default title colour.
     */
    private void makeHolderIncomplete(ViewHolder holder, final int position, boolean isNeedActive) {
        if (isNeedActive) {
            holder.clickLayout.setOnClickListener(v -> {
                if (mOnNativeBltCardClickListener != null) {
                    mOnNativeBltCardClickListener.onNativeBltCardClick(position);
                }
            });
            holder.textTitle.setTextColor(ContextCompat.getColor(mContext, R.color.native_content_main_color));
        } else {
            holder.clickLayout.setOnClickListener(null);
            holder.textTitle.setTextColor(ContextCompat.getColor(mContext, R.color.native_content_card_title));
        }
    }

    /**
     * Maps card type codes 0 to 11 to their string resources; any other code leaves the empty
     * default.
     */
    private String getTitleByType(int type) {
        String title = "";

        switch (type) {
            case 0:
                title = mContext.getString(R.string.native_content_type_intro);
                break;
            case 1:
                title = mContext.getString(R.string.native_content_type_video_info);
                break;
            case 2:
                title = mContext.getString(R.string.native_content_type_html_info);
                break;
            case 3:
                title = mContext.getString(R.string.native_content_type_choice_question);
                break;
            case 4:
                title = mContext.getString(R.string.native_content_type_input_question);
                break;
            case 5:
                title = mContext.getString(R.string.native_content_type_short_question);
                break;
            case 6:
                title = mContext.getString(R.string.native_content_type_matching_question);
                break;
            case 7:
                title = mContext.getString(R.string.native_content_type_video_response_question);
                break;
            case 8:
                title = mContext.getString(R.string.native_content_type_file_upload_question);
                break;
            case 9:
                title = mContext.getString(R.string.native_content_type_oyster);
                break;
            case 10:
                title = mContext.getString(R.string.native_content_type_input_form);
                break;
            case 11:
                title = mContext.getString(R.string.native_content_type_submit);
                break;
        }

        return title;
    }

    /**
     * Reads only the first stored answer's value as an int; -1 remains when the answer, its list,
     * or its value is missing, or when the conversion throws.
     */
    private int getAnswerIndexForChoiceQuestion(NativeContentAnswerItem answerItem) {
        int index = -1;

        if (answerItem != null) {
            List<NativeContentAnswerItem.AnswerItem> answers = answerItem.getAnswers();
            NativeContentAnswerItem.AnswerItem answer = null;
            if (answers != null && answers.size() > 0) {
                answer = answers.get(0);
            }
            if (answer != null && answer.getValue() != null) {

                try {
                    index = answer.getValue()
                            .asInt();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return index;
    }

    /**
     * True only when the chosen choice exists and has its correct flag set; an index beyond the
     * list yields false, and the caller never passes -1.
     */
    private boolean isAnswerForChoiceQuestionCorrect(NativeContentDataItem dataItem, int index) {
        boolean isCorrect = false;

        List<NativeContentChoiceItem> choiceItems = dataItem.getChoices();
        if (choiceItems != null && index < choiceItems.size()) {
            NativeContentChoiceItem choiceItem = choiceItems.get(index);
            isCorrect = choiceItem.correct;
        }

        return isCorrect;
    }

    /**
     * Pairs the grading outcome with whether grading was possible; isAnswerCorrect has meaning
     * only when isQuestionValid is true.
     */
    public static class ShortQuestionAnswer {
        boolean isAnswerCorrect;
        boolean isQuestionValid;

        public ShortQuestionAnswer(boolean isAnswerCorrect, boolean isQuestionValid) {
            this.isAnswerCorrect = isAnswerCorrect;
            this.isQuestionValid = isQuestionValid;
        }
    }

    /**
     * Parses the first stored answer value into one string per blank and grades only when that
     * count equals the number of blanks. A blank counts when any of its keys, trimmed, equals the
     * given text ignoring case; the given text is not trimmed. For example, keys [["Paris"],["4"]]
     * with answers ["PARIS","5"] give 1 of 2, so the answer is valid but incorrect.
     */
    private ShortQuestionAnswer isAnswerForShortQuestionCorrect(List<NativeContentShortAnswerItem> shortAnswerItems,
                                                                NativeContentAnswerItem answerContentItem) {
        boolean isAnswerCorrect = false;
        boolean isQuestionValid = false;

        List<String> answerList = null;

        List<NativeContentAnswerItem.AnswerItem> answers = answerContentItem != null ? answerContentItem.getAnswers() : null;
        if (answers != null && answers.size() > 0) {
            try {
                answerList = JsonMapper.getListFromNode(answers.get(0).getValue(), String.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (answerList != null && answerList.size() == shortAnswerItems.size()) {
            int i = 0;
            int result = 0;

            for (NativeContentShortAnswerItem shortAnswerItem : shortAnswerItems) {
                // A blank with no key list can never match, so such a question is always graded
                // incorrect.
                if (shortAnswerItem.key != null) {
                    for (String answer : shortAnswerItem.key) {
                        if (answer.trim()
                                .equalsIgnoreCase(answerList.get(i))) {
                            result++;
                            break;
                        }
                    }
                }
                i++;
            }
            // All blanks must match; a partial match is treated as wrong.
            isAnswerCorrect = result == shortAnswerItems.size();
            isQuestionValid = true;
        }


        return new ShortQuestionAnswer(isAnswerCorrect, isQuestionValid);
    }

    /**
     * Only the first stored answer is read, and its value is parsed into matching pairs; the
     * result is null on an absent answer or a parse failure.
     */
    private List<NativeContentMatchingKeyItem> getAnswerForMatchingQuestion(NativeContentAnswerItem answerItem) {
        List<NativeContentMatchingKeyItem> matchingKeyList = null;

        if (answerItem != null && answerItem.getAnswers() != null && !answerItem.getAnswers()
                .isEmpty()) {

            try {
                matchingKeyList = JsonMapper.getListFromNode(answerItem.getAnswers()
                        .get(0)
                        .getValue(), NativeContentMatchingKeyItem.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return matchingKeyList;
    }

    /**
     * Correct only when options exist, the pair count equals the option count, and each option's
     * correctAnswer equals the pair at the same index ignoring case, so order matters. For
     * example, options "x","y" against answers "X","z" fail at index 1.
     */
    private boolean isAnswerForMatchingQuestionCorrect(NativeContentDataItem dataItem, List<NativeContentMatchingKeyItem> matchingKeyList) {
        boolean isCorrect = false;

        boolean result = true;

        List<NativeContentOptionItem> optionItems = dataItem.getOptions();
        if (optionItems != null && matchingKeyList.size() == optionItems.size()) {
            for (int i = 0; i < optionItems.size(); i++) {
                if (!optionItems.get(i).correctAnswer.equalsIgnoreCase(matchingKeyList.get(i).answer)) {
                    result = false;
                    break;
                }
            }
        } else {
            result = false;
        }
        isCorrect = result;

        return isCorrect;
    }
}
