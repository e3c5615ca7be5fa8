/*
 * Holds the cards, answers and comments of one native content item in a shared, lazily created
 * instance, and reconciles those answers with the offline copy stored for a module. Callers load
 * content and answers through the setters, from guided-discussion DTOs or Carnegie Hall DTOs, and
 * screens then read cards, padded answers and per-card comments from the same fields. synchronize
 * looks up the offline module and picks a chain of callbacks. On the type 0 branch it merges
 * stored and web answers, posts them if they differ, then pulls or pushes input forms one at a
 * time; on the other branch it submits eligible Carnegie Hall answers and pulls back the latest
 * submissions. Each chain ends in finishSynchronization, which clears the pending-sync flag on
 * success and notifies the listener.
 */
package com.ixletix.android.campus.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.android.volley.VolleyError;
import com.fasterxml.jackson.databind.JsonNode;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.model.carnegie_hall.CarnegieHallCardAnswerItem;
import com.ixletix.android.campus.model.carnegie_hall.network.CarnegieHallDTO;
import com.ixletix.android.campus.model.carnegie_hall.network.CarnegieHallSubmissionDTO;
import com.ixletix.android.campus.model.carnegie_hall.network.CarnegieHallWrapperDTO;
import com.ixletix.android.campus.model.native_blt.comments.BaseCommentItem;
import com.ixletix.android.campus.model.native_blt.comments.CommentItem;
import com.ixletix.android.campus.model.native_blt.comments.UserItem;
import com.ixletix.android.campus.model.native_blt.comments.network.CommentDTO;
import com.ixletix.android.campus.model.native_blt.comments.network.CommentResultDTO;
import com.ixletix.android.campus.model.native_blt.comments.network.CommentWrapperDTO;
import com.ixletix.android.campus.model.native_blt.network.GuidedDiscussionAnswerDTO;
import com.ixletix.android.campus.model.native_blt.network.GuidedDiscussionAnswerWrapperDTO;
import com.ixletix.android.campus.model.native_blt.network.GuidedDiscussionDTO;
import com.ixletix.android.campus.model.native_content.NativeContentAnswerItem;
import com.ixletix.android.campus.model.native_content.NativeContentAnswerWrapperItem;
import com.ixletix.android.campus.model.native_content.NativeContentDataItem;
import com.ixletix.android.campus.model.native_content.NativeContentItem;
import com.ixletix.android.campus.model.native_content.NativeContentMatchingKeyItem;
import com.ixletix.android.campus.model.native_content.NativeContentOptionItem;
import com.ixletix.android.campus.model.native_content.NativeContentShortAnswerItem;
import com.ixletix.android.campus.model.native_content.network.NativeContentInputFormDTO;
import com.ixletix.android.campus.model.native_content.network.NativeContentInputFormWrapperDTO;
import com.ixletix.android.campus.model.offlinemode.OfflineModule;
import com.ixletix.android.campus.network.HandledDataRequestCallback;
import com.ixletix.android.campus.network.json.JsonMapper;
import com.ixletix.android.campus.offlinemode.OfflineMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativeContentHelper {

    private static final String TAG = "NativeContentHelper";
    private static NativeContentHelper mInstance;
    /**
     * Comment threads keyed by parentId, which getComments matches against the _id of a card's
     * first answer; a later thread with the same parentId replaces an earlier one.
     */
    private Map<String, CommentDTO> mCommentMap;
    /**
     * Per-position cache of built comment lists, dropped whenever a new comment wrapper is set so
     * that stale lists are rebuilt.
     */
    private SparseArray<List<BaseCommentItem>> mCardComments;
    private CommentWrapperDTO mCommentWrapper;
    /**
     * Result of the current user, recorded as a side effect of getComments during the own-comments
     * pass.
     */
    private CommentResultDTO mCommentResultDTO;
    /**
     * Cards of the current item; their count is the size checkAnswersData pads the answer list up
     * to, and their order lines up by index with answer cards and comment positions.
     */
    private List<NativeContentDataItem> mDataItems;

    private NativeContentItem mContentItem;
    /**
     * Answers as loaded from the web or left by the last sync; synchronizeAnswers may replace it
     * with the offline module's stored wrapper.
     */
    private NativeContentAnswerWrapperItem mAnswerWrapperItem;

    private OnSynchronizationListener mOnSynchronizationListener;
    /**
     * Cursor into the offline module's input form list, shared by the get and post chains; each
     * step reads the form at this index and increments it before its request, so the callback
     * continues with the next form.
     */
    private int mInputFormIndex = 0;

    /**
     * Result of one answer merge: whether the server must receive the merged answers, and the
     * newest stored and web answer timestamps seen, which checkInputFormData compares to choose
     * the direction for input forms. Both times start at 0, and synchronizeAnswers sets one of
     * them to 1 to force a direction when no timestamps are compared.
     */
    private class SyncHelper {
        boolean isNeedSynchronize;
        long bestOldTime = 0, bestNewTime = 0;

    }

    /**
     * Creates the shared instance on first use; every caller reads and writes the same fields, so
     * loading one item replaces the previous item's state.
     */
    public static NativeContentHelper getInstance() {
        if (mInstance == null) {
            mInstance = new NativeContentHelper();
        }
        return mInstance;
    }

    public List<NativeContentDataItem> getNativeContentData() {
        return mDataItems;
    }

    public void setNativeContentItem(NativeContentItem contentItem) {
        mContentItem = contentItem;
    }

    public NativeContentItem getContentItem() {
        return mContentItem;
    }

    public void setNativeContentAnswerWrapper(NativeContentAnswerWrapperItem aw) {
        mAnswerWrapperItem = aw;
    }

    /**
     * Pads the answers before returning them, so the result is never null and has at least one
     * answer card per data item.
     */
    public NativeContentAnswerWrapperItem getNativeContentAnswerWrapper() {
        checkAnswersData();
        return mAnswerWrapperItem;
    }

    public void setNativeContentDataItems(List<NativeContentDataItem> items) {
        mDataItems = items;
    }

    /**
     * Replaces the current cards with guided-discussion cards, each copied into a new data item in
     * list order; a null list leaves an empty card list. The content item gets 0 as its second
     * argument, where the Carnegie Hall setter passes 1.
     */
    public void setNativeBltContent(String bltId, List<GuidedDiscussionDTO> cards) {
        mDataItems = new ArrayList<>();
        mContentItem = new NativeContentItem(0, 0, bltId);
        if (cards != null) {
            for (GuidedDiscussionDTO dto : cards) {
                NativeContentDataItem dataItem = new NativeContentDataItem();
                dto.copyToNativeContent(dataItem);
                mDataItems.add(dataItem);
            }
        }
    }

    /**
     * Always creates a fresh wrapper, so a null DTO yields an empty wrapper rather than keeping
     * the previous answers.
     */
    public void setNativeBltAnswerWrapper(GuidedDiscussionAnswerWrapperDTO answerWrapperDTO) {
        mAnswerWrapperItem = new NativeContentAnswerWrapperItem();
        if (answerWrapperDTO != null) {
            answerWrapperDTO.copyToNativeContent(mAnswerWrapperItem);
        }
    }

    /**
     * Mirrors the guided-discussion setter, but passes the segment id and 1 as the content item's
     * first two arguments and hands the context to each element's copy.
     */
    public void setCarnegieHallContent(Context context, int segmentId, String segmentUuid, List<CarnegieHallDTO> elements) {
        mDataItems = new ArrayList<>();
        mContentItem = new NativeContentItem(segmentId, 1, segmentUuid);
        if (elements != null) {
            for (CarnegieHallDTO dto : elements) {
                NativeContentDataItem dataItem = new NativeContentDataItem();
                dto.copyToNativeContent(context, dataItem);
                mDataItems.add(dataItem);
            }
        }
    }

    /**
     * Builds one answer card per submission in the given order; pullCarnegieHallAnswers relies on
     * this so answers stay aligned with the offline data items.
     */
    public void setCarnegieHallSubmissions(List<CarnegieHallSubmissionDTO> submissions) {
        mAnswerWrapperItem = new NativeContentAnswerWrapperItem();
        mAnswerWrapperItem.setCards(new ArrayList<NativeContentAnswerItem>());
        if (submissions != null) {
            for (CarnegieHallSubmissionDTO submission : submissions) {
                NativeContentAnswerItem item = new NativeContentAnswerItem();
                mAnswerWrapperItem.getCards().add(item);
                submission.copyToNativeContent(item);
            }
        }
    }

    /**
     * Lazily creates the wrapper and its card list, then appends blank answer cards until there
     * are as many answers as data items. New card ids continue past the largest existing id rather
     * than filling gaps: with existing ids 0 and 2 and five data items, count is 3, nextCardId
     * starts at 3, and ids 3, 4 and 5 are added. Existing cards are never removed or reordered.
     */
    private void checkAnswersData() {
        if (mAnswerWrapperItem == null) {
            mAnswerWrapperItem = new NativeContentAnswerWrapperItem();
        }

        if (mAnswerWrapperItem.getCards() == null) {
            mAnswerWrapperItem.setCards(new ArrayList<NativeContentAnswerItem>());
        }

        if (mDataItems != null) {
            List<NativeContentAnswerItem> answers = mAnswerWrapperItem.getCards();
            if (answers.size() < mDataItems.size()) {
                int count = mDataItems.size() - answers.size();
                int nextCardId = 0;
                for (NativeContentAnswerItem answer : answers) {
                    nextCardId = Math.max(nextCardId, answer.getCardId() + 1);
                }
                for (int i = 0; i < count; i++) {
                    NativeContentAnswerItem contentAnswerItem = new NativeContentAnswerItem();
                    contentAnswerItem.setCardId(nextCardId++);
                    answers.add(contentAnswerItem);
                }
            }
        }
    }

    /**
     * Returns an empty string rather than null when no item is loaded; synchronize uses this value
     * as the guided-discussion id when it fetches web answers.
     */
    public String getNativeContentId() {
        return mContentItem == null ? "" : mContentItem.getData();
    }

    public void setOnSynchronizationListener(OnSynchronizationListener onSynchronizationListener) {
        mOnSynchronizationListener = onSynchronizationListener;
    }

    /**
     * Invalidates the per-card cache on every call. The parentId map is rebuilt only when the
     * wrapper carries comments; otherwise the existing map is left as it is.
     */
    public void setCommentWrapper(CommentWrapperDTO commentWrapper) {
        mCommentWrapper = commentWrapper;
        mCardComments = null;
        if (mCommentWrapper != null && mCommentWrapper.comments != null) {
            if (mCommentMap == null) {
                mCommentMap = new HashMap<>();
            }
            mCommentMap.clear();
            for (CommentDTO commentDto : mCommentWrapper.comments) {
                mCommentMap.put(commentDto.parentId, commentDto);
            }
        }
    }

    /**
     * Checks only that user results are present, the same condition getCommentsForCard needs
     * before it builds anything.
     */
    public boolean hasComments() {
        return mCommentWrapper != null && mCommentWrapper.results != null;
    }

    public CommentResultDTO getCommentResult() {
        return mCommentResultDTO;
    }

    /**
     * Returns the cached list for a position, or builds it: the current user's entries first, then
     * other users' entries unless the card at that position reports isComments() false. Positions
     * past the end of the card list show all comments. With no results or a negative position an
     * empty list is returned and nothing is cached, so a call made after results arrive still
     * builds the list.
     */
    public List<BaseCommentItem> getCommentsForCard(Context context, int position) {

        if (mCardComments == null) {
            mCardComments = new SparseArray<>();
        }

        List<BaseCommentItem> comments;
        if (mCardComments.get(position) != null) {
            comments = mCardComments.get(position);
        } else {
            comments = new ArrayList<>();

            if (position >= 0 && mCommentWrapper != null && mCommentWrapper.results != null) {
                comments.addAll(getComments(context, position, true));
                boolean isNeedShowAllComments = true;
                if (mDataItems != null && position < mDataItems.size()) {
                    isNeedShowAllComments = mDataItems.get(position).isComments();
                }

                if (isNeedShowAllComments) {
                    comments.addAll(getComments(context, position, false));
                }

                mCardComments.put(position, comments);
            }
        }


        return comments;
    }

    /**
     * Resets every field, including the listener and the input form cursor, so the next item
     * starts from a blank state; the shared instance itself is kept.
     */
    public void clear() {
        mOnSynchronizationListener = null;
        mCommentWrapper = null;
        mCommentMap = null;
        mCardComments = null;
        mCommentResultDTO = null;
        mContentItem = null;
        mDataItems = null;
        mAnswerWrapperItem = null;
        mInputFormIndex = 0;
    }

    /**
     * Syncs one offline module by its id, and a missing module counts as a successful finish. The
     * sync branch runs when the module has no stored answers, when no web answers are loaded, or
     * when the stored answers carry the pending-sync flag; otherwise the loaded web answers simply
     * overwrite the stored ones.
     */
    public void synchronize(final Context context, long offlineModuleId) {
        CampusLogger.log(TAG, "Prepare synchronization");
        OfflineModule offlineModule = OfflineMode.getInstance(context).getContentController().findById(offlineModuleId);
        if (offlineModule == null) {
            CampusLogger.logE(TAG, "offline mode is null");
            finishSynchronization(true);
            return;
        }

        if (offlineModule.getNativeContentAnswerWrapper() == null || mAnswerWrapperItem == null || offlineModule.getNativeContentAnswerWrapper().isNeedSyncForNativeContent()) {
            // Type 0 goes through the guided-discussion merge, and any other type goes through
            // Carnegie Hall submission.
            if (offlineModule.getNativeContentItem().getType() == 0) {
                if (mAnswerWrapperItem != null) {
                    startBltSynchronization(context, offlineModule);
                } else {
                    // No web answers are loaded yet, so they are fetched first. Both callbacks
                    // continue into startBltSynchronization: after a failure mAnswerWrapperItem is
                    // still null, and the merge falls back to the stored answers alone.
                    final String bltId = getNativeContentId();
                    final int courseId = offlineModule.getCourseId();
                    final int courseGroupId = offlineModule.getCourseGroupId();
                    final int moduleId = offlineModule.getModuleId();

                    CampusLogger.log(TAG, "Getting answers from the web");
                    CampusConfig.getInstance(context).getAnswersForGuidedDiscussion(bltId, courseId, courseGroupId, moduleId, new HandledDataRequestCallback<GuidedDiscussionAnswerWrapperDTO>() {
                        @Override
                        public void onSuccess(GuidedDiscussionAnswerWrapperDTO result) {
                            CampusLogger.log(TAG, "SUCCESS " + result.cards.size());
                            setNativeBltAnswerWrapper(result);
                            startBltSynchronization(context, offlineModule);
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            CampusLogger.logE(TAG, "FAIL");
                            startBltSynchronization(context, offlineModule);
                        }
                    });
                }
            } else {
                // Carnegie Hall submission needs the web answers to know which cards the server
                // already completed, so without them the sync ends as failed.
                if (mAnswerWrapperItem != null) {
                    startCarnegieHallSynchronization(context, offlineModule);
                } else {
                    finishSynchronization(false);
                }
            }
        } else {
            // Nothing is pending offline, so the web answers replace the stored ones; for type 0
            // the input forms are then refreshed from the server, starting at the first form.
            CampusLogger.log(TAG, "Setting web answers for offline");
            offlineModule.setNativeAnswerWrapperItem(mAnswerWrapperItem);
            offlineModule.save();
            if (offlineModule.getNativeContentItem().getType() == 0) {
                if (offlineModule.getInputFormList() != null && !offlineModule.getInputFormList().isEmpty()) {
                    mInputFormIndex = 0;
                    getInputFormList(context, offlineModule);
                } else {
                    finishSynchronization(true);
                }
            } else {
                finishSynchronization(true);
            }
        }
    }

    /**
     * Finds modules whose stored answer wrapper is saved but not yet submitted, joining on the
     * wrapper's offline_module_id; only the listed columns are selected.
     */
    public List<OfflineModule> getOfflineModulesForSynchronization() {
        return OfflineModule.findWithQuery(OfflineModule.class, "SELECT offline.id, offline.module_title, offline.module_id, offline.course_id, " +
                "offline.course_group_id, offline.unit_id " +
                "FROM offline_module as offline " +
                "INNER JOIN Native_Content_Answer_Wrapper_Item AS answer ON offline.id = answer.offline_module_id " +
                "WHERE answer.is_Saved = 1 AND answer.submitted = 0");
    }

    /**
     * Public form that never adds the additional attempts field.
     */
    public String getAnswerForCarnegieHall(NativeContentDataItem dataItem, NativeContentAnswerItem nativeContentAnswerItem) {
        return getAnswerForCarnegieHall(dataItem, nativeContentAnswerItem, false);
    }

    /**
     * Serialises one card's answer into the JSON sent for a Carnegie Hall element, choosing the
     * shape by card type. Types 3, 5 and 6 fill a CarnegieHallCardAnswerItem that JsonMapper
     * serialises; types 4, 7 and 8 return a hand-built string. An exception while reading the
     * answer is printed and leaves the answers list short or empty, so a malformed answer still
     * yields an element instead of failing the whole submission. Attempts are included only when
     * requested and greater than zero.
     */
    private String getAnswerForCarnegieHall(NativeContentDataItem dataItem, NativeContentAnswerItem nativeContentAnswerItem, boolean isNeedAddAttempts) {

        int cardType = dataItem.getCardType();

        CarnegieHallCardAnswerItem answerItem = new CarnegieHallCardAnswerItem();
        answerItem.setElementId(dataItem.getDataId());

        List<CarnegieHallCardAnswerItem.Answer> answers = new ArrayList<>();

        CarnegieHallCardAnswerItem.Answer answer;
        switch (cardType) {
            case 3: //SingleChoice
                answer = new CarnegieHallCardAnswerItem.Answer();
                try {
                    // The stored value may be a JSON array, whose first string is parsed as the
                    // option id, or a single value read with asInt.
                    JsonNode node = nativeContentAnswerItem.getAnswers().get(0).getValue();
                    List<String> list = JsonMapper.getStringListFromNode(node);
                    int optionId;

                    if (list != null && !list.isEmpty()) {
                        optionId = Integer.valueOf(list.get(0));
                    } else {
                        optionId = node.asInt();
                    }

                    answer.setAnswerOptionId(optionId);
                    answers.add(answer);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 4:
            case 7:
            case 8: {
                // Starts empty, so a missing or unreadable answer is sent as an empty string.
                String inputQuestion = "";
                try {
                    JsonNode node = nativeContentAnswerItem.getAnswers().get(0).getValue();
                    inputQuestion = node.asText();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Escape the answer so it stays a valid JSON string value
                String escapedQuestion = inputQuestion.replace("\\", "\\\\").replace("\"", "\\\"")
                        .replace("\n", "\\n").replace("\r", "\\r").replace("\t", "\\t");

                // Backslashes are doubled before quotes and control characters are escaped, so the
                // backslashes those later steps add are not doubled again. With element id 12,
                // answer ok and 2 attempts this returns {"element_id":12, "answer":"ok",
                // "additional_attempts": 2}; without attempts the last field is dropped.
                return isNeedAddAttempts && nativeContentAnswerItem.getAttempts() > 0 ?
                        "{\"element_id\":" + dataItem.getDataId() + ", \"answer\":\"" + escapedQuestion + "\", \"additional_attempts\": " + nativeContentAnswerItem.getAttempts() + "}" :
                        "{\"element_id\":" + dataItem.getDataId() + ", \"answer\":\"" + escapedQuestion + "\"}";
            }
            case 5: //FillInTheBlank
                try {
                    // Short answers pair by index with the card's short-answer definitions, and
                    // each value is sent with that definition's dataId as its option id. If there
                    // are more user answers than definitions, the index lookup throws and the
                    // answers gathered so far are kept.
                    JsonNode node = nativeContentAnswerItem.getAnswers().get(0).getValue();

                    List<String> shortAnswers = JsonMapper.getStringListFromNode(node);
                    List<NativeContentShortAnswerItem> answersData = dataItem.getShortAnswers();
                    for (int i = 0; i < shortAnswers.size(); i++) {
                        CarnegieHallCardAnswerItem.Answer shortAnswer = new CarnegieHallCardAnswerItem.Answer();
                        shortAnswer.setValue(shortAnswers.get(i));
                        shortAnswer.setAnswerOptionId(Integer.valueOf(answersData.get(i).dataId));
                        answers.add(shortAnswer);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 6: //Matching
                try {
                    // Matching answers also align by index: the i-th chosen answer is sent against
                    // the i-th option's _id.
                    JsonNode node = nativeContentAnswerItem.getAnswers().get(0).getValue();
                    List<NativeContentMatchingKeyItem> matchingAnswers = JsonMapper.getListFromNode(node, NativeContentMatchingKeyItem.class);
                    List<NativeContentOptionItem> options = dataItem.getOptions();
                    for (int i = 0; i < matchingAnswers.size(); i++) {
                        NativeContentMatchingKeyItem item = matchingAnswers.get(i);
                        CarnegieHallCardAnswerItem.Answer matchingAnswer = new CarnegieHallCardAnswerItem.Answer();
                        matchingAnswer.setValue(item.answer);
                        matchingAnswer.setAnswerOptionId(options.get(i)._id);
                        answers.add(matchingAnswer);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Any other card type is sent with an empty answers list.
            default:
                break;
        }

        answerItem.setAnswers(answers);
        if (isNeedAddAttempts && nativeContentAnswerItem.getAttempts() > 0) {
            answerItem.setAttempts(nativeContentAnswerItem.getAttempts());
        }

        return JsonMapper.string(answerItem);
    }

    /**
     * Collects, for one card position, a user entry for each qualifying result, followed by that
     * user's non-deleted comments marked with commentType 1 and the thread's parentId. With
     * isAddOnlyMyComments it keeps only the current user's results, submitted or not; otherwise
     * only other users' submitted results. Results lacking a user or cards, or having no card at
     * this position, are skipped. Requires mCommentWrapper and its results to be non-null, which
     * getCommentsForCard checks first.
     */
    private List<BaseCommentItem> getComments(Context context, int position, boolean isAddOnlyMyComments) {
        List<BaseCommentItem> comments = new ArrayList<>();
        String userId = CampusConfig.getInstance(context).getUserIdString();
        for (CommentResultDTO resultDTO : mCommentWrapper.results) {

            //Skip invalid results and results of the wrong author for this pass
            if (resultDTO == null || resultDTO.user == null || resultDTO.cards == null ||
                    position >= resultDTO.cards.size() || (!isAddOnlyMyComments && !resultDTO.submitted) ||
                    (isAddOnlyMyComments && !resultDTO.userId.equalsIgnoreCase(userId)) ||
                    (!isAddOnlyMyComments && resultDTO.userId.equalsIgnoreCase(userId))) {
                continue;
            }

            // Only reached for the current user in the own-comments pass, since the other pass
            // skips that user.
            if (resultDTO.userId.equalsIgnoreCase(userId)) {
                mCommentResultDTO = resultDTO;
            }

            GuidedDiscussionAnswerDTO card = resultDTO.cards.get(position);
            //Is that card has answers for user?
            if (card == null || card.answers == null || card.answers.isEmpty()) {
                continue;
            }

            UserItem user = new UserItem();
            user.id = resultDTO.user.id;
            user.name = resultDTO.user.name;
            user.thumbnailUrl = resultDTO.user.thumbnailUrl;
            user.answer = new NativeContentAnswerItem();
            card.copyToNativeContent(user.answer);
            comments.add(user);

            // Threads are looked up by the _id of the card's first answer; a user with no thread
            // still appears, without recommendations or replies.
            CommentDTO commentDTO = mCommentMap == null ? null : mCommentMap.get(card.answers.get(0)._id);
            //Is that comment has actual information?
            if (commentDTO == null) {
                continue;
            }

            user.numRecommendations = commentDTO.numRecommendations;
            user.recommendations = commentDTO.recommendations;

            if (commentDTO.comments == null) {
                continue;
            }

            for (CommentItem item : commentDTO.comments) {
                if (!item.deleted) {
                    item.commentType = 1;
                    item.parentId = commentDTO.parentId;
                    comments.add(item);
                }
            }

            // In the own pass, stops after the first own result whose thread has comments.
            if (isAddOnlyMyComments) {
                break;
            }
        }

        return comments;
    }

    /**
     * Converts the padded current answers into the DTO posted for guided discussions.
     */
    private GuidedDiscussionAnswerWrapperDTO getAnswerWrapper() {
        GuidedDiscussionAnswerWrapperDTO bltAnswerWrapper = new GuidedDiscussionAnswerWrapperDTO();
        getNativeContentAnswerWrapper().copyToNativeBlt(bltAnswerWrapper);
        return bltAnswerWrapper;
    }

    /**
     * Builds the submissions body from the stored answers, matching web answers and data items by
     * index. A card is sent only if it was completed or viewed offline and the web copy is not yet
     * completed. The web list comes from the padded getter, so it has at least as many cards as
     * there are data items. With eligible cards A and B the body is { "submissions": [A,B]}, and
     * with none it is { "submissions": []}. Requires mContentItem to be set, since its data id
     * names the target.
     */
    private void startCarnegieHallSynchronization(final Context context, final OfflineModule offlineModule) {
        List<NativeContentAnswerItem> answerItems = offlineModule.getNativeContentAnswerWrapper().getCards();
        List<NativeContentDataItem> dataItems = offlineModule.getNativeContentDataItems();
        List<NativeContentAnswerItem> serverAnswerItems = getNativeContentAnswerWrapper().getCards();
        StringBuilder sb = new StringBuilder();
        sb.append("{ \"submissions\": [");

        boolean isNeedDeleteLastChar = false;
        for (int i = 0; i < answerItems.size(); i++) {
            NativeContentAnswerItem answerItem = answerItems.get(i);
            NativeContentAnswerItem serverAnswerItem = serverAnswerItems.get(i);
            if ((!answerItem.isCompleted() && !answerItem.isViewed()) || serverAnswerItem.isCompleted()) {
                continue;
            }
            NativeContentDataItem dataItem = dataItems.get(i);
            String answer = getAnswerForCarnegieHall(dataItem, answerItem, true);
            sb.append(answer).append(",");
            isNeedDeleteLastChar = true;
        }

        // Removes the comma left after the last element so the array stays valid JSON.
        if (isNeedDeleteLastChar) {
            sb.deleteCharAt(sb.length() - 1);
        }

        sb.append("]}");

        CampusLogger.log(TAG, "all CarnegieHall answers: ");
        CampusLogger.log(TAG, "        " + sb.toString());
        // After a successful post the server state is read back instead of keeping the local copy;
        // a failed post ends the sync as failed and leaves the pending flag set.
        CampusConfig.getInstance(context).setCarnegieHallAnswers(mContentItem.getDataId(), offlineModule.getModuleId(), sb.toString(), new HandledDataRequestCallback<String>() {
            @Override
            public void onSuccess(String result) {
                pullCarnegieHallAnswers(context, offlineModule);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null) {
                    error.printStackTrace();
                }
                finishSynchronization(false);
            }
        });
    }

    /**
     * Fetches all submissions, keeps the newest one per element by createdAt, and rebuilds the
     * answers as one entry per offline data item in data item order, using an empty submission for
     * elements with none. If two submissions for one element have createdAt values parsing to 100
     * and 200, the second is kept, and equal times keep the first one seen. The rebuilt answers
     * replace both mAnswerWrapperItem and the module's stored wrapper before the sync is marked
     * done.
     */
    @SuppressLint("UseSparseArrays")
    private void pullCarnegieHallAnswers(final Context context, final OfflineModule offlineModule) {
        CampusConfig.getInstance(context).getCarnegieHall(mContentItem.getData(), offlineModule.getModuleId(), new HandledDataRequestCallback<CarnegieHallWrapperDTO>() {
            @Override
            public void onSuccess(CarnegieHallWrapperDTO result) {
                HashMap<Integer, CarnegieHallSubmissionDTO> submissions = new HashMap<>();
                for (CarnegieHallSubmissionDTO dto : result.submissions) {
                    CarnegieHallSubmissionDTO temp = submissions.get(dto.elementId);
                    if (temp != null) {
                        if (DateUtils.getNativeBltDateTime(dto.createdAt) > DateUtils.getNativeBltDateTime(temp.createdAt)) {
                            submissions.put(dto.elementId, dto);
                        }
                    } else {
                        submissions.put(dto.elementId, dto);
                    }
                }

                List<NativeContentDataItem> dataItemList = offlineModule.getNativeContentDataItems();
                List<CarnegieHallSubmissionDTO> submissionList = new ArrayList<>();
                for (NativeContentDataItem dataItem : dataItemList) {
                    CarnegieHallSubmissionDTO temp = submissions.get(dataItem.getDataId());
                    if (temp == null) {
                        temp = new CarnegieHallSubmissionDTO();
                        temp.elementId = dataItem.getDataId();
                    }
                    submissionList.add(temp);
                }

                setCarnegieHallSubmissions(submissionList);
                offlineModule.setNativeAnswerWrapperItem(mAnswerWrapperItem);
                offlineModule.save();

                finishSynchronization(true);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null) {
                    error.printStackTrace();
                }
                finishSynchronization(false);
            }
        });
    }

    /**
     * Merges the answers, then posts the merged wrapper only if the merge found a difference. The
     * input form step runs whether the post succeeds or fails, so a failed post does not stop the
     * forms from syncing, and the sync can still end as done.
     */
    private void startBltSynchronization(final Context context, final OfflineModule offlineModule) {
        final SyncHelper syncHelper = synchronizeAnswers(offlineModule);
        CampusLogger.log(TAG, "Best new time is = " + syncHelper.bestNewTime + "; best old time is " + syncHelper.bestOldTime + "; is need sync = " + syncHelper.isNeedSynchronize);
        if (syncHelper.isNeedSynchronize) {
            CampusConfig.getInstance(context).postAnswersForGuidedDiscussion(offlineModule.getNativeContentItem().getData(),
                    offlineModule.getCourseId(), offlineModule.getCourseGroupId(), offlineModule.getModuleId(), getAnswerWrapper(), new HandledDataRequestCallback<Object>() {
                        @Override
                        public void onSuccess(Object result) {
                            checkInputFormData(syncHelper, context, offlineModule);
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            checkInputFormData(syncHelper, context, offlineModule);
                        }
                    });
        } else {
            checkInputFormData(syncHelper, context, offlineModule);
        }
    }

    /**
     * Merges the loaded web answers with the module's stored answers and reports whether the
     * server needs the result. With no web cards, the stored answers are adopted and pushed if
     * they have cards, and bestOldTime becomes 1 so that input forms are pushed. If the web copy
     * is submitted and the stored one is not, the web copy overwrites the stored one with no post,
     * and bestNewTime becomes 1 so that forms are pulled. Otherwise cards are merged one by one
     * into the stored copy, and mAnswerWrapperItem ends up as that stored wrapper, so
     * getAnswerWrapper posts the merged state.
     */
    private SyncHelper synchronizeAnswers(OfflineModule offlineModule) {
        CampusLogger.log(TAG, "Synchronization started");
        NativeContentAnswerWrapperItem answerWrapper = offlineModule.getNativeContentAnswerWrapper();

        SyncHelper syncHelper = new SyncHelper();
        if (mAnswerWrapperItem == null || mAnswerWrapperItem.getCards() == null || mAnswerWrapperItem.getCards().isEmpty()) {
            CampusLogger.log(TAG, "Web answers equals null");
            mAnswerWrapperItem = answerWrapper;
            syncHelper.isNeedSynchronize = answerWrapper != null && answerWrapper.getCards() != null;

            syncHelper.bestOldTime = 1;
        } else {
            if (answerWrapper != null && mAnswerWrapperItem.isSubmitted() && !answerWrapper.isSubmitted()) {
                CampusLogger.log(TAG, "Web answers was submitted");
                offlineModule.setNativeAnswerWrapperItem(mAnswerWrapperItem);
                offlineModule.save();
                syncHelper.isNeedSynchronize = false;
                syncHelper.bestNewTime = 1;
            } else {

                List<NativeContentAnswerItem> oldCards;

                if (answerWrapper != null) {
                    oldCards = answerWrapper.getCards();
                } else {
                    oldCards = null;
                }

                List<NativeContentAnswerItem> newCards = mAnswerWrapperItem.getCards();

                if (oldCards != null) {
                    CampusLogger.log(TAG, "Offline answers size is " + oldCards.size());
                    // Web cards are indexed by card id, so the two lists may differ in order and
                    // length; stored cards without a web match are left unchanged.
                    SparseArray<NativeContentAnswerItem> newCardSet = new SparseArray<>();
                    for (NativeContentAnswerItem newCard : newCards) {
                        newCardSet.put(newCard.getCardId(), newCard);
                    }

                    for (int i = 0; i < oldCards.size(); i++) {
                        boolean isNeedSave = false;
                        NativeContentAnswerItem oldCard = oldCards.get(i);
                        NativeContentAnswerItem newCard = newCardSet.get(oldCard.getCardId());
                        if (newCard != null) {
                            // Completed, viewed and attempts only move forward in the stored copy:
                            // a true web flag or a higher web attempt count is copied in, while
                            // the reverse difference is kept but still flags a post so the server
                            // catches up.
                            if (newCard.isCompleted() != oldCard.isCompleted()) {
                                if (newCard.isCompleted()) {
                                    isNeedSave = true;
                                    oldCard.setCompleted(true);
                                }
                                syncHelper.isNeedSynchronize = true;
                            }

                            if (newCard.isViewed() != oldCard.isViewed()) {
                                if (newCard.isViewed()) {
                                    isNeedSave = true;
                                    oldCard.setViewed(true);
                                }
                                syncHelper.isNeedSynchronize = true;
                            }

                            if (newCard.getAttempts() != oldCard.getAttempts()) {
                                if (newCard.getAttempts() > oldCard.getAttempts()) {
                                    isNeedSave = true;
                                    oldCard.setAttempts(newCard.getAttempts());
                                }
                                syncHelper.isNeedSynchronize = true;
                            }

                            List<NativeContentAnswerItem.AnswerItem> oldAnswers = oldCard.getAnswers();
                            List<NativeContentAnswerItem.AnswerItem> newAnswers = newCard.getAnswers();
                            // When the stored card has no answers, the web answers are taken
                            // whole; when both have the same count they are compared pair by pair;
                            // differing non-zero counts are left alone.
                            if (newAnswers != null && !newAnswers.isEmpty()) {
                                if (oldAnswers == null || oldAnswers.isEmpty()) {
                                    oldCard.setAnswers(newAnswers);
                                    isNeedSave = true;
                                    syncHelper.isNeedSynchronize = true;
                                } else if (oldAnswers.size() == newAnswers.size()) {
                                    for (int j = 0; j < oldAnswers.size(); j++) {
                                        NativeContentAnswerItem.AnswerItem oldAnswerItem = oldAnswers.get(j);
                                        NativeContentAnswerItem.AnswerItem newAnswerItem = newAnswers.get(j);

                                        // Both timestamps feed the running maxima before any other
                                        // check, so bestOldTime and bestNewTime cover every
                                        // compared pair.
                                        long oldTime = DateUtils.getNativeBltDateTime(oldAnswerItem.getTimestamp());
                                        long newTime = DateUtils.getNativeBltDateTime(newAnswerItem.getTimestamp());

                                        if (oldTime > syncHelper.bestOldTime) {
                                            syncHelper.bestOldTime = oldTime;
                                        }

                                        if (newTime > syncHelper.bestNewTime) {
                                            syncHelper.bestNewTime = newTime;
                                        }

                                        // A timestamp yielding -1 cannot be ordered, so the web
                                        // value is copied only to fill an empty stored value.
                                        // Otherwise the newer web value wins, and a newer stored
                                        // value is kept but flags a post. For example, stored 100
                                        // and web 200 copy the web value, while stored 200 and web
                                        // 100 keep the stored value and set isNeedSynchronize.
                                        if (oldTime == -1 || newTime == -1) {
                                            if (oldAnswerItem.getValue() == null && newAnswerItem.getValue() != null) {
                                                oldAnswerItem.setTimestamp(newAnswerItem.getTimestamp());
                                                oldAnswerItem.setValue(newAnswerItem.getValue());
                                                isNeedSave = true;
                                                syncHelper.isNeedSynchronize = true;
                                            }
                                        } else if (newTime > oldTime) {
                                            oldAnswerItem.setTimestamp(newAnswerItem.getTimestamp());
                                            oldAnswerItem.setValue(newAnswerItem.getValue());
                                            isNeedSave = true;
                                            syncHelper.isNeedSynchronize = true;
                                        } else if (newTime != oldTime) {
                                            syncHelper.isNeedSynchronize = true;
                                        }
                                    }
                                }
                            }
                        }

                        // Each changed card is saved against the stored wrapper's id;
                        // answerWrapper is non-null here because oldCards came from it.
                        if (isNeedSave) {
                            oldCard.save((long) answerWrapper.getId());
                        }
                    }
                } else {
                    // The module has no stored cards, so the web answers become the stored copy as
                    // they are.
                    CampusLogger.log(TAG, "Saving web answers...");
                    offlineModule.setNativeAnswerWrapperItem(mAnswerWrapperItem);
                    offlineModule.save();
                }

                mAnswerWrapperItem = offlineModule.getNativeContentAnswerWrapper();
            }
        }

        return syncHelper;
    }

    /**
     * Restarts the form cursor at 0 and picks a direction: when the newest web answer time is
     * strictly later than the newest stored one, forms are pulled from the server; otherwise, ties
     * included, the stored forms are pushed. With no forms the sync ends as done.
     */
    private void checkInputFormData(final SyncHelper syncHelper, final Context context, final OfflineModule offlineModule) {
        if (offlineModule.getInputFormList() != null && !offlineModule.getInputFormList().isEmpty()) {
            mInputFormIndex = 0;
            if (syncHelper.bestNewTime > syncHelper.bestOldTime) {
                getInputFormList(context, offlineModule);
            } else {
                postInputFormList(context, offlineModule);
            }
        } else {
            finishSynchronization(true);
        }
    }

    /**
     * Handles one form per call and recurses from the success callback, so forms are fetched
     * strictly one after another. Each stored question with a matching _id in the server copy
     * takes the server answer and is saved under the form's id; questions missing from the server
     * copy keep their answers. A failed fetch ends the whole sync as failed and leaves the
     * remaining forms untouched.
     */
    private void getInputFormList(final Context context, final OfflineModule offlineModule) {
        List<NativeContentInputFormWrapperDTO> inputFormList = offlineModule.getInputFormList();
        if (mInputFormIndex < inputFormList.size()) {
            final NativeContentInputFormWrapperDTO wrapperDTO = inputFormList.get(mInputFormIndex);
            mInputFormIndex++;
            CampusConfig.getInstance(context).getInputFormData(wrapperDTO._id, offlineModule.getCourseId(), new HandledDataRequestCallback<NativeContentInputFormWrapperDTO>() {
                @Override
                public void onSuccess(NativeContentInputFormWrapperDTO result) {
                    List<NativeContentInputFormDTO> oldQuestions = wrapperDTO.questions;
                    List<NativeContentInputFormDTO> newQuestions = result.questions;

                    Map<String, NativeContentInputFormDTO> newQuestionsSet = new HashMap<>();
                    for (NativeContentInputFormDTO question : newQuestions) {
                        newQuestionsSet.put(question._id, question);
                    }

                    for (NativeContentInputFormDTO oldQuestion : oldQuestions) {
                        NativeContentInputFormDTO newQuestion = newQuestionsSet.get(oldQuestion._id);
                        if (newQuestion != null) {
                            oldQuestion.answer = newQuestion.answer;
                            oldQuestion.save((long) wrapperDTO.getId());
                        }
                    }

                    getInputFormList(context, offlineModule);
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    finishSynchronization(false);
                }
            });

        } else {
            finishSynchronization(true);
        }
    }

    /**
     * Posts forms one at a time from the cursor. A form is posted only if every question has a
     * non-empty answer text; otherwise it is skipped by recursing straight to the next form. Post
     * failures are ignored and the chain continues, so the sync ends as done once the cursor
     * passes the last form.
     */
    private void postInputFormList(final Context context, final OfflineModule offlineModule) {
        List<NativeContentInputFormWrapperDTO> inputFormList = offlineModule.getInputFormList();
        if (mInputFormIndex < inputFormList.size()) {
            NativeContentInputFormWrapperDTO wrapperDTO = inputFormList.get(mInputFormIndex);
            mInputFormIndex++;

            for (NativeContentInputFormDTO question : wrapperDTO.questions) {
                if (question.answer == null || TextUtils.isEmpty(question.answer.asText())) {
                    postInputFormList(context, offlineModule);
                    return;
                }
            }

            CampusConfig.getInstance(context).postInputFormData(wrapperDTO._id, offlineModule.getCourseId(), wrapperDTO, new HandledDataRequestCallback<Object>() {
                @Override
                public void onSuccess(Object result) {
                    postInputFormList(context, offlineModule);
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    postInputFormList(context, offlineModule);
                }
            });
        } else {
            finishSynchronization(true);
        }
    }

    /**
     * On success the pending-sync flag on the current answers is cleared and saved. The listener
     * is notified on both outcomes, and isDone is not passed on to it.
     */
    private void finishSynchronization(boolean isDone) {
        CampusLogger.log(TAG, "finish synchronization. " + isDone);
        if (isDone && mAnswerWrapperItem != null) {
            mAnswerWrapperItem.setNeedSyncForNativeContent(false);
            mAnswerWrapperItem.save();
        }

        if (mOnSynchronizationListener != null) {
            mOnSynchronizationListener.onFinished();
        }
    }

    /**
     * Callback for the end of a synchronize run, invoked when a chain finishes, whatever its
     * outcome.
     */
    public interface OnSynchronizationListener {
        void onFinished();
    }
}
