/*
 * Feeds a RecyclerView with wall posts as four kinds of rows: an optional header for writing a new
 * post, one card per post, an app-update card for posts flagged as updates, and a loading-card
 * footer represented by a null entry in the post list. getItemViewType and onBindViewHolder turn
 * adapter positions into list indexes, shifting by one when the header is present, and the
 * mutators must keep list contents, that shift and their notifications consistent. Post cards
 * expand in place to show comments and likes, fetched per feed item and cached in a map shared by
 * all holders until the comments screen opens. The list of expanded ids lets recycled holders
 * redraw the right state. Taps are resolved through the post stored in each view's tag and passed
 * to the Callback, to RoutingManager or to requests that route links found in post text.
 */
package com.ixletix.android.campus.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.domain.misc.LinkRoutingCallback;
import com.ixletix.android.campus.domain.misc.LoadingInterface;
import com.ixletix.android.campus.model.LinkRoutingContainer;
import com.ixletix.android.campus.model.event.wall.WallPostCreatedEvent;
import com.ixletix.android.campus.model.login.AnnouncementText;
import com.ixletix.android.campus.navigation.RoutingManager;
import com.ixletix.android.campus.navigation.activity.profile.ProfileActivityAutoBundle;
import com.ixletix.android.campus.navigation.activity.wall.WallPostAttachmentDetailsActivity;
import com.ixletix.android.campus.network.AdapterHandledDataRequestCallback;
import com.ixletix.android.campus.network.dto.BaseResponse;
import com.ixletix.android.campus.network.dto.GroupDTO;
import com.ixletix.android.campus.network.dto.course.CourseModulesDTO;
import com.ixletix.android.campus.network.dto.course.CourseRoutingDTO;
import com.ixletix.android.campus.network.dto.course.CoursesDTO;
import com.ixletix.android.campus.network.dto.course.CourseworkDTO;
import com.ixletix.android.campus.network.dto.wall.WallCommentDTO;
import com.ixletix.android.campus.network.dto.wall.WallLikeDTO;
import com.ixletix.android.campus.network.dto.wall.WallPostCommentLikeCombinedDTO;
import com.ixletix.android.campus.network.dto.wall.WallPostDTO;
import com.ixletix.android.campus.util.AlertUtil;
import com.ixletix.android.campus.util.CampusLogger;
import com.ixletix.android.campus.util.DateUtils;
import com.ixletix.android.campus.util.FileDownloadHandler;
import com.ixletix.android.campus.util.KalturaImage;
import com.ixletix.android.campus.util.Utils;
import com.ixletix.android.campus.util.ViewUtils;
import com.ixletix.android.campus.util.helper.PubnubController;
import com.ixletix.android.campus.util.wall.WallUtils;
import com.ixletix.android.campus.util.web.CustomLinkMovementMethod;
import com.ixletix.android.campus.view.CustomLinearLayoutManager;
import com.ixletix.android.campus.view.CustomTextView;
import com.ixletix.android.campus.view.ProgressViewHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Position mapping: with the header (mSinglePost false), position 0 is the header and list index i
 * sits at position i + 1. With mSinglePost true there is no header and positions equal indexes.
 * For example, the third post is at position 3 in the first mode and 2 in the second.
 */
public class WallPostAdapter extends BaseRecyclerAdapter<RecyclerView.ViewHolder> {

    /**
     * View type ids returned by getItemViewType. onCreateViewHolder treats any id other than
     * header, item and update as the footer and inflates the loading card for it.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;
    private static final int TYPE_UPDATE = 3;
    /**
     * Private copy of the posts. A trailing null stands for the loading footer. getWallPosts hands
     * out this same list, so outside changes to it also need a notify.
     */
    private final List<WallPostDTO> mWallPosts;
    private static final String TAG = WallPostAdapter.class.getSimpleName();
    private Context mContext;
    private Callback mCallback;
    private String mWallType;
    /**
     * Forwarded with the wall type when the comments screen is opened for a post.
     */
    private int mWallId;
    /**
     * Set only by setOwner. On a wall of type profile it shows the remove button on every post,
     * not just the current user's own.
     */
    private boolean mOwner = false;
    /**
     * Chooses between the two position mappings and hides the new-post header. disablePosting and
     * enablePosting flip it later without notifying.
     */
    private boolean mSinglePost = false;
    /**
     * Cache of comments and likes keyed by wall_feed_item_id. loadData fills it, a recommend tap
     * patches likes, deleteCachedComment drops comments, and opening the comments screen clears it
     * entirely.
     */
    private Map<Integer, WallPostCommentLikeCombinedDTO> mWallPostDataMap;
    /**
     * Feed item ids whose comment section is open. It lives in the adapter rather than the holder,
     * so a recycled holder re-expands whichever post it is bound to.
     */
    private List<Integer> mExpandedWallPostIds;
    /**
     * Scrolled after comments appear. appendComments dereferences it when there are comments and
     * the add-comment field is visible, so setParentRecyclerView must be called before that can
     * happen.
     */
    private RecyclerView mParentRecyclerView;

    /**
     * Null leaves whatever text the header layout gives its empty view.
     */
    private String mEmptyText = null;

    public WallPostAdapter(Collection<WallPostDTO> wallPosts,
                           Context context,
                           Callback callback,
                           String wallType,
                           int wallId,
                           boolean singlePost) {
        // The collection is copied into a new ArrayList, so later edits go to the adapter's own
        // list. A null collection makes this constructor throw.
        this.mWallPosts = new ArrayList<>(wallPosts);
        this.mContext = context;
        this.mCallback = callback;
        this.mWallType = wallType;
        this.mWallId = wallId;
        this.mExpandedWallPostIds = new ArrayList<>();
        this.mWallPostDataMap = new HashMap<>();
        this.mSinglePost = singlePost;
        notifyDataSetChanged();
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    /**
     * Replaces the whole list rather than appending. Old posts, including a footer null, are
     * dropped before the new items go in.
     */
    public void addAll(Collection<WallPostDTO> items) {
        this.mWallPosts.clear();
        this.mWallPosts.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Inserts without notifying, so the caller must refresh. With the header present the new post
     * appears at position 1, just below it.
     */
    public void addFirst(WallPostDTO item) {
        mWallPosts.add(0, item);
    }

    /**
     * Removes the first post equal to the argument and does not notify. The caller must trigger
     * the redraw.
     */
    public void removeItem(WallPostDTO postData) {
        mWallPosts.remove(postData);
    }

    /**
     * Copies the server's feed item id and post id into the first post the event matches. Footer
     * nulls are skipped, and no row is redrawn here.
     */
    public void updateWallPostEvent(WallPostCreatedEvent postCreatedEvent) {
        for (WallPostDTO postData: mWallPosts) {
            if (postData == null) {
                continue;
            }
            if (postCreatedEvent.equalsTo(postData)) {
                postData.wall_feed_item_id = postCreatedEvent.postResult.getWallFeedItemId();
                postData.wall_post_id = postCreatedEvent.postResult.getWallPostId();
                break;
            }
        }
    }

    public List<WallPostDTO> getWallPosts() {
        return mWallPosts;
    }

    public void setParentRecyclerView(RecyclerView parentRecyclerView) {
        this.mParentRecyclerView = parentRecyclerView;
    }

    /**
     * The int is boxed, so this compares Integer values by equals rather than list positions.
     */
    private boolean isCommentsShowed(int feedId) {
        return mExpandedWallPostIds.contains(feedId);
    }

    private void switchCommentsShowedState(int feedId) {
        if (isCommentsShowed(feedId)) {
            // Removal goes through indexOf because remove(int) on a List<Integer> removes by
            // position. Passing feedId directly would delete the wrong slot or throw.
            mExpandedWallPostIds.remove(mExpandedWallPostIds.indexOf(feedId));
        } else {
            mExpandedWallPostIds.add(feedId);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, int itemViewType) {
        RecyclerView.ViewHolder holder = null;
        if (itemViewType == TYPE_HEADER) {
            View view = LayoutInflater.
                    from(viewGroup.getContext()).
                    inflate(R.layout.header_wall_new_post,
                            viewGroup,
                            false);
            holder = new HeaderViewHolder(view);
        } else if (itemViewType == TYPE_ITEM) {
            View view = LayoutInflater.
                    from(viewGroup.getContext()).
                    inflate(R.layout.wall_list_item,
                            viewGroup,
                            false);
            holder = new WallPostViewHolder(view);
        } else if (itemViewType == TYPE_UPDATE) {
            View view = LayoutInflater.
                    from(viewGroup.getContext()).
                    inflate(R.layout.wall_update_list_item,
                            viewGroup,
                            false);
            holder = new UpdateViewHolder(view);
        } else {
            View view = LayoutInflater.
                    from(viewGroup.getContext()).
                    inflate(R.layout.view_loading_card,
                            viewGroup,
                            false);
            holder = new ProgressViewHolder(view);
        }
        return holder;
    }

    /**
     * Values compared case-insensitively with a post's post_content_type to choose how an
     * attachment tap is handled.
     */
    public static final class Attachment {
        public static final String VIDEO = "wall-attachment-video";
        public static final String PHOTO = "wall-attachment-photo";
        public static final String URL  = "wall-attachment-url";
        public static final String FILE = "wall-attachment-file";
    }

    /**
     * The header's poster image and clickable new-post container are looked up by id in the
     * constructor rather than bound. The remaining fields come from the binding class.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public View posterImage;
        public View newPostHeader;

        @BindView(R.id.post_header_text)
        protected View newPostText;
        @BindView(R.id.disabled_popover)
        protected View mDisabledPopOverView;
        @BindView(R.id.empty_view)
        protected View mEmptyView;
        @BindView(R.id.empty_view_text)
        protected TextView mEmptyViewText;
        @BindView(R.id.placement_view)
        protected View placementView;
        @BindView(R.id.wall_container_card)
        protected View containerView;
        @BindView(R.id.wall_post_container_button)
        protected Button containerButton;
        @BindView(R.id.wall_post_container_text)
        protected TextView containerText;
        @BindView(R.id.wall_container_title)
        protected TextView containerTitle;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            posterImage = itemView.findViewById(R.id.poster_image);
            newPostHeader = itemView.findViewById(R.id.post_header_container);
            ButterKnife.bind(this, itemView);
            // All three click targets share onClick, which tells them apart by view id.
            newPostHeader.setOnClickListener(this);
            placementView.setOnClickListener(this);
            containerButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // A new-post tap is dropped when no callback is set. The placement and container links
            // open whether or not one is set.
            if (view.getId() == R.id.post_header_container && mCallback != null) {
                mCallback.onNewPostClick();
            } else if (view.getId() == R.id.placement_view) {
                RoutingManager.openPlacementPortal(mContext);
            } else if (view.getId() == R.id.wall_post_container_button) {
                RoutingManager.openContainerLink(mContext);
            }
        }
    }

    /**
     * One post card. Each view that has this holder as its click listener carries the bound post
     * as its tag, set in onBindViewHolder, and onClick works from that tag. The holder also
     * receives link taps from its movement method and reports comment loading through setLoading.
     */
    public class WallPostViewHolder extends RecyclerView.ViewHolder
            implements
            View.OnClickListener,
            TextWatcher,
            LinkRoutingCallback,
            LoadingInterface {

        /**
         * Lazily created and refilled on each comments render. Its contents are what a tap on the
         * interaction history passes to the users list.
         */
        private List<WallLikeDTO> mWallLikesList;
        private List<WallCommentDTO> mWallCommentsList;
        private WallCommentsAdapter mAdapter;
        @BindView(R.id.wall_post_recomend)
        protected Button recommendButton;
        @BindView(R.id.wall_post_comment)
        protected Button commentButton;
        @BindView(R.id.poster_fullname)
        protected CustomTextView fullname;
        @BindView(R.id.poster_message)
        protected CustomTextView posterMessage;
        @BindView(R.id.date)
        protected View date;
        @BindView(R.id.title_of_poster)
        protected CustomTextView posterTitle;
        @BindView(R.id.post_data)
        protected CustomTextView post;
        @BindView(R.id.poster_image)
        protected View posterImage;
        @BindView(R.id.support_image)
        protected View supportImage;
        @BindView(R.id.comment_poster_image)
        protected View commentPosterImage;
        @BindView(R.id.comment_poster_fullname)
        protected View commentPosterName;
        @BindView(R.id.container_image)
        protected View containerImage;
        @BindView(R.id.wall_post_remove_button)
        protected View removePostButton;
        @BindView(R.id.post_data_image)
        protected View postDataImage;
        @BindView(R.id.video_play_button)
        protected View postDataPlayButton;
        @BindView(R.id.post_data_attachment_title)
        protected View attachmentTitle;
        @BindView(R.id.wall_post_recomendations)
        protected View recommendedText;
        @BindView(R.id.container_recomendations)
        protected View recommendationsContainer;
        @BindView(R.id.comments_loading_indicator)
        protected View commentsLoadingIndicator;
        @BindView(R.id.attachment_uploading_container)
        protected View attachmentEncodingContainer;
        @BindView(R.id.disabled_popover)
        protected View mDisabledPopoverView;
        @BindView(R.id.wall_post_recomend_disabled_popover)
        protected View mRecommendButtonDisabledPopOver;
        @BindView(R.id.wall_post_comment_disabled_popover)
        protected View mCommentButtonDisabledPopOver;
        @BindView(R.id.comments_list)
        protected RecyclerView mRecyclerView;
        @BindView(R.id.comments_wrapper)
        protected View commentsWrapper;
        @BindView(R.id.wall_post_remove_button_container)
        protected View removePostContainer;
        @BindView(R.id.new_comment_wrapper)
        protected View newCommentWrapper;
        @BindView(R.id.add_comment_post_data)
        protected EditText addCommentView;
        @BindView(R.id.interaction_history)
        protected View interactionHistory;
        private CustomLinkMovementMethod mCustomLinkMovementMethod;

        /**
         * Uses the adapter's mContext, so the outer adapter must be constructed with a context
         * before any holder is created.
         */
        public WallPostViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            recommendedText.setOnClickListener(this);
            recommendButton.setOnClickListener(this);
            removePostButton.setOnClickListener(this);
            commentButton.setOnClickListener(this);
            interactionHistory.setOnClickListener(this);
            containerImage.setOnClickListener(this);
            // The title takes the taps that its link movement method gives it: a tap on it is a tap on the attachment.
            attachmentTitle.setOnClickListener(v -> containerImage.performClick());
            posterImage.setOnClickListener(this);
            fullname.setOnClickListener(this);

            // The progress bar sits inside the encoding container and is found from there, not
            // from the card root.
            final ProgressBar attachmentEncodingProgressBar =
                    (ProgressBar) attachmentEncodingContainer.findViewById(R.id.post_uploading_indicator);

            attachmentEncodingProgressBar.getIndeterminateDrawable()
                    .setColorFilter(ContextCompat.getColor(mContext, android.R.color.white), PorterDuff.Mode.SRC_IN);

            // Comments are drawn by a nested list that needs its own layout manager before an
            // adapter is set in appendComments.
            mRecyclerView.setLayoutManager(new CustomLinearLayoutManager(mContext, LinearLayout.VERTICAL, false, TAG));
        }

        /**
         * Never returns null, so callers can clear or read it before any likes have loaded.
         */
        private List<WallLikeDTO> getWallLikesList() {
            if (mWallLikesList == null) {
                mWallLikesList = new ArrayList<>();
            }
            return mWallLikesList;
        }

        /**
         * Refills the same list instance instead of replacing it. The argument must not be null,
         * since addAll would throw.
         */
        private void setWallLikesList(List<WallLikeDTO> wallLikesList) {
            getWallLikesList().clear();
            getWallLikesList().addAll(wallLikesList);
        }

        /**
         * One movement method per holder, created on first bind. It is shared by the message, post
         * text and attachment title, and it reports links back to this holder.
         */
        CustomLinkMovementMethod getCustomLinkMovementMethod() {
            if (mCustomLinkMovementMethod == null) {
                mCustomLinkMovementMethod = new CustomLinkMovementMethod(mContext, this);
            }
            return mCustomLinkMovementMethod;
        }

        @Override
        public void onClick(View view) {
            // Views without a tag are ignored. Announcements tag the full name view with null, so
            // tapping an announcement's name does nothing.
            if (mCallback == null || view.getTag() == null) {
                return;
            }
            // The attachment, recommend, remove and comment actions need a connection. Toggling
            // comments, opening a profile and opening the likers list do not.
            boolean hasConnection = Utils.isOnline(mContext);
            final WallPostDTO wallPost = (WallPostDTO) view.getTag();
            if (view.getId() == R.id.container_image && hasConnection) {
                // Attachment taps are ignored while a pending post with the same entry id is still
                // in progress, and URL attachments are not opened from this branch.
                if (!PubnubController.getInstance(mContext).hasPendingPost(wallPost.attachment_entry_id)) {
                    if (!wallPost.post_content_type.equalsIgnoreCase(Attachment.URL)) {
                        if (wallPost.post_content_type.equalsIgnoreCase(Attachment.FILE)) {
                            // Only the string "0" counts as a missing file and shows the not-found
                            // alert. Any other value, including null, attempts the download.
                            if (wallPost.file_found != null && wallPost.file_found.equals("0")) {
                                AlertUtil.alert(mContext,
                                        String.format(mContext.getResources().getString(R.string.wall_post_attachment_file_not_found),
                                                wallPost.file_name), mContext.getResources().getString(R.string.sorry));
                            } else {
                                // The download starts only when the handler can resolve a URL from
                                // the post's file data. Otherwise the tap has no visible effect.
                                FileDownloadHandler handler = new FileDownloadHandler(null, mContext, wallPost.file_data, wallPost.file_name);
                                if (handler.canResolveFileUrl()) {
                                    handler.load();
                                }
                            }
                        } else {
                            // A video with an entry id loads its video data directly. A photo, or
                            // a video without an entry id, opens the attachment details screen
                            // with the entry id and an is_video flag.
                            if (wallPost.post_content_type.equalsIgnoreCase(Attachment.VIDEO)
                                    && wallPost.attachment_entry_id != null) {
                                WallUtils.loadVideoData(mContext, wallPost.attachment_entry_id);
                            } else {
                                Intent intent = new Intent(mContext, WallPostAttachmentDetailsActivity.class);
                                intent.putExtra("entry_id", wallPost.attachment_entry_id);
                                intent.putExtra("is_video", wallPost.post_content_type.equalsIgnoreCase(Attachment.VIDEO));
                                ViewUtils.startActivityAnim(mContext, intent);
                            }
                        }
                    }
                }
            } else if (view.getId() == R.id.wall_post_recomend && hasConnection) {
                WallPostAdapter.this.notifyDataSetChanged();
                mCallback.onRecommendPostClick(wallPost);
                // Runs after the callback, so the cached likes follow whatever iLike value the
                // post then holds. A value of 1 adds the current user, and anything else removes
                // them by user id.
                applyCachedLikeStateChange(wallPost);
            } else if (view.getId() == R.id.wall_post_remove_button && hasConnection) {
                mCallback.onRemovePostClick(wallPost);
            } else if (view.getId() == R.id.wall_post_recomendations) {
                // The expand check runs before the state is flipped. Expanding loads from cache or
                // network and shows the wrapper, collapsing only hides it, and then the stored
                // state is inverted.
                if (!isCommentsShowed(wallPost.wall_feed_item_id)) {
                    loadData((WallPostDTO) view.getTag());
                    commentsWrapper.setVisibility(View.VISIBLE);
                } else {
                    commentsWrapper.setVisibility(View.GONE);
                }
                switchCommentsShowedState(wallPost.wall_feed_item_id);
            } else if (view.getId() == R.id.wall_post_comment && hasConnection) {
                RoutingManager.openWallComments(mContext, wallPost, mWallType, mWallId);
                // The whole cache is dropped, not just this post's entry. Every post refetches
                // comments and likes the next time it is expanded.
                mWallPostDataMap.clear();
            } else if (view.getId() == R.id.poster_fullname || view.getId() == R.id.poster_image) {
                mContext.startActivity(
                        ProfileActivityAutoBundle.builder().mUserId(wallPost.create_user_id).build(mContext));
            } else if (view.getId() == R.id.interaction_history) {
                // Passes the likes from the last render in this holder. Before any expansion, that
                // is an empty list.
                RoutingManager.openUsersList(mContext, getWallLikesList());
            }
        }

        /**
         * No-op when the post's data has not been cached yet. The next fetch then brings the like
         * list from the server.
         */
        private void applyCachedLikeStateChange(WallPostDTO wallPost) {
            CampusConfig config = CampusConfig.getInstance(mContext);
            WallPostCommentLikeCombinedDTO data = mWallPostDataMap.get(wallPost.wall_feed_item_id);
            if (data != null) {
                if (wallPost.iLike == 1) {
                    data.addLike(
                            new WallLikeDTO(
                                    config.getUserId(),
                                    config.getUserName(),
                                    config.getUserPicture()
                            )
                    );
                } else {
                    data.removeLike(config.getUserId());
                }
            }
        }

        private void loadData(final WallPostDTO wallPost) {
            // A cache hit renders immediately, without a spinner or request.
            if (mWallPostDataMap.containsKey(wallPost.wall_feed_item_id)) {
                handleResult(wallPost.wall_post_id, wallPost.wall_feed_item_id, mWallPostDataMap.get(wallPost.wall_feed_item_id));
            } else {
                // On a miss, the spinner shows while the nested adapter and history are cleared.
                // Comments of a post previously shown in this recycled holder therefore do not
                // linger during the fetch.
                setLoading(true);
                mRecyclerView.setAdapter(null);
                interactionHistory.setVisibility(View.GONE);
                CampusConfig.
                    getInstance(mContext).
                    getWallCommentsAndLikes(
                            wallPost.wall_feed_item_id,
                            new AdapterHandledDataRequestCallback<BaseResponse<WallPostCommentLikeCombinedDTO>>(this, this) {
                                @Override
                                public void onHandledResult(BaseResponse<WallPostCommentLikeCombinedDTO> result) {
                                    // Only the first element of the response body is used.
                                    WallPostCommentLikeCombinedDTO wallPostData = result.body[0];
                                    // Cached before the tag check, so the data is kept even when
                                    // the holder has moved on. A later expansion of the same post
                                    // then needs no request.
                                    mWallPostDataMap.put(wallPost.wall_feed_item_id, wallPostData);
                                    // Rendered only while this holder still shows the post.
                                    if (recommendedText.getTag() == wallPost) {
                                        handleResult(wallPost.wall_post_id, wallPost.wall_feed_item_id, wallPostData);
                                    }
                                    if (wallPostData != null) {
                                        // Like and comment counts are reported from the fetched
                                        // lists, and a missing list counts as 0.
                                        mCallback.updateCommentsLikesNumber(
                                                wallPost,
                                                wallPostData.hasLikes() ? wallPostData.likes.size() : 0,
                                                wallPostData.hasComments() ? wallPostData.comments.size() : 0);
                                    }
                                }
                                @Override
                                public void onHandledException(Exception e) {
                                    // On failure only the spinner is hidden. Nothing is cached, so
                                    // the next expansion tries again.
                                    setLoading(false);
                                }
                            });
            }
        }

        /**
         * Hides the spinner, fills the interaction history and keeps the likes
         * WallUtils.appendLikes returns, then builds the comments list.
         */
        private void handleResult(
                int wallPostId,
                int wallFeedItemId,
                WallPostCommentLikeCombinedDTO result) {
            setLoading(false);
            setWallLikesList(WallUtils.appendLikes(mContext, interactionHistory, result.likes));
            appendComments(wallPostId, wallFeedItemId, result);
        }

        private void appendComments(int wallPostId, int wallFeedItemId, WallPostCommentLikeCombinedDTO result) {
            // A fresh list and adapter are built on every render, so comments from an earlier post
            // never mix in.
            mWallCommentsList = new ArrayList<>();
            if (result.hasComments()) {
                mWallCommentsList.addAll(result.comments);
            }
            // The wall context id is taken from the post tagged on recommendedText, so the holder
            // must already be bound when comments render.
            mAdapter = new WallCommentsAdapter(wallPostId, wallFeedItemId,
                    WallUtils.getWallContextId(mContext, (WallPostDTO) recommendedText.getTag(), mWallType), mWallType, mContext, mWallCommentsList);
            mRecyclerView.setAdapter(mAdapter);
            commentsWrapper.setVisibility(View.VISIBLE);
            mRecyclerView.getAdapter().notifyDataSetChanged();
            // Scrolls only when comments exist and the add-comment field is visible. The 100 ms
            // delay lets the list lay out first; then the parent scrolls by the list, history and
            // comment button heights combined. For example, 300 + 40 + 48 gives 388 px.
            if (mAdapter != null && mAdapter.getItemCount() > 0 && addCommentView.getVisibility() == View.VISIBLE) {
                new Handler().postDelayed(
                        () ->
                                mParentRecyclerView.smoothScrollBy(
                                        0,
                                        mRecyclerView.getHeight() + interactionHistory.getHeight() + commentButton.getHeight()
                                ), 100);
            }
        }

        @Override
        public void setLoading(boolean loading) {
            // Drives only the comments spinner. The link routing requests also end by calling it.
            commentsLoadingIndicator.setVisibility(loading ? View.VISIBLE : View.GONE);
        }

        @Override
        public void setEmptyView(String emptyText) {

        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable text) {
            // Enabled only while the comment field holds at least one character, so an empty
            // comment cannot be sent with this button.
            commentButton.setEnabled(addCommentView.getText().length() > 0);
        }

        @Override
        public void onLinkClicked(LinkRoutingContainer link) {
            // Stays null for links without a query string, and such links fall through with no
            // action.
            Map<String, String> params = null;
            final String url = link.getUrl();
            CustomLinkMovementMethod.LMSPageContainer pageContainer = link.getType();
            if (url.contains("?")) {
                // Parses everything after the first '?'. For example, a URL ending in
                // ?course_id=12&group=3 yields course_id=12 and group=3.
                params = Utils.getQueryMap(url.substring(url.indexOf("?") + 1));
            }
            if (params != null) {
                final Map<String, String> finalParams = params;
                // Only the Courses, Groups, Content and Profile link types are handled. Any other
                // type is ignored.
                switch (pageContainer.LMSType) {
                    case Courses: {
                        // A non-empty course_id is copied into id, which is the key the lookup
                        // below reads. In the example above, id becomes 12.
                        if (finalParams.get("course_id") != null && !finalParams.get("course_id").isEmpty()) {
                            finalParams.put("id", finalParams.get("course_id"));
                        }

                        // Fetches the user's courses and opens the one whose id matches. If none
                        // matches, an access error toast is shown, and a failed request is
                        // ignored.
                        CampusConfig.
                            getInstance(mContext).
                            getMyCoursesRequest(true, "all",
                                new AdapterHandledDataRequestCallback<BaseResponse<CoursesDTO>>(this, this) {
                                     @Override
                                     public void onHandledResult(BaseResponse<CoursesDTO> result) {
                                         boolean found = false;
                                         Integer courseId = parseId(finalParams.get("id"));
                                         for (CoursesDTO item: result.body) {
                                             // A non-numeric id matches no course. The
                                             // first course with a matching id is opened.
                                             if (courseId != null && item.id == courseId) {
                                                 found = true;
                                                 // The group comes from the group parameter when
                                                 // present. Otherwise it is the first group of the
                                                 // course, and "-1" if the course has no groups
                                                 // array. For example, no parameter and groups [7, 9]
                                                 // give "7".
                                                 String groupId = "-1";
                                                 if (finalParams.get("group") == null) {
                                                     if (item.groups != null) {
                                                         groupId = String.valueOf(item.groups[0].id);
                                                     }
                                                 } else {
                                                     groupId = finalParams.get("group");
                                                 }
                                                 RoutingManager.openCourse(
                                                         item.fullname,
                                                         item.shortname,
                                                         finalParams.get("id"),
                                                         groupId,
                                                         mContext,
                                                         TAG,
                                                         0);
                                                 break;
                                             }
                                         }
                                         if (!found) {
                                             RoutingManager.redirectionErrorToast(mContext, mContext.getString(R.string.course_no_access_error));
                                         }
                                     }
                                     @Override
                                     public void onHandledException(Exception e) {

                                     }
                                });
                        break;
                    }
                    case Groups: {
                        // Asks for groups by the link's type and groupid parameters and opens the
                        // first one returned.
                        CampusConfig.
                            getInstance(mContext).
                            getGroups(
                                    finalParams.get("type"),
                                    finalParams.get("groupid"),
                                    "0", new AdapterHandledDataRequestCallback<BaseResponse<GroupDTO>>(this, this) {
                                        @Override
                                        public void onHandledResult(BaseResponse<GroupDTO> result) {
                                            RoutingManager.openGroup(mContext, result.body[0], TAG);
                                            setLoading(false);
                                        }
                                        @Override
                                        public void onHandledException(Exception e) {
                                            setLoading(false);
                                            CampusLogger.logE(TAG, e.toString());
                                        }
                                    });
                        break;
                    }
                    case Content: {
                        // Two requests in sequence: the module id is first resolved to a course id
                        // and section number. That course's coursework is then fetched to locate
                        // the module.
                        String id = finalParams.get("id");
                        CampusConfig.getInstance(mContext).
                                getCourseIdByModuleId(id,
                                        pageContainer.contentType,
                                        new AdapterHandledDataRequestCallback<BaseResponse<CourseRoutingDTO>>(this, this) {
                                            @Override
                                            public void onHandledResult(BaseResponse<CourseRoutingDTO> result) {
                                                CourseRoutingDTO data = result.body[0];
                                                CampusConfig
                                                        .getInstance(mContext)
                                                        .getCourseworkRequest(
                                                                data.courseid,
                                                                new AdapterHandledDataRequestCallback<BaseResponse<CourseworkDTO>>(WallPostViewHolder.this, WallPostViewHolder.this) {
                                                                    @Override
                                                                    public void onHandledResult(BaseResponse<CourseworkDTO> result) {
                                                                        // Positions are counted from 1 within the section.
                                                                        // The third module of a section is opened as
                                                                        // position 3.
                                                                        int position = 1;
                                                                        // The section is picked by using sectionnum directly
                                                                        // as an index into the response body.
                                                                        CourseworkDTO module = result.body[data.sectionnum];
                                                                        for (CourseModulesDTO item : module.modules) {
                                                                            // The link's id must be numeric, because it is
                                                                            // parsed with Integer.valueOf for each module
                                                                            // compared.
                                                                            if (item.moduleid == Integer.valueOf(id)) {
                                                                                RoutingManager.openContent(mContext, item, data.courseid, data.sectionnum, position);
                                                                                break;
                                                                            }
                                                                            position++;
                                                                        }
                                                                        // The spinner is cleared whether or not any module
                                                                        // matched.
                                                                        setLoading(false);
                                                                    }
                                                                    @Override
                                                                    public void onHandledException(Exception e) {
                                                                        setLoading(false);
                                                                        CampusLogger.logE(TAG, e.toString());
                                                                    }
                                                                }
                                                        );
                                            }
                                            @Override
                                            public void onHandledException(Exception e) {
                                                setLoading(false);
                                                CampusLogger.logE(TAG, e.toString());
                                            }
                                        });
                        break;
                    }
                    case Profile: {
                        // Profile links need a numeric id parameter; they are ignored
                        // otherwise.
                        Integer profileId = parseId(params.get("id"));
                        if (profileId != null) {
                            RoutingManager.openProfile(mContext, profileId);
                        }
                        break;
                    }
                }
            }
        }

        /**
         * Turns non-numeric text into null instead of an exception. A null value also lands in the
         * catch, because Integer.valueOf throws NumberFormatException for null.
         */
        private Integer parseId(String value) {
            try {
                return Integer.valueOf(value);
            } catch (NumberFormatException e) {
                return null;
            }
        }

        @Override
        public void onUnsupportedLinkClicked(String url) {
            // Links the movement method cannot map to an in-app page open in an external browser.
            RoutingManager.openExternalBrowser(mContext, url);
        }

        @Override
        public void onEmailLinkClicked(String emailAddress) {
            RoutingManager.onEmailShouldOpen(mContext, emailAddress);
        }
    }

    /**
     * Card shown for posts flagged as updates. Its only action sends the user to install the app
     * update.
     */
    public class UpdateViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.support_image)
        protected View supportImage;
        @BindView(R.id.wall_post_update_title)
        protected CustomTextView updateTitle;
        @BindView(R.id.wall_post_update_text)
        protected CustomTextView updateText;
        @BindView(R.id.wall_post_update_button)
        protected Button updateButton;

        public UpdateViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            updateButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.wall_post_update_button) {
                RoutingManager.launchPlayMarketToInstallUpdate(mContext);
            }
        }
    }

    /**
     * Implemented by the screen hosting the wall. getHeaderVisibility is combined with
     * connectivity to decide whether the new-post header accepts taps.
     */
    public interface Callback {
        void onNewPostClick();

        boolean getHeaderVisibility();

        void onRemovePostClick(WallPostDTO wallPost);

        void onRecommendPostClick(WallPostDTO wallPost);

        void updateCommentsLikesNumber(WallPostDTO wallPost, int likesSize, int commentsSize);

        void closeAndRouteTo(LinkRoutingContainer url);
    }

    /**
     * Removes the comment from the cached data by equals when present. It then lowers
     * num_of_comments on the first post with that feed item id and redraws only that row.
     */
    public void deleteCachedComment(int itemId, WallCommentDTO commentData) {
        if (mWallPostDataMap.containsKey(itemId) && mWallPostDataMap.get(itemId).hasComments()) {
            mWallPostDataMap.get(itemId).comments.remove(commentData);
        }
        int i = 0;
        while (i < mWallPosts.size()) {
            WallPostDTO wallPost = mWallPosts.get(i);
            if (wallPost.wall_feed_item_id == itemId) {
                --wallPost.num_of_comments;
                // Turns the list index into an adapter position by adding one for the header. For
                // example, index 2 becomes position 3 with the header and stays 2 without it.
                i = mSinglePost ? i : i + 1;
                notifyItemChanged(i);
                return;
            }
            i++;
        }
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    /**
     * With posts [A, B, null] and the header, the count is 4: position 0 is the header, 1 and 2
     * map to A and B, and 3 maps to the null at index 2, giving the footer. In single-post mode
     * with [A, null], size is 1, and position 1 (≥ 1, index 1 null) is the footer. A post whose
     * isUpdate is true becomes the update card.
     */
    @Override
    public int getItemViewType(int position) {
        int size = mSinglePost ? mWallPosts.size() - 1 : mWallPosts.size();
        return !mSinglePost && isPositionHeader(position) ?
                WallPostAdapter.TYPE_HEADER :
                position >= size && mWallPosts.get(mSinglePost ? position : position - 1) == null ?
                        WallPostAdapter.TYPE_FOOTER :
                        (mWallPosts.get(mSinglePost ? position : position - 1) != null && mWallPosts.get(mSinglePost ? position : position - 1).isUpdate() ?
                                WallPostAdapter.TYPE_UPDATE : WallPostAdapter.TYPE_ITEM);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder baseHolder, int position) {
        // Dispatches on the holder's class, and each branch fills only the views of its own row
        // kind.
        if (baseHolder instanceof WallPostViewHolder) {
            WallPostViewHolder viewHolder = (WallPostViewHolder) baseHolder;
            // Same index mapping as getItemViewType. A null at this index leaves the holder
            // untouched.
            final WallPostDTO wallPost = mWallPosts.get(mSinglePost ? position : position - 1);
            if (wallPost != null) {
                WallUtils.processWallLink(mContext, wallPost, viewHolder.posterMessage);
                goneIfNull(viewHolder.fullname, Html.fromHtml(wallPost.posterData_fullname));
                goneIfNull(viewHolder.commentPosterName, CampusConfig.getInstance(mContext).getUserName());
                // Date priority: dateNewPost text first, then date_updated converted with time
                // zones and formatted. The preformatted string is used when that conversion
                // returns -1 or no date_updated exists.
                if (wallPost.dateNewPost != null) {
                    goneIfNull(viewHolder.date, wallPost.dateNewPost);
                } else if (wallPost.date_updated != null) {
                    long dateLong = DateUtils.getDateTimeWithTimezonesInMs(mContext, wallPost.date_updated);
                    if (dateLong != -1) {
                        goneIfNull(viewHolder.date, Utils.formatDateForWall(mContext, dateLong));
                    } else {
                        goneIfNull(viewHolder.date, wallPost.date_updated_formatted);
                    }
                } else {
                    goneIfNull(viewHolder.date, wallPost.date_updated_formatted);
                }

                // Post text is rendered from HTML with an image getter bound to this view and a
                // handler for list tags.
                goneIfNull(viewHolder.post, Html.fromHtml(wallPost.post_text, new WallUtils.URLImageParser(viewHolder.post, mContext), new WallUtils.ListTagHandler()));
                viewHolder.post.setLinksClickable(true);
                viewHolder.post.setLinkTextColor(ContextCompat.getColor(mContext, R.color.link_color));
                // Web and email links are added only for posts that are not notifications.
                if (!wallPost.isNotification()) {
                    Linkify.addLinks(viewHolder.post, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);
                }

                // Announcements swap the poster avatar for the support image. Other posts load a
                // 40 by 40 avatar, preferring the thumbnail URL over the full picture.
                if (wallPost.isAnnouncement) {
                    ((View) viewHolder.posterImage).setVisibility(View.GONE);
                    viewHolder.supportImage.setVisibility(View.VISIBLE);
                } else {
                    if (wallPost.posterData_picture_thumbnail_url != null) {
                        ((KalturaImage) viewHolder.posterImage).
                                getImageThumbByEntryIdWithPosterName(
                                        wallPost.posterData_picture_thumbnail_url,
                                        40, 40,
                                        wallPost.posterData_fullname);
                    } else {
                        ((KalturaImage) viewHolder.posterImage).
                                getImageThumbByEntryIdWithPosterName(
                                        wallPost.posterData_picture,
                                        40, 40,
                                        wallPost.posterData_fullname);
                    }
                    ((View) viewHolder.posterImage).setVisibility(View.VISIBLE);
                    viewHolder.supportImage.setVisibility(View.GONE);
                }

                ((KalturaImage) viewHolder.commentPosterImage).
                        getImageThumbByEntryIdWithPosterName(
                                CampusConfig.getInstance(mContext).getUserPicture(),
                                40, 40,
                                CampusConfig.getInstance(mContext).getUserName());

                WallUtils.processWallAttachment(
                        mContext,
                        wallPost,
                        PubnubController.getInstance(mContext),
                        viewHolder.containerImage,
                        viewHolder.postDataImage,
                        viewHolder.postDataPlayButton,
                        viewHolder.attachmentTitle,
                        viewHolder.attachmentEncodingContainer);

                WallUtils.processRecommendations(
                        mContext,
                        wallPost,
                        viewHolder.recommendedText);

                // Each tapped view carries the post for onClick. The full name gets null on
                // announcements, which makes onClick ignore taps on it.
                viewHolder.recommendButton.setTag(wallPost);
                viewHolder.removePostButton.setTag(wallPost);
                viewHolder.recommendedText.setTag(wallPost);
                viewHolder.commentButton.setTag(wallPost);
                viewHolder.containerImage.setTag(wallPost);
                viewHolder.fullname.setTag(wallPost.isAnnouncement ? null : wallPost);
                viewHolder.posterImage.setTag(wallPost);
                viewHolder.interactionHistory.setTag(wallPost);

                // Offline state is reset on every bind because holders are recycled. The remove
                // button is tinted gray and popovers cover recommend and comment; online clears
                // both.
                if (!Utils.isOnline(mContext)) {
                    viewHolder.removePostButton.getBackground()
                            .setColorFilter(ContextCompat.getColor(mContext, R.color.disabled_button_color), PorterDuff.Mode.SRC_IN);
                    viewHolder.mRecommendButtonDisabledPopOver.setVisibility(View.VISIBLE);
                    viewHolder.mCommentButtonDisabledPopOver.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.removePostButton.getBackground().clearColorFilter();
                    viewHolder.mRecommendButtonDisabledPopOver.setVisibility(View.GONE);
                    viewHolder.mCommentButtonDisabledPopOver.setVisibility(View.GONE);
                }

                // A post the user already likes shows the unrecommend label with theme background,
                // white text and white icon. Otherwise the gray recommend style is used.
                if (wallPost.iLike == 1) {
                    goneIfNull(viewHolder.recommendButton, mContext.getResources().getString(R.string.wall_post_unrecomend));
                    setBackground(viewHolder.recommendButton, R.drawable.bordered_color_button_app_theme);
                    ((TextView) viewHolder.recommendButton).setTextColor(ContextCompat.getColor(mContext, android.R.color.white));
                    ((TextView) viewHolder.recommendButton).setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_button_recommend_white, 0, 0, 0);
                } else {
                    goneIfNull(viewHolder.recommendButton, mContext.getResources().getString(R.string.wall_post_recomend));
                    setBackground(viewHolder.recommendButton, R.drawable.bordered_button_gray);
                    ((TextView) viewHolder.recommendButton).setTextColor(ContextCompat.getColor(mContext, R.color.global_gray));
                    ((TextView) viewHolder.recommendButton).setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_button_recommend, 0, 0, 0);
                }

                if (wallPost.isAnnouncement) {
                    viewHolder.posterTitle.setText(mContext.getString(R.string.wall_post_support));
                    viewHolder.posterTitle.setTextColor(ContextCompat.getColor(mContext, R.color.post_support_text));
                } else {
                    viewHolder.posterTitle.setText(mContext.getString(R.string.wall_post_instructor));
                    viewHolder.posterTitle.setTextColor(ContextCompat.getColor(mContext, R.color.post_instructor_text));
                }

                // The title is shown for instructor posts (role 1) and for announcements, with
                // wording and colour chosen above.
                if (wallPost.posterData_instructor_role == 1 ||
                        wallPost.isAnnouncement)
                    viewHolder.posterTitle.setVisibility(View.VISIBLE);
                else
                    viewHolder.posterTitle.setVisibility(View.GONE);

                // Announcements and notifications have no recommendations row.
                viewHolder.recommendationsContainer.setVisibility(wallPost.isAnnouncement || wallPost.isNotification() ?
                        View.GONE :
                        View.VISIBLE);

                // Remove is offered only with the header present and on non-notification posts. It
                // requires the user's own post, or a profile wall where setOwner was called;
                // mWallType must not be null here.
                if (!mSinglePost && !wallPost.isNotification()) {
                    viewHolder.removePostContainer.setVisibility(wallPost.create_user_id == CampusConfig.getInstance(mContext).getUserId()
                            || (mWallType.equalsIgnoreCase("profile") && mOwner) ?
                            View.VISIBLE :
                            View.GONE);
                } else {
                    viewHolder.removePostContainer.setVisibility(View.GONE);
                }

                // Expanded posts reload their comments on every bind, normally from the cache.
                // This keeps a recycled holder's comment section consistent with the post it now
                // shows.
                if (isCommentsShowed(wallPost.wall_feed_item_id)) {
                    viewHolder.loadData(wallPost);
                } else {
                    viewHolder.commentsWrapper.setVisibility(View.GONE);
                }
                // The popover covers the user's own posts whose wall_feed_item_id is still zero or
                // below. updateWallPostEvent is what later writes a server id into that field.
                viewHolder.mDisabledPopoverView.setVisibility(wallPost.wall_feed_item_id <= 0
                        && wallPost.create_user_id == CampusConfig.getInstance(mContext).getUserId()?
                        View.VISIBLE :
                        View.GONE);

                // Movement methods are set after the texts, all three sharing the holder's single
                // instance.
                viewHolder.posterMessage.setMovementMethod(viewHolder.getCustomLinkMovementMethod());
                viewHolder.post.setMovementMethod(viewHolder.getCustomLinkMovementMethod());
                ((TextView) viewHolder.attachmentTitle).setMovementMethod(viewHolder.getCustomLinkMovementMethod());
            }
        } else if (baseHolder instanceof UpdateViewHolder) {
            UpdateViewHolder updateViewHolder = (UpdateViewHolder) baseHolder;

            // The update card's text is read from the app config on every bind.
            goneIfNull(updateViewHolder.updateTitle, mContext.getString(R.string.wall_post_update_available_title));
            goneIfNull(updateViewHolder.updateText, CampusConfig.getInstance(mContext).getUpdateText());
        } else if (baseHolder instanceof HeaderViewHolder) {
            String headerText = mContext.getString(R.string.wall_post_default);
            HeaderViewHolder header = (HeaderViewHolder) baseHolder;
            // Without a callback, only connectivity decides whether the new-post header is
            // tappable. With one, getHeaderVisibility must also return true, and the disabled
            // popover shows whenever it is not tappable.
            if (mCallback == null) {
                header.mDisabledPopOverView.setVisibility(Utils.isOnline(mContext) ? View.GONE : View.VISIBLE);
                header.newPostHeader.setClickable(Utils.isOnline(mContext));
            } else {
                boolean headerEnabled = Utils.isOnline(mContext) && mCallback.getHeaderVisibility();
                header.mDisabledPopOverView.setVisibility(headerEnabled ? View.GONE : View.VISIBLE);
                header.newPostHeader.setClickable(headerEnabled);
            }
            ((KalturaImage) header.posterImage).getImageThumbByEntryIdWithPosterName(
                    CampusConfig.getInstance(mContext).getUserPicture(),
                    50, 50,
                    CampusConfig.getInstance(mContext).getUserName());

            goneIfNull(header.newPostText, headerText);
            // Hidden when single-post mode is on, which disablePosting can switch on after the
            // header row already exists.
            header.newPostHeader.setVisibility(mSinglePost ? View.GONE : View.VISIBLE);
            int itemCount = getItemCount();
            // Shown when no post row follows the header. For example, an empty list gives a count
            // of 1 and shows it. A lone footer null counts as a row, giving 2 and hiding it.
            header.mEmptyView.setVisibility((mSinglePost ? itemCount <= 0 : itemCount <= 1) ? View.VISIBLE : View.GONE);
            if (mEmptyText != null) {
                header.mEmptyViewText.setText(mEmptyText);
            }
            // The placement link and the container card appear only on the wall of type home, and
            // only when the config asks for each.
            boolean showPlacementViewOnWall =
                    mWallType.equalsIgnoreCase("home") &&
                            CampusConfig.getInstance(mContext).shouldShowPlacementPortal();
            header.placementView.setVisibility(showPlacementViewOnWall ? View.VISIBLE : View.GONE);

            boolean showContainerViewOnWall =
                    mWallType.equalsIgnoreCase("home") &&
                            CampusConfig.getInstance(mContext).shouldShowContainerUpdateMessage();
            header.containerView.setVisibility(showContainerViewOnWall ? View.VISIBLE : View.GONE);
            if (showContainerViewOnWall) {
                // Offline, the container button is tinted and disabled. Online restores both,
                // since a recycled header may carry either state.
                if (!Utils.isOnline(mContext)) {
                    header.containerButton.getBackground()
                            .setColorFilter(ContextCompat.getColor(mContext, R.color.disabled_button_color), PorterDuff.Mode.SRC_IN);
                    header.containerButton.setEnabled(false);
                } else {
                    header.containerButton.getBackground().clearColorFilter();
                    header.containerButton.setEnabled(true);
                }
                // Texts come from the config's announcement text. If it is null, the layout's
                // defaults remain.
                AnnouncementText text = CampusConfig.getInstance(mContext).getAnnouncementText();
                if (text != null) {
                    header.containerButton.setText(text.getButton());
                    header.containerText.setText(text.getText());
                    header.containerTitle.setText(text.getTitle());
                }
            }
        } else if (baseHolder instanceof ProgressViewHolder) {
            ProgressViewHolder footer = (ProgressViewHolder) baseHolder;
            // The footer's bar is set indeterminate because no progress value is tracked.
            footer.progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        // Adds one for the header when it is present. A footer null counts as a row like any post.
        return mWallPosts != null ?
                (mSinglePost ? mWallPosts.size() : mWallPosts.size() + 1) :
                1;
    }

    private void setBackground(View view, int drawableId) {
        // Loads the drawable through ContextCompat against the adapter's context.
        view.setBackground(ContextCompat.getDrawable(mContext, drawableId));
    }

    public void setEmptyViewText(String emptyViewText) {
        // Applied the next time the header row is bound.
        mEmptyText = emptyViewText;
    }

    public void disablePosting() {
        // Only the flag changes. Positions shift by one, so the caller must refresh the whole
        // list.
        mSinglePost = true;
    }

    public void enablePosting() {
        mSinglePost = false;
    }

    public void showLoadingFooter() {
        // Appends the null that getItemViewType treats as the footer, without notifying.
        mWallPosts.add(null);
    }

    public void removeLoadingFooter() {
        // Removes the last element, whatever it is, and notifies its adapter position. For
        // example, [A, B, null] with the header removes index 2 and reports position 3. An empty
        // list is left alone.
        if (!(mWallPosts.size() == 0)) {
            int index = mWallPosts.size() - 1;
            mWallPosts.remove(index);
            notifyItemRemoved(mSinglePost ? index : index + 1);
        }
    }

    public void setOwner() {
        this.mOwner = true;
    }

    public void clearAll() {
        int removedItemsCount = mWallPosts.size();
        mWallPosts.clear();
        // Reports the removal of the old post count starting after the header. For example, five
        // posts with the header clear positions 1 to 5.
        notifyItemRangeRemoved(mSinglePost ? 0 : 1, removedItemsCount);
    }
}
