/*
 * Drives a native content card and its discussion, which comes from one of two sources. For BLT
 * content (content type 0 in NativeContentHelper), the comments already cached in that singleton
 * helper are listed. Any other content is fetched as Carnegie Hall data in a chain of three
 * requests: submissions, then comments, then users. The host starts that chain through
 * loadCarnegieHallSubmissions. Both sources end in showDiscussion, which builds a new adapter that
 * calls back into this fragment for answers, recommendations, comments, dialogs and fullscreen
 * video. After the server accepts a change, reloadDiscussion runs; for BLT content it posts a
 * DiscussionChangeEvent that each card registered on EventBus (between onStart and onStop) answers
 * by listing its discussion again.
 */
package com.ixletix.android.campus.ui.native_content.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.volley.VolleyError;
import com.fasterxml.jackson.databind.JsonNode;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.adapters.NativeContentDiscussionAdapter;
import com.ixletix.android.campus.domain.native_content.NativeBltBackPressedListener;
import com.ixletix.android.campus.domain.native_content.OnNativeBltListener;
import com.ixletix.android.campus.model.carnegie_hall.network.CarnegieHallCommentItem;
import com.ixletix.android.campus.model.carnegie_hall.network.CarnegieHallSubmissionDTO;
import com.ixletix.android.campus.model.carnegie_hall.network.CarnegieHallUserItem;
import com.ixletix.android.campus.model.event.native_content.DiscussionChangeEvent;
import com.ixletix.android.campus.model.native_blt.comments.BaseCommentItem;
import com.ixletix.android.campus.model.native_blt.comments.CommentItem;
import com.ixletix.android.campus.model.native_blt.comments.RecommendationItem;
import com.ixletix.android.campus.model.native_blt.comments.UserItem;
import com.ixletix.android.campus.model.native_blt.comments.network.CommentResponseDTO;
import com.ixletix.android.campus.model.native_blt.comments.network.CommentResultDTO;
import com.ixletix.android.campus.model.native_blt.comments.network.CommentWrapperDTO;
import com.ixletix.android.campus.model.native_blt.comments.network.RecommendationResponseDTO;
import com.ixletix.android.campus.model.native_content.NativeContentAnswerItem;
import com.ixletix.android.campus.model.native_content.NativeContentChoiceItem;
import com.ixletix.android.campus.model.native_content.NativeContentDataItem;
import com.ixletix.android.campus.model.native_content.NativeContentMatchingKeyItem;
import com.ixletix.android.campus.network.HandledDataRequestCallback;
import com.ixletix.android.campus.network.dto.LoginResponse;
import com.ixletix.android.campus.network.json.JsonMapper;
import com.ixletix.android.campus.ui.base.activity.AbstractMediaSelectActivity;
import com.ixletix.android.campus.ui.native_content.activity.NativeContentPostCommentActivityAutoBundle;
import com.ixletix.android.campus.util.CampusLogger;
import com.ixletix.android.campus.util.DateUtils;
import com.ixletix.android.campus.util.NativeContentHelper;
import com.ixletix.android.campus.util.NativeContentUtils;
import com.ixletix.android.campus.util.Utils;
import com.ixletix.android.campus.view.CustomLinearLayoutManager;
import com.ixletix.android.campus.view.video.KalturaVideoHolder;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Base of the native content cards shown by NativeContentActivity. It inflates the card's layout
 * (getContentId), binds its views, hands the subclass the host's callbacks, and runs the card's
 * discussion: once answers are submitted, the answers of the other users and their comments are
 * listed in R.id.discussion_recycler (when the layout has one), with the card's own header and
 * answer views (getHeaderView, getViewForFirstComment) moved into the first row. Users can
 * comment, recommend, delete their comments and play the video answers there.
 */
public abstract class NativeContentBaseFragment extends Fragment
        implements NativeContentDiscussionAdapter.OnDiscussionListener, NativeBltBackPressedListener {

    /**
     * Used in log messages and also handed to CustomLinearLayoutManager as its name.
     */
    private static final String TAG = NativeContentBaseFragment.class.getSimpleName();
    /**
     * Request code of the comment editor started in onPostComment; onActivityResult reloads the
     * discussion only for this code together with RESULT_OK.
     */
    private static final int REQUEST_CODE_POST_COMMENT = 310;

    /**
     * Stays null for card layouts without this id, so every discussion path checks it before use.
     */
    @Nullable
    @BindView(R.id.discussion_recycler)
    protected RecyclerView mDiscussionRecycler;

    /**
     * Set in onAttach; the null checks throughout cover calls made before the fragment is
     * attached.
     */
    protected Context mContext;
    /**
     * Each host callback is set only when the attached context implements its type, and all three
     * are cleared in onDetach, so callers must check for null.
     */
    protected OnNativeBltListener mOnNativeBltListener;
    protected KalturaVideoHolder.ToggledFullscreenCallback mToggledFullscreenCallback;
    protected AbstractMediaSelectActivity mAbstractMediaSelectActivity;

    /**
     * Holds the ButterKnife binding made in onViewCreated until onDestroyView releases it.
     */
    private Unbinder mUnbinder;
    /**
     * The discussion video that is currently fullscreen, kept so that a back press or a rotation
     * event can take it out of fullscreen.
     */
    private KalturaVideoHolder mFullscreenDiscussionVideo;

    /**
     * Ids of the last Carnegie Hall discussion load, used to load it again after a change.
     */
    private int mSegmentId = -1;
    /**
     * -1 means no Carnegie Hall load has happened yet; reloadDiscussion only repeats a load when
     * mElementId is not -1.
     */
    private int mElementId = -1;
    private int mModuleId = -1;

    // =============================================================================================
    // Card contract
    // =============================================================================================

    /**
     * Called from onCreate(Bundle), once the host's callbacks are set: read the arguments and the
     * card's data here.
     */
    public abstract void onCreate();

    /**
     * @return layout of the card
     */
    protected abstract int getContentId();

    /**
     * @return position of the card, or -1 for a card without discussion
     */
    protected int getCardPosition() {
        // With -1, showBltDiscussion and getOwnAnswerId return at once and getDataItem yields
        // null, so the card gets no BLT discussion.
        return -1;
    }

    /**
     * @return view put above the first discussion row, or null
     */
    protected View getHeaderView() {
        // With null, the adapter is given no header view.
        return null;
    }

    /**
     * @return the card's own answer view, shown as the first discussion row, or null
     */
    protected View getViewForFirstComment() {
        // With null, the adapter is given no view of the card's own answer.
        return null;
    }

    /**
     * Called by the host when it stored a Carnegie Hall answer of the current card.
     */
    public void onGetCarnegieHallAnswer() {
    }

    // =============================================================================================
    // Lifecycle
    // =============================================================================================

    @Override
    public void onAttach(Context context) {
        // The context is stored first so that the subclass's onCreate, which runs after attach,
        // can already use it.
        super.onAttach(context);
        mContext = context;
        // A host that lacks an interface leaves the matching field null, and the calls that depend
        // on it are then skipped.
        if (context instanceof OnNativeBltListener) {
            mOnNativeBltListener = (OnNativeBltListener) context;
        }
        if (context instanceof KalturaVideoHolder.ToggledFullscreenCallback) {
            mToggledFullscreenCallback = (KalturaVideoHolder.ToggledFullscreenCallback) context;
        }
        if (context instanceof AbstractMediaSelectActivity) {
            mAbstractMediaSelectActivity = (AbstractMediaSelectActivity) context;
        }
    }

    @Override
    public void onDetach() {
        // The host references are dropped before super.onDetach, so no callback reaches a host the
        // fragment has left.
        mOnNativeBltListener = null;
        mToggledFullscreenCallback = null;
        mAbstractMediaSelectActivity = null;
        super.onDetach();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after onAttach, so the subclass has mContext and the host callbacks; it also runs
        // before onCreateView, so data read here can decide getContentId.
        onCreate();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager itself adds the returned view to the
        // container.
        return inflater.inflate(getContentId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding fills the @BindView fields from this view; since the recycler field is
        // @Nullable, a layout without the id leaves it null.
        mUnbinder = ButterKnife.bind(this, view);

        if (mDiscussionRecycler != null) {
            mDiscussionRecycler.setLayoutManager(new CustomLinearLayoutManager(mContext, TAG));
            // Shown once there is a discussion to list.
            mDiscussionRecycler.setVisibility(View.GONE);
            // Only BLT content whose comments are already cached is listed here; Carnegie Hall
            // content waits until the host calls loadCarnegieHallSubmissions.
            if (isBltContent() && NativeContentHelper.getInstance().hasComments()) {
                showBltDiscussion();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // EventBus throws if a subscriber registers twice, so registration is checked first; the
        // card receives DiscussionChangeEvent only while it is started.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        // Unregistering is likewise guarded, so a stop without a matching registration does not
        // fail.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // The holder belongs to the view being destroyed; once it is dropped, onBackButtonPressed
        // returns false and leaves the back press to the host.
        mFullscreenDiscussionVideo = null;
        if (mUnbinder != null) {
            // Unbinding clears the bound views, which also sets mDiscussionRecycler back to null.
            mUnbinder.unbind();
            mUnbinder = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The comment is on the server now; the discussion is loaded again to show it.
        if (requestCode == REQUEST_CODE_POST_COMMENT && resultCode == Activity.RESULT_OK) {
            reloadDiscussion();
        }
    }

    /**
     * Leaves a fullscreen discussion video first.
     */
    @Override
    public boolean onBackButtonPressed() {
        // Returns true to consume the back press only when a discussion video is fullscreen;
        // otherwise the host handles it.
        if (mFullscreenDiscussionVideo != null && mFullscreenDiscussionVideo.isFullscreen()) {
            mFullscreenDiscussionVideo.setFullscreen(false);
            return true;
        }
        return false;
    }

    /**
     * 0: the BLT comments were (re)loaded; 2: fullscreen was left by rotating the device.
     */
    public void onEvent(@NonNull DiscussionChangeEvent event) {
        // State 0 comes from reloadDiscussion after the helper's comments are replaced; each
        // registered card rebuilds its own list from its card position.
        if (event.state == 0) {
            if (isBltContent()) {
                showBltDiscussion();
            }
        } else if (event.state == 2) {
            // Leaves fullscreen on the stored holder only; no host callback is made here.
            if (mFullscreenDiscussionVideo != null) {
                mFullscreenDiscussionVideo.setFullscreen(false);
            }
        }
    }

    /**
     * Posts a video the user uploaded while the module is already submitted: it becomes a video
     * comment on the user's own answer of this card (BLT content). The comment names the video as
     * answers do (kaltura://partner/entry), which is what the discussion rows play.
     */
    public void onVideoUploaded(String entryId) {
        // Three things are needed: the guided discussion ids, the user's own answer id on this
        // card, and the logged-in session for the partner id.
        CommentResultDTO ids = NativeContentHelper.getInstance().getCommentResult();
        String answerId = getOwnAnswerId();
        LoginResponse session = mContext == null ? null : CampusConfig.getInstance(mContext).getSession();
        // When any of them is missing, the video is only logged, and no dialog or request is made.
        if (!isBltContent() || ids == null || TextUtils.isEmpty(answerId) || session == null) {
            CampusLogger.log(TAG, "No discussion answer to attach the video " + entryId + " to");
            return;
        }
        // The dialog shown here is hidden by reloadingCallback, on success as well as on failure.
        onShowDialog(0);
        String videoRef = "kaltura://" + session.kaltura_partner_id + "/" + entryId;
        // The body text is empty and the video reference is set; the parent is the user's own
        // answer, and the comment id is empty, whereas onRemoveComment fills it in.
        CampusConfig.getInstance(mContext).postCommentForDiscussion("", videoRef, ids.guidedDiscussionId, ids.courseId,
                ids.sectionId, ids.moduleId, answerId, "", reloadingCallback());
    }

    // =============================================================================================
    // Helpers for the cards
    // =============================================================================================

    /**
     * @return true when a downloaded module is shown without a connection
     */
    protected boolean isInOfflineMode() {
        // True only if the host has an offline module and the device is not online; before attach
        // this is always false.
        return mOnNativeBltListener != null && mOnNativeBltListener.getOfflineModule() != null
                && mContext != null && !Utils.isOnline(mContext);
    }

    /**
     * @return index of the choice that the answer holds (its value, or the first value of a list),
     * or -1
     */
    protected int getAnswerIndexForChoiceQuestion(NativeContentDataItem dataItem, NativeContentAnswerItem.AnswerItem answerItem) {
        // Returns -1 if any input or the answer's value is null.
        if (dataItem == null || dataItem.getChoices() == null || answerItem == null || answerItem.getValue() == null) {
            return -1;
        }
        JsonNode value = answerItem.getValue();
        // A list answer is matched on its first element, and an empty list gives -1.
        if (value.isArray()) {
            if (value.size() == 0) {
                return -1;
            }
            value = value.get(0);
        }
        // Matching compares text, so a numeric 2 and a string "2" are equal; for example, answer
        // ["b"] against choice values a, b, c gives 1.
        String answer = value.asText();
        List<NativeContentChoiceItem> choices = dataItem.getChoices();
        for (int i = 0; i < choices.size(); i++) {
            JsonNode choiceValue = choices.get(i).value;
            if (choiceValue != null && choiceValue.asText().equals(answer)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Puts a WebView showing the HTML in place of the text view, with the same layout params.
     */
    protected void replaceTextViewWithWebView(TextView textView, String html) {
        // A view without a ViewGroup parent is left as it is.
        ViewParent parent = textView.getParent();
        if (!(parent instanceof ViewGroup)) {
            return;
        }
        ViewGroup group = (ViewGroup) parent;
        // The index is read before the text view is removed, so the WebView takes the same slot;
        // the layout params are still held by the removed view.
        int index = group.indexOfChild(textView);
        // The HTML is passed through getNativeContentHtmlText before it is shown.
        WebView webView = getWebViewWithContent(NativeContentUtils.getNativeContentHtmlText(html));
        group.removeView(textView);
        group.addView(webView, index, textView.getLayoutParams());
    }

    /**
     * @param content HTML to show, or null for an empty view
     */
    protected WebView getWebViewWithContent(String content) {
        // False means only video links are handled, not every link.
        return getWebViewWithContent(content, false);
    }

    /**
     * @param content          HTML to show, or null for an empty view
     * @param needProcessLinks true to open every link in the browser, not only video links
     */
    protected WebView getWebViewWithContent(String content, boolean needProcessLinks) {
        return NativeContentUtils.getWebViewWithContent(mContext, content, needProcessLinks);
    }

    /**
     * Brings the first discussion row, the card's own answer, into view.
     */
    protected void scrollToFirstComment() {
        // The scroll happens only while the list is visible, that is, after showDiscussion has
        // filled it.
        if (mDiscussionRecycler != null && mDiscussionRecycler.getVisibility() == View.VISIBLE) {
            mDiscussionRecycler.scrollToPosition(0);
        }
    }

    // =============================================================================================
    // Carnegie Hall discussion
    // =============================================================================================

    /**
     * Loads the submissions of this card's element with their comments and users, and lists them.
     * The host shows its progress bar while this runs; onHideDialog ends it.
     *
     * @return false when the card has no discussion list, so nothing was loaded
     */
    public boolean loadCarnegieHallSubmissions(int segmentId, int elementId, int moduleId) {
        // Without a list or a context, nothing is stored or requested and the caller gets false.
        if (mDiscussionRecycler == null || mContext == null) {
            return false;
        }
        // The ids are stored before the request, so reloadDiscussion can repeat the load even if
        // this attempt fails.
        mSegmentId = segmentId;
        mElementId = elementId;
        mModuleId = moduleId;

        CampusConfig.getInstance(mContext).getCarnegieHallSubmissions(segmentId, elementId, moduleId,
                new HandledDataRequestCallback<List<CarnegieHallSubmissionDTO>>() {
                    @Override
                    public void onSuccess(List<CarnegieHallSubmissionDTO> result) {
                        // When no submission passes the filter, the dialog is hidden and the list
                        // is left as it was, hidden unless an earlier load filled it.
                        List<CarnegieHallSubmissionDTO> submissions = getDiscussionSubmissions(result);
                        if (submissions.isEmpty()) {
                            onHideDialog();
                        } else {
                            loadCarnegieHallComments(submissions);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        onDiscussionRequestFailed();
                    }
                });
        return true;
    }

    /**
     * The user's own submission first, then, for a card whose answers are shared, the other
     * users' answered submissions.
     */
    private List<CarnegieHallSubmissionDTO> getDiscussionSubmissions(List<CarnegieHallSubmissionDTO> all) {
        // A null response gives an empty list, which ends the chain in onSuccess.
        List<CarnegieHallSubmissionDTO> submissions = new ArrayList<>();
        if (all == null) {
            return submissions;
        }
        // Ownership is compared without regard to case; a null user uuid from the config matches
        // no submission.
        String userUuid = CampusConfig.getInstance(mContext).getUserUUID();
        NativeContentDataItem dataItem = getDataItem();
        // A card without a data item (for example, position -1) shows the other users' answers
        // too.
        boolean showOthers = dataItem == null || dataItem.isDiscussion();
        for (CarnegieHallSubmissionDTO submission : all) {
            // Submissions without a uuid are skipped, because the uuid is what links a submission
            // to its comment item later.
            if (submission == null || submission.uuid == null) {
                continue;
            }
            boolean isOwn = submission.userUuid != null && submission.userUuid.equalsIgnoreCase(userUuid);
            if (isOwn) {
                // The user's own submission goes to the front even when it has no answer, so it
                // becomes the first row; for example, A other, B own, C other gives B, A, C.
                submissions.add(0, submission);
            } else if (showOthers && hasAnswer(submission)) {
                submissions.add(submission);
            }
        }
        return submissions;
    }

    private boolean hasAnswer(CarnegieHallSubmissionDTO submission) {
        // A submission counts as answered if it has a non-empty value or at least one answer
        // submission.
        return !TextUtils.isEmpty(submission.value)
                || (submission.answerSubmissions != null && !submission.answerSubmissions.isEmpty());
    }

    private void loadCarnegieHallComments(List<CarnegieHallSubmissionDTO> submissions) {
        CampusConfig.getInstance(mContext).getCarnegieHallComments(submissions,
                new HandledDataRequestCallback<List<CarnegieHallCommentItem>>() {
                    @Override
                    public void onSuccess(List<CarnegieHallCommentItem> result) {
                        loadCarnegieHallUsers(submissions, result);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        onDiscussionRequestFailed();
                    }
                });
    }

    private void loadCarnegieHallUsers(List<CarnegieHallSubmissionDTO> submissions, List<CarnegieHallCommentItem> commentItems) {
        // The authors of the comments are asked for as well as those of the answers, each once.
        Set<String> userUuids = new LinkedHashSet<>();
        for (CarnegieHallSubmissionDTO submission : submissions) {
            if (submission.userUuid != null) {
                userUuids.add(submission.userUuid);
            }
        }
        for (CarnegieHallCommentItem item : commentItems) {
            if (item.getComments() == null) {
                continue;
            }
            for (CarnegieHallCommentItem.Comment comment : item.getComments()) {
                if (comment.getUserUuid() != null) {
                    userUuids.add(comment.getUserUuid());
                }
            }
        }
        // The users request takes submission DTOs, so each uuid is wrapped in a DTO that has only
        // userUuid set.
        List<CarnegieHallSubmissionDTO> userQuery = new ArrayList<>();
        for (String userUuid : userUuids) {
            CarnegieHallSubmissionDTO author = new CarnegieHallSubmissionDTO();
            author.userUuid = userUuid;
            userQuery.add(author);
        }
        CampusConfig.getInstance(mContext).getCarnegieHallUsers(userQuery,
                new HandledDataRequestCallback<List<CarnegieHallUserItem>>() {
                    @Override
                    public void onSuccess(List<CarnegieHallUserItem> result) {
                        // The dialog is hidden before the list is built, whichever way the users
                        // request ends.
                        onHideDialog();
                        showCarnegieHallDiscussion(submissions, commentItems, result);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The discussion is still listed, without names and pictures.
                        onHideDialog();
                        showCarnegieHallDiscussion(submissions, commentItems, new ArrayList<>());
                    }
                });
    }

    private void showCarnegieHallDiscussion(List<CarnegieHallSubmissionDTO> submissions,
                                            List<CarnegieHallCommentItem> commentItems,
                                            List<CarnegieHallUserItem> users) {
        // Uuids are lowercased on both sides (here and in getCarnegieHallUser), so "AB12" from one
        // response still finds "ab12" from another.
        Map<String, CarnegieHallUserItem> usersByUuid = new HashMap<>();
        for (CarnegieHallUserItem user : users) {
            if (user.uuid != null) {
                usersByUuid.put(user.uuid.toLowerCase(), user);
            }
        }
        // Comment items are keyed by their exact uuid, which must equal the submission uuid; if a
        // uuid occurs twice, the later item wins.
        Map<String, CarnegieHallCommentItem> itemsByUuid = new HashMap<>();
        for (CarnegieHallCommentItem item : commentItems) {
            if (item.getUuid() != null) {
                itemsByUuid.put(item.getUuid(), item);
            }
        }

        List<BaseCommentItem> comments = new ArrayList<>();
        for (CarnegieHallSubmissionDTO submission : submissions) {
            CarnegieHallCommentItem item = itemsByUuid.get(submission.uuid);

            // An answer row: recommending it and commenting on it address the submission's item.
            UserItem answerRow = getCarnegieHallUser(submission.userUuid, usersByUuid);
            // The answer row's id and its comments' parentId are both the submission uuid, and
            // that id is what onRecommendationChanged sends for Carnegie Hall content.
            answerRow.id = submission.uuid;
            answerRow.answer = new NativeContentAnswerItem();
            // The submission fills a NativeContentAnswerItem, which getUserAnswer later turns into
            // the row's text, video or file.
            submission.copyToNativeContent(answerRow.answer);
            answerRow.recommendations = getCarnegieHallRecommendations(item == null ? null : item.getRecommendations());
            // The count is taken from the mapped list, so the two always agree.
            answerRow.numRecommendations = answerRow.recommendations.size();
            comments.add(answerRow);

            // A submission with no comment item, or with no comments, yields its answer row alone.
            if (item == null || item.getComments() == null) {
                continue;
            }
            for (CarnegieHallCommentItem.Comment chComment : item.getComments()) {
                // Comments flagged as deleted (1) are left out of the list.
                if (chComment.getDeleted() == 1) {
                    continue;
                }
                CommentItem comment = new CommentItem();
                comment.commentType = 1;
                comment.id = chComment.getUuid();
                comment.parentId = submission.uuid;
                comment.body = chComment.getHtml();
                comment.user = getCarnegieHallUser(chComment.getUserUuid(), usersByUuid);
                comment.permissions = "";
                // The server's creation time is converted to the format the discussion rows use.
                comment.timestamp = DateUtils.getNativeBltDateTime(chComment.getCreatedAt());
                comment.recommendations = getCarnegieHallRecommendations(chComment.getRecommendations());
                comment.numRecommendations = comment.recommendations.size();
                comments.add(comment);
            }
        }

        // Carnegie Hall rows carry user uuids, so the user's uuid is passed as the own id;
        // showBltDiscussion passes getUserIdString instead.
        showDiscussion(comments, CampusConfig.getInstance(mContext).getUserUUID());
    }

    private UserItem getCarnegieHallUser(String userUuid, Map<String, CarnegieHallUserItem> usersByUuid) {
        UserItem userItem = new UserItem();
        // A missing uuid gives an empty id; an unknown user keeps the id but has an empty name and
        // no thumbnail.
        userItem.id = userUuid == null ? "" : userUuid;
        userItem.name = "";
        CarnegieHallUserItem user = userUuid == null ? null : usersByUuid.get(userUuid.toLowerCase());
        if (user != null) {
            userItem.name = user.name == null ? "" : user.name;
            userItem.thumbnailUrl = user.thumbnailUrl;
        }
        return userItem;
    }

    private List<RecommendationItem> getCarnegieHallRecommendations(List<CarnegieHallCommentItem.Recommendation> source) {
        List<RecommendationItem> recommendations = new ArrayList<>();
        if (source != null) {
            for (CarnegieHallCommentItem.Recommendation chRecommendation : source) {
                RecommendationItem recommendation = new RecommendationItem();
                recommendation.id = chRecommendation.getUuid();
                // A missing recommender becomes an empty user id rather than null.
                recommendation.userId = chRecommendation.getUserUuid() == null ? "" : chRecommendation.getUserUuid();
                recommendations.add(recommendation);
            }
        }
        return recommendations;
    }

    // =============================================================================================
    // BLT discussion
    // =============================================================================================

    private void showBltDiscussion() {
        // The list comes only from the cache in NativeContentHelper; no request is made here.
        if (mContext == null || getCardPosition() < 0) {
            return;
        }
        List<BaseCommentItem> comments = NativeContentHelper.getInstance().getCommentsForCard(mContext, getCardPosition());
        showDiscussion(comments, CampusConfig.getInstance(mContext).getUserIdString());
    }

    private String getOwnAnswerId() {
        if (mContext == null || getCardPosition() < 0) {
            return null;
        }
        // Looks for the user's own answer row on this card and returns the _id of its first
        // answer, or null when the row or answer is absent.
        String userId = CampusConfig.getInstance(mContext).getUserIdString();
        for (BaseCommentItem item : NativeContentHelper.getInstance().getCommentsForCard(mContext, getCardPosition())) {
            if (item instanceof UserItem && userId.equalsIgnoreCase(((UserItem) item).id)) {
                NativeContentAnswerItem answer = ((UserItem) item).answer;
                if (answer != null && answer.getAnswers() != null && !answer.getAnswers().isEmpty()) {
                    return answer.getAnswers().get(0).get_id();
                }
            }
        }
        return null;
    }

    // =============================================================================================
    // Discussion list
    // =============================================================================================

    private void showDiscussion(List<BaseCommentItem> comments, String userId) {
        // An empty or missing list changes nothing, so a list shown earlier stays as it was.
        if (mDiscussionRecycler == null || comments == null || comments.isEmpty() || !isAdded()) {
            return;
        }
        // The first-comment view is asked for first: building it may also build the header.
        View firstCommentView = getViewForFirstComment();
        // A new adapter replaces any previous one on each call; the header is requested only after
        // the first-comment view.
        NativeContentDiscussionAdapter adapter = new NativeContentDiscussionAdapter(mContext, getHeaderView(),
                firstCommentView, comments, userId, this);
        mDiscussionRecycler.setAdapter(adapter);
        mDiscussionRecycler.setVisibility(View.VISIBLE);
    }

    /**
     * Loads the discussion again from the server after the user changed it.
     */
    private void reloadDiscussion() {
        if (mContext == null) {
            return;
        }
        if (isBltContent()) {
            CommentResultDTO ids = NativeContentHelper.getInstance().getCommentResult();
            if (ids == null) {
                return;
            }
            // The ids are kept as strings; this request takes ints, while the posting calls pass
            // the strings on unchanged.
            int courseId;
            int sectionId;
            int moduleId;
            // For example, "12" parses to 12, while "abc" is logged and returns before any dialog
            // is shown.
            try {
                courseId = Integer.parseInt(ids.courseId);
                sectionId = Integer.parseInt(ids.sectionId);
                moduleId = Integer.parseInt(ids.moduleId);
            } catch (NumberFormatException e) {
                CampusLogger.logE(TAG, "Invalid discussion ids: " + e.getMessage());
                return;
            }
            // The dialog appears only after the ids are valid, so every path that shows it also
            // hides it.
            onShowDialog(0);
            CampusConfig.getInstance(mContext).getAnswersWithCommentsForGuidedDiscussion(ids.guidedDiscussionId,
                    courseId, sectionId, moduleId, new HandledDataRequestCallback<CommentWrapperDTO>() {
                        @Override
                        public void onSuccess(CommentWrapperDTO result) {
                            onHideDialog();
                            // The new comments are stored in the helper first, so the cards
                            // rebuilding on the event read the fresh data.
                            NativeContentHelper.getInstance().setCommentWrapper(result);
                            // Every card lists its discussion again.
                            EventBus.getDefault().post(new DiscussionChangeEvent(0));
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            onDiscussionRequestFailed();
                        }
                    });
        } else if (mElementId != -1) {
            onShowDialog(0);
            loadCarnegieHallSubmissions(mSegmentId, mElementId, mModuleId);
        }
    }

    /** Hides the dialog and reloads the discussion once the server has taken the change. */
    private <T> HandledDataRequestCallback<T> reloadingCallback() {
        // Generic, so one builder serves requests of any result type; the result itself is
        // ignored.
        return new HandledDataRequestCallback<T>() {
            @Override
            public void onSuccess(T result) {
                // Hides this request's dialog, then reloads, which shows it again until the reload
                // ends.
                onHideDialog();
                reloadDiscussion();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                onDiscussionRequestFailed();
            }
        };
    }

    private void onDiscussionRequestFailed() {
        // The dialog is hidden on every failure; the toast appears only while a context is held.
        onHideDialog();
        if (mContext != null) {
            Toast.makeText(mContext, R.string.alert_something_wrong, Toast.LENGTH_SHORT).show();
        }
    }

    private boolean isBltContent() {
        // Content type 0 selects the BLT paths; any other type, or no content item, selects the
        // Carnegie Hall paths in reloadDiscussion and onRecommendationChanged.
        return NativeContentHelper.getInstance().getContentItem() != null
                && NativeContentHelper.getInstance().getContentItem().getType() == 0;
    }

    @Nullable
    private NativeContentDataItem getDataItem() {
        List<NativeContentDataItem> data = NativeContentHelper.getInstance().getNativeContentData();
        int position = getCardPosition();
        // A negative or out-of-range position gives null instead of an exception.
        return data == null || position < 0 || position >= data.size() ? null : data.get(position);
    }

    // =============================================================================================
    // NativeContentDiscussionAdapter.OnDiscussionListener
    // =============================================================================================

    /**
     * Turns an answer of this card into what a discussion row shows: the video of a video answer,
     * the file of a file answer, or the text of any other answer.
     */
    @Override
    public NativeContentDiscussionAdapter.DiscussionAnswer getUserAnswer(NativeContentAnswerItem answer) {
        // Without an answer the result is returned with all fields unset.
        NativeContentDiscussionAdapter.DiscussionAnswer result = new NativeContentDiscussionAdapter.DiscussionAnswer();
        if (answer == null || answer.getAnswers() == null || answer.getAnswers().isEmpty()) {
            return result;
        }
        // Only the first answer item is shown; a null or JSON null value gives the empty result.
        NativeContentAnswerItem.AnswerItem answerItem = answer.getAnswers().get(0);
        JsonNode value = answerItem.getValue();
        if (value == null || value.isNull()) {
            return result;
        }

        NativeContentDataItem dataItem = getDataItem();
        // A card without a data item gets -1, which falls to the default text case.
        int cardType = dataItem == null ? -1 : dataItem.getCardType();
        switch (cardType) {
            case 3: {
                int index = getAnswerIndexForChoiceQuestion(dataItem, answerItem);
                // The choice's label is shown; an answer that matches no choice gives an empty
                // string.
                result.answer = index == -1 ? "" : String.valueOf(dataItem.getChoices().get(index).label);
                break;
            }
            case 6: {
                if (isBltContent()) {
                    List<String> keys = new ArrayList<>();
                    try {
                        // A parse failure is logged and leaves the keys empty, so the row shows an
                        // empty answer.
                        for (NativeContentMatchingKeyItem key : JsonMapper.getListFromNode(value, NativeContentMatchingKeyItem.class)) {
                            keys.add(key.answer);
                        }
                    } catch (Exception e) {
                        CampusLogger.logE(TAG, "Unreadable matching answer: " + e.getMessage());
                    }
                    result.answer = TextUtils.join(", ", keys);
                } else {
                    // Outside BLT content, the matching answer is shown as plain text.
                    result.answer = getText(value);
                }
                break;
            }
            case 7:
                // The value's text is passed on as the video to play.
                result.videoUrl = value.asText();
                break;
            case 8:
                // The value's text is passed on as the id of the file.
                result.fileId = value.asText();
                break;
            default:
                result.answer = getText(value);
        }
        return result;
    }

    /**
     * A list answer (e.g. the blanks of a short question) is shown comma separated.
     */
    private String getText(JsonNode value) {
        // For example, ["a","b"] gives "a, b", and a scalar 5 gives "5".
        if (!value.isArray()) {
            return value.asText();
        }
        List<String> parts = new ArrayList<>();
        for (JsonNode part : value) {
            parts.add(part.asText());
        }
        return TextUtils.join(", ", parts);
    }

    /**
     * Recommends the answer or comment, or withdraws the user's recommendation when
     * recommendationId is set.
     */
    @Override
    public void onRecommendationChanged(String parentId, String commentId, String recommendationId, int position) {
        if (mContext == null) {
            return;
        }
        // The dialog is shown before branching; the BLT branch without ids hides it again at once.
        onShowDialog(0);
        if (isBltContent()) {
            CommentResultDTO ids = NativeContentHelper.getInstance().getCommentResult();
            if (ids == null) {
                onHideDialog();
                return;
            }
            // parentId, commentId and recommendationId are passed through as the adapter gave
            // them; reloadingCallback refreshes the list afterwards.
            CampusConfig.getInstance(mContext).makeRecommendationForDiscussion(ids.guidedDiscussionId, ids.courseId,
                    ids.sectionId, ids.moduleId, parentId, commentId, recommendationId,
                    reloadingCallback());
        } else {
            // The server toggles the user's recommendation of the item.
            CampusConfig.getInstance(mContext).makeRecommendationForCarnegieHallDiscussion(parentId,
                    reloadingCallback());
        }
    }

    /**
     * Deletes one of the user's comments (BLT content).
     */
    @Override
    public void onRemoveComment(String parentId, String commentId, int position) {
        // Without guided discussion ids, no request is sent and no dialog is shown.
        CommentResultDTO ids = NativeContentHelper.getInstance().getCommentResult();
        if (mContext == null || ids == null) {
            return;
        }
        onShowDialog(0);
        // Empty body and video with the commentId set; onVideoUploaded uses the same call with an
        // empty comment id.
        CampusConfig.getInstance(mContext).postCommentForDiscussion("", "", ids.guidedDiscussionId, ids.courseId,
                ids.sectionId, ids.moduleId, parentId, commentId, reloadingCallback());
    }

    /**
     * Opens the comment editor for the answer parentId; the result comes back in
     * onActivityResult.
     */
    @Override
    public void onPostComment(String parentId, int lastPos) {
        if (mContext == null) {
            return;
        }
        // Started from the fragment, so the result comes back to this fragment's onActivityResult
        // and triggers the reload there.
        startActivityForResult(NativeContentPostCommentActivityAutoBundle.builder(parentId, lastPos).build(mContext),
                REQUEST_CODE_POST_COMMENT);
    }

    /**
     * @param dialogType message of the host's progress dialog; 0 for the default one
     */
    @Override
    public void onShowDialog(int dialogType) {
        // Does nothing when the host is not an OnNativeBltListener.
        if (mOnNativeBltListener != null) {
            mOnNativeBltListener.onShowDialog(dialogType, false);
        }
    }

    @Override
    public void onHideDialog() {
        if (mOnNativeBltListener != null) {
            mOnNativeBltListener.onHideDialog();
        }
    }

    /**
     * Cards show their answers through getUserAnswer, with no view of their own.
     */
    @Override
    public View createCustomView() {
        // Returning null means the adapter gets no custom view.
        return null;
    }

    /**
     * Left empty because createCustomView supplies no view to fill.
     */
    @Override
    public void setAnswerForCustomView(View view, NativeContentAnswerItem answer, boolean isHeaderItem) {
    }

    @Override
    public void onFullscreenModeSwitched(KalturaVideoHolder videoView, boolean isFullscreen) {
        // The holder is kept only while it is fullscreen, so leaving fullscreen clears it and back
        // presses pass to the host again.
        mFullscreenDiscussionVideo = isFullscreen ? videoView : null;
        // The host is told about the switch so it can react to fullscreen; skipped when it does
        // not implement the callback.
        if (mToggledFullscreenCallback != null) {
            mToggledFullscreenCallback.toggledFullscreen(isFullscreen, true);
        }
    }

    @Override
    public void onChangeVideoSpeedForDiscussion() {
        if (mOnNativeBltListener != null) {
            // The speed chooser belongs to the host; nothing happens without an
            // OnNativeBltListener.
            mOnNativeBltListener.onShowVideoSpeedChooser();
        }
    }
}
