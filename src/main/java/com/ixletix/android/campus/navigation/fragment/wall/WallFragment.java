/*
 * Shows a wall as a paged, pull-to-refresh list of posts and announcements, and lets the user
 * like, delete and create posts. Every load goes through showLoadingFooter, which starts loadData
 * only while mIsOnLoading is false. The reply callback merges the page into mWallPostsSet and the
 * adapter, moves mOffset forward, and clears the guard through removeLoadingFooter. Scrolling near
 * the end and swipe refresh both start loads through that same path. Likes, deletes and new posts
 * change the list first and undo the change when their request fails. EventBus events arrive only
 * between onResume and onPause.
 */
package com.ixletix.android.campus.navigation.fragment.wall;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.adapters.WallPostAdapter;
import com.ixletix.android.campus.domain.misc.OnLoadMoreListener;
import com.ixletix.android.campus.model.LinkRoutingContainer;
import com.ixletix.android.campus.model.event.ConnectionStateChangeEvent;
import com.ixletix.android.campus.model.event.PubnubEvent;
import com.ixletix.android.campus.model.event.wall.WallCommentRecommendUnrecommendEvent;
import com.ixletix.android.campus.model.event.wall.WallCommentRemoveEvent;
import com.ixletix.android.campus.model.event.wall.WallPostCreatedEvent;
import com.ixletix.android.campus.navigation.activity.wall.NewWallPostActivity;
import com.ixletix.android.campus.network.FragmentHandledDataRequestCallback;
import com.ixletix.android.campus.network.HandledDataRequestCallback;
import com.ixletix.android.campus.network.dto.BaseResponse;
import com.ixletix.android.campus.network.dto.wall.NewPostResultDTO;
import com.ixletix.android.campus.network.dto.wall.WallDTO;
import com.ixletix.android.campus.network.dto.wall.WallPostDTO;
import com.ixletix.android.campus.network.dto.wall.announcements.AnnouncementDTO;
import com.ixletix.android.campus.ui.base.fragment.BaseFragment;
import com.ixletix.android.campus.util.CampusLogger;
import com.ixletix.android.campus.util.Utils;
import com.ixletix.android.campus.view.CustomLinearLayoutManager;
import com.ixletix.android.campus.view.dialog.MaterialDialogWrapper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Refresh and load-more callbacks both end in showLoadingFooter. The adapter callback sends post
 * actions (like, delete, new post, counts) back to this fragment.
 */
public class WallFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, WallPostAdapter.Callback, OnLoadMoreListener {

    public static final String TAG = "WALL";

    /**
     * Argument keys read in onCreate. A feed id switches the fragment to single-post mode;
     * otherwise the wall id is read.
     */
    public static final String ARG_WALL_ID = "wall_tid";
    public static final String ARG_WALL_FEED = "wall_feed";
    public static final String ARG_WALL_CONTEXT_ID = "wall_context_id";
    public static final String ARG_WALL_TYPE = "wall_type";
    public static final String ARG_WALL_ORDER = "order_by";

    /**
     * Result extras that onActivityResult reads from the new-post screen to build the local post
     * and decide whether to send it.
     */
    public static final String ARG_WALL_REQUEST_TO_POST = "wall_request_to_post";
    public static final String ARG_WALL_POST_TEXT = "wall_post_text";
    public static final String ARG_WALL_POST_TIME = "wall_post_time";
    public static final String ARG_WALL_POST_ATTACHMENT_ENTRY_ID = "wall_post_attachment_entry_id";
    public static final String ARG_WALL_POST_ATTACHMENT_TITLE = "wall_post_attachment_title";
    public static final String ARG_WALL_POST_ATTACHMENT_TYPE = "wall_post_attachment_type";

    /**
     * Sentinel default for ARG_WALL_FEED, so onCreate can tell whether a feed id was passed at
     * all.
     */
    private static final int DEFAULT_FEED = -11;

    /**
     * True only when a feed id was supplied. Passed to the adapter, and passed negated as the
     * first argument of getWallRequest.
     */
    protected boolean mSinglePost = false;
    @BindView(R.id.recycler_view)
    protected RecyclerView mRecyclerView;
    @BindView(R.id.swipe_refresh_layout)
    protected SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Set from arguments in onCreate. In single-post mode mWallId stays 0; in wall mode
     * mWallContextId stays 0.
     */
    protected int mWallId;
    protected int mWallFeedId;
    protected int mWallContextId;
    protected String mWallType;
    protected String mOrderBy;
    /**
     * Handed to the adapter at construction. loadData's callback appends to it, and it is searched
     * by updateCommentsLikesNumber.
     */
    protected List<WallPostDTO> mWallPostsSet;
    protected WallPostAdapter mAdapter;
    protected LinearLayoutManager mLayoutManager;

    /**
     * Cleared when a page shorter than mLimit arrives. Reset by onRefresh and onViewCreated.
     */
    protected boolean mCanLoadMore = true;
    /**
     * Cleared when a load fails while offline, which stops scroll loads without a connection. Only
     * onViewCreated sets it back to true.
     */
    protected boolean mCanLoadMoreInOffline = true;
    /**
     * Guard so that only one request runs at a time. Set in showLoadingFooter and cleared in
     * removeLoadingFooter.
     */
    protected boolean mIsOnLoading = false;
    /**
     * Start index of the next page requested. It advances by mLimit only after a full network
     * page.
     */
    protected int mOffset = 0;
    /**
     * Page size sent with each request. It also detects the last page: any reply with a length
     * other than 20 ends paging.
     */
    protected final int mLimit = 20;
    /**
     * Returned by getHeaderVisibility. It becomes true when the reply allows writing, and is
     * cleared on refresh until the next reply.
     */
    protected boolean mHeaderVisibility = false;

    /**
     * Scroll metrics, refreshed by the scroll listener on each downward scroll.
     */
    protected int mVisibleItemCount, mTotalItemCount, mFirstVisibleItem;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mWallFeedId = getArguments().getInt(ARG_WALL_FEED, DEFAULT_FEED);
            mWallType = getArguments().getString(ARG_WALL_TYPE, "course_group");
            mOrderBy = getArguments().getString(ARG_WALL_ORDER, "recent");

            // Any value other than the sentinel, even 0, selects single-post mode and reads the
            // context id.
            if (mWallFeedId != DEFAULT_FEED) {
                mWallContextId = getArguments().getInt(ARG_WALL_CONTEXT_ID);
                mSinglePost = true;
            } else {
                mWallId = getArguments().getInt(ARG_WALL_ID);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        mLayoutManager = new CustomLinearLayoutManager(getActivity(), TAG);

        mRecyclerView.setLayoutManager(mLayoutManager);

        // A fresh list each time the view is built, so recreated views start empty before the
        // first page loads.
        mWallPostsSet = new ArrayList<>();

        mAdapter = new WallPostAdapter(mWallPostsSet, getActivity(), this, mWallType, mWallId, mSinglePost);
        mAdapter.setParentRecyclerView(mRecyclerView);

        mSwipeRefreshLayout.setOnRefreshListener(this);

        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
                // Only downward scrolls (dy > 0) are checked. Scrolling up never triggers a load.
                if (dy > 0) {
                    mVisibleItemCount = mLayoutManager.getChildCount();
                    mTotalItemCount = mLayoutManager.getItemCount();
                    mFirstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();
                    // Loads when the last unseen item is within 7 positions. Example: 40 items
                    // with 5 visible gives 40-5-1 = 34, so a load fires once the first visible
                    // position reaches 27.
                    if (mTotalItemCount - mVisibleItemCount - 1 <= mFirstVisibleItem + 7) {
                        // Loads while online, or while offline if no offline load has failed yet.
                        // A running load is still filtered out by mIsOnLoading in
                        // showLoadingFooter.
                        if (mCanLoadMore && (Utils.isOnline(recyclerView.getContext()) || mCanLoadMoreInOffline)) {
                            onLoadMore();
                        }
                    }
                }
            }
        });
        mAdapter.setEmptyViewText(getString(R.string.no_data_wall));
        // Paging is reset before the first request. showLoadingFooter calls loadData immediately,
        // so page 0 is requested as soon as the view exists.
        mCanLoadMore = true;
        mCanLoadMoreInOffline = true;
        mOffset = 0;
        showLoadingFooter();
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recycler_screen_swipe_refresh, container, false);
    }

    @Override
    protected String getTitle() {
        return getActivity().getResources().getString(R.string.menu_wall);
    }

    @Override
    public void onResume() {
        // Registered as sticky, so events posted while paused (such as a PubnubEvent) are
        // delivered on resume. This is paired with unregister in onPause.
        EventBus.getDefault().registerSticky(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void loadData(final Bundle savedInstanceState) {
        // Uses mOffset and mLimit as they are at call time; savedInstanceState is ignored. The
        // callback can deliver a cached reply through onCacheResponse and a network reply through
        // onHandledResult for the same request.
        CampusConfig.getInstance(getActivity()).getWallRequest(!mSinglePost, mWallId, mWallType, mOrderBy, mWallContextId, mWallFeedId, mOffset, mLimit, new FragmentHandledDataRequestCallback<BaseResponse<WallDTO>>(this, this) {
            // Posts added from the latest cached reply, kept so the matching network reply can
            // remove them before adding its own. Null otherwise.
            private WallPostDTO[] mCachedPage;

            @Override
            public void onHandledResult(BaseResponse<WallDTO> result) {
                setDataFromResponse(result, false);
            }

            @Override
            public void onCacheResponse(@NonNull BaseResponse<WallDTO> response) {
                super.onCacheResponse(response);
                // Cached replies are shown only for later pages (mOffset != 0) and only when they
                // have a body. The first page always waits for the network.
                if (response.body != null && mOffset != 0) {
                    setDataFromResponse(response, true);
                }
            }

            @Override
            public void onHandledException(Exception e) {
                // A failure while offline stops offline scroll loads. The footer and guard are
                // cleared in every case, so an online scroll can retry the same offset.
                if (!Utils.isOnline(getActivity())) {
                    mCanLoadMoreInOffline = false;
                }
                removeLoadingFooter();
            }

            private void setDataFromResponse(final BaseResponse<WallDTO> result, final boolean fromCache) {
                // Runs before the view check, so mIsOnLoading is reset even when the view is gone
                // and the reply is dropped.
                removeLoadingFooter();
                if (getView() != null) {
                    // Only a network reply for the first page clears the list and the adapter.
                    // Cached replies only add.
                    if (mOffset == 0 && !fromCache) {
                        mWallPostsSet.clear();
                        mAdapter.clearAll();
                    }

                    // When an app update is required, an "update" entry is added to the list with
                    // the first page.
                    if (mOffset == 0 && CampusConfig.getInstance(getActivity()).isAppUpdateRequired()) {
                        WallPostDTO wallPostDTO = new WallPostDTO();
                        wallPostDTO.wall_feed_type = "update";
                        mWallPostsSet.add(wallPostDTO);
                    }

                    // The reply must carry at least one WallDTO; only body[0] is read for
                    // permissions, announcements and posts.
                    if (result.body[0].isOwner == 1) {
                        mAdapter.setOwner();
                    }

                    // Without write permission, posting is turned off in the adapter and the
                    // header is hidden. Otherwise the header is shown.
                    if(result.body[0].canWrite == 0) {
                        mAdapter.disablePosting();
                        mHeaderVisibility = false;
                    } else {
                        mHeaderVisibility = true;
                    }


                    // Announcements appear only on the first page, when the wall is readable and
                    // the first announcement group has a positive count. They are added before
                    // posts, so they come first.
                    if(result.body[0].canRead == 1 && result.body[0].announcements != null && mOffset == 0 && result.body[0].announcements[0].count > 0) {
                        mWallPostsSet.addAll(convertAnnouncementsToWallPosts(result.body[0].announcements[0].list));
                        mAdapter.addAll(mWallPostsSet);
                    }


                    if (result.body[0].canRead == 1 && result.body[0].wall_posts != null) {
                        // A network reply that follows a cached one removes the cached posts
                        // first. Example: a cached page at offset 20 added 20 posts; the network
                        // reply for offset 20 removes those 20 and adds its own.
                        if (!fromCache && mCachedPage != null) {
                            for (WallPostDTO cached : mCachedPage) {
                                mAdapter.removeItem(cached);
                                mWallPostsSet.remove(cached);
                            }
                        }
                        mCachedPage = fromCache ? result.body[0].wall_posts : null;
                        Collections.addAll(mWallPostsSet, result.body[0].wall_posts);
                        mAdapter.addAll(mWallPostsSet);

                        // A page shorter than mLimit means the end has been reached. The offset
                        // moves forward only after a full page from the network, e.g. 0 to 20. A
                        // cached full page leaves it unchanged, so the network reply for the same
                        // offset is still applied and replaces the cached posts.
                        if (result.body[0].wall_posts.length != mLimit) {
                            mCanLoadMore = false;
                        } else if (!fromCache) {
                            mOffset += mLimit;
                        }
                    } else if (result.body[0].error != null) {
                        CampusLogger.log(TAG, result.body[0].error);
                        if(result.body[0].canWrite == 0) {
                            setEmptyView(result.body[0].error);
                        } else {
                            mAdapter.setEmptyViewText(result.body[0].error);
                        }

                    }

                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Copies the display fields of each announcement into a new WallPostDTO flagged
     * isAnnouncement, keeping the input order.
     */
    private List<WallPostDTO> convertAnnouncementsToWallPosts(AnnouncementDTO[] announcementsAll) {
        ArrayList<WallPostDTO> wallPosts = new ArrayList<>();
        for(AnnouncementDTO announcement : announcementsAll) {
            WallPostDTO post = new WallPostDTO();
            post.posterData_fullname = announcement.posterData;
            post.date_updated_timestamp = announcement.timemodified;
            post.date_updated = announcement.date_updated;
            post.post_text = announcement.post_text;
            post.post_content_type = announcement.post_content_type;
            post.url = announcement.url;
            post.file_name = announcement.file_name;
            post.file_data = announcement.file_data;
            post.attachment_entry_id = announcement.attachment_entry_id;
            post.attachment_title = announcement.attachment_title;
            post.isAnnouncement = true;
            wallPosts.add(post);
        }
        return wallPosts;
    }

    @Override
    public void onRecommendPostClick(final WallPostDTO wall) {
        // The request outcome is not read on success because the local state already matches. On
        // failure, flipLike runs again to restore the previous state, then the list is redrawn.
        HandledDataRequestCallback<BaseResponse<Void>> callback = new FragmentHandledDataRequestCallback<BaseResponse<Void>>(this, this) {
            @Override
            public void onHandledResult(final BaseResponse<Void> result) {

            }

            @Override
            public void onHandledException(final Exception e) {
                flipLike(wall);
                mAdapter.notifyDataSetChanged();
            }
        };
        // The like state and count flip locally before the request is sent. The callback changes
        // them back if the request fails.
        boolean liked = wall.iLike == 1;
        flipLike(wall);
        // liked holds the state before the flip and picks the request: a liked post has its like
        // deleted, any other post is liked.
        if (liked) {
            CampusConfig.getInstance(getActivity()).deleteWallPostLike(wall.wall_feed_item_id, wall.wall_post_id, callback);
        } else {
            CampusConfig.getInstance(getActivity()).likeWallPost(wall.wall_feed_item_id, wall.wall_post_id, wall.wall_instance_id, wall.posterData_id, wall.wall_feed_type, callback);
        }
    }

    /**
     * Toggles iLike between 1 and 0 and moves the count by one. Example: iLike 1 with 5 likes
     * becomes 0 with 4; a second call returns it to 1 with 5. Any iLike other than 1 counts as not
     * liked.
     */
    private static void flipLike(WallPostDTO wall) {
        if (wall.iLike == 1) {
            wall.iLike = 0;
            wall.num_of_likes--;
        } else {
            wall.iLike = 1;
            wall.num_of_likes++;
        }
    }

    @Override
    public void onNewPostClick() {
        // Does nothing while offline. The result comes back to onActivityResult under the same
        // request code, 247.
        if (Utils.isOnline(getContext())) {
            Intent intent = new Intent(getActivity(), NewWallPostActivity.class);
            intent.putExtra("wall_id", mWallId);
            intent.putExtra("wall_type", "profile");
            startActivityForResult(intent, 247);
            getActivity().overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_top);
        }
    }

    @Override
    public void onRemovePostClick(WallPostDTO wallPost) {
        // Only online, and only for posts with a positive feed item id. Local posts from
        // createWallPost carry -1 and are skipped.
        if (Utils.isOnline(getContext()) && wallPost.wall_feed_item_id > 0) {
            new MaterialDialogWrapper.Builder(getActivity()).withText(R.string.wall_post_dialog_delete_post_text).withNegativeButton(R.string.cancel).withPositiveButton(R.string.delete).withCallback(() -> {
                // The post is removed before the request is sent. On failure, addFirst puts it
                // back at the top rather than at its old position.
                mAdapter.removeItem(wallPost);
                mRecyclerView.swapAdapter(mAdapter, false);
                HandledDataRequestCallback<BaseResponse<Void>> callback = new FragmentHandledDataRequestCallback<BaseResponse<Void>>(this, WallFragment.this) {
                    @Override
                    public void onHandledResult(final BaseResponse<Void> result) {

                    }

                    @Override
                    public void onHandledException(final Exception e) {
                        mAdapter.addFirst(wallPost);
                        mRecyclerView.swapAdapter(mAdapter, false);
                    }
                };

                CampusConfig.getInstance(getActivity()).deleteWallPost(wallPost.wall_feed_item_id, wallPost.wall_post_id, mWallType, callback);
            }).withAutoDismiss(true).build()
                    .show();

        }
    }

    @Override
    public void closeAndRouteTo(final LinkRoutingContainer route) {
        // The route is not used; the hosting activity is simply finished.
        getActivity().finish();
    }

    @Override
    public void updateCommentsLikesNumber(final WallPostDTO wall, final int likes, final int comments) {
        // contains and indexOf match through WallPostDTO.equals, so the counts are written into
        // the list's matching element, which may be a different object from wall.
        if (mWallPostsSet.contains(wall)) {
            WallPostDTO wallPostDTO = mWallPostsSet.get(mWallPostsSet.indexOf(wall));
            wallPostDTO.num_of_comments = comments;
            wallPostDTO.num_of_likes = likes;
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean getHeaderVisibility() {
        return mHeaderVisibility;
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the new-post screen's request code with RESULT_OK. data is read without a
        // null check.
        if (requestCode == 247 && resultCode == Activity.RESULT_OK) {
            boolean requestToPost = data.getBooleanExtra(ARG_WALL_REQUEST_TO_POST, false);
            final String newPostText = data.getStringExtra(ARG_WALL_POST_TEXT);
            final String newPostTime = data.getStringExtra(ARG_WALL_POST_TIME);
            final String newPostAttachmentEntryId = data.getStringExtra(ARG_WALL_POST_ATTACHMENT_ENTRY_ID);
            final String newPostAttachmentTitle = data.getStringExtra(ARG_WALL_POST_ATTACHMENT_TITLE);
            final String newPostAttachmentType = data.getStringExtra(ARG_WALL_POST_ATTACHMENT_TYPE);

            final String wallType = data.getStringExtra("wall_type");

            // The post is shown at the top at once. Without requestToPost it stays local and no
            // request is sent.
            final WallPostDTO wallPost = createWallPost(newPostText, newPostTime, newPostAttachmentEntryId, newPostAttachmentTitle, newPostAttachmentType);
            mAdapter.addFirst(wallPost);
            mRecyclerView.swapAdapter(mAdapter, false);

            if (requestToPost) {
                // On success, a WallPostCreatedEvent pairs the local post with the server result,
                // so subscribers such as onEvent(WallPostCreatedEvent) can update it. On failure,
                // the local post is removed.
                CampusConfig.getInstance(getContext()).createWallPost(newPostText, wallType, mWallId, newPostAttachmentEntryId, newPostAttachmentType, new FragmentHandledDataRequestCallback<BaseResponse<NewPostResultDTO>>(this, WallFragment.this) {
                    @Override
                    public void onHandledResult(final BaseResponse<NewPostResultDTO> result) {
                        EventBus.getDefault().post(new WallPostCreatedEvent(wallPost, result.body[0]));
                    }

                    @Override
                    public void onHandledException(final Exception e) {
                        mAdapter.removeItem(wallPost);
                        mRecyclerView.swapAdapter(mAdapter, false);
                    }
                });
            }

        }
    }

    /**
     * Encoded messages are only removed from EventBus's sticky store once the fragment is attached
     * and its adapter exists; nothing else is done with them.
     */
    public void onEvent(PubnubEvent pubnubEvent) {
        if (isAdded() && pubnubEvent != null && pubnubEvent.pubnubMessage != null && pubnubEvent.pubnubMessage.isEncoded() && mAdapter != null) {
            EventBus.getDefault().removeStickyEvent(pubnubEvent);
        }
    }

    /**
     * Redraws every row when connectivity changes, if an adapter is attached.
     */
    public void onEvent(ConnectionStateChangeEvent event) {
        if (isAdded()) {
            if (mRecyclerView.getAdapter() != null) {
                mRecyclerView.getAdapter().notifyDataSetChanged();
            }
        }
    }

    public void onEvent(WallPostCreatedEvent event) {
        // Deferred to the RecyclerView's message queue so the adapter is changed on the UI thread.
        // If mAdapter is null, it is taken from the view.
        mRecyclerView.post(() -> {
            if (mRecyclerView.getAdapter() != null && mWallPostsSet != null) {
                if (mAdapter == null) {
                    mAdapter = (WallPostAdapter) mRecyclerView.getAdapter();
                }
                mAdapter.updateWallPostEvent(event);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    public void onEvent(@NonNull WallCommentRemoveEvent event) {
        // Acts only while online and only for events of this wall type, compared without case. The
        // cached comment is removed before the request, and both outcomes are ignored.
        if (isAdded() && Utils.isOnline(getActivity()) && event.wallType.equalsIgnoreCase(mWallType)) {
            mAdapter.deleteCachedComment(event.wallFeedItemId, event.wallComment);
            CampusConfig.getInstance(getContext()).deleteWallComment(mWallContextId, event.wallComment.commentId, event.wallFeedItemId, event.wallType, new FragmentHandledDataRequestCallback<BaseResponse<Void>>(this, WallFragment.this) {
                @Override
                public void onHandledResult(final BaseResponse<Void> result) {
                    // silent pass
                }

                @Override
                public void onHandledException(final Exception e) {
                    // silent pass
                }
            });
        }
    }

    /**
     * Handles only events for this wall type while online. A recommend event likes the comment;
     * otherwise the comment like is deleted. Request outcomes are ignored.
     */
    public void onEvent(@NonNull WallCommentRecommendUnrecommendEvent event) {
        if (isAdded() && Utils.isOnline(getActivity()) && event.wallType.equalsIgnoreCase(mWallType)) {
            HandledDataRequestCallback<BaseResponse<Void>> callback = new FragmentHandledDataRequestCallback<BaseResponse<Void>>(this, WallFragment.this) {
                @Override
                public void onHandledResult(final BaseResponse<Void> result) {

                }

                @Override
                public void onHandledException(final Exception e) {

                }
            };


            if (event.recommend) {
                CampusConfig.getInstance(getActivity()).likeWallComment(event.wallPostId, event.wallFeedItemId, event.wallContextId, event.wallComment.commentId, event.wallType, callback);
            } else {
                CampusConfig.getInstance(getActivity()).deleteWallCommentLike(event.wallFeedItemId, event.wallComment.commentId, callback);
            }
        }
    }

    //--------------
    // Protected methods
    //--------------

    protected WallPostDTO createWallPost(final String text, final String time, String attachmentEntryId, String attachmentTitle, String attachmentType) {
        // Builds a local post for the current user with wall_feed_item_id -1 and zero counts. That
        // id makes onRemovePostClick skip it. The final content type comes from attachmentType.
        WallPostDTO wallPost = new WallPostDTO();
        wallPost.iLike = 0;
        wallPost.wall_feed_item_id = -1;
        wallPost.num_of_comments = 0;
        wallPost.num_of_likes = 0;
        wallPost.create_user_id = CampusConfig.getInstance(getActivity()).getUserId();
        wallPost.post_text = text;
        wallPost.post_content_type = "";

        wallPost.date_created_formatted = time;
        wallPost.date_updated_formatted = time;

        wallPost.posterData_id = CampusConfig.getInstance(getActivity()).getUserId();
        wallPost.posterData_picture = CampusConfig.getInstance(getActivity()).getUserPicture();
        wallPost.posterData_fullname = CampusConfig.getInstance(getActivity()).getUserName();
        wallPost.attachment_entry_id = attachmentEntryId;
        wallPost.attachment_title = attachmentTitle;
        wallPost.post_content_type = attachmentType;
        wallPost.wall_feed_type = "post";

        return wallPost;
    }

    //--------------
    // SwipeRefreshLayout.OnRefreshListener methods
    //--------------

    @Override
    public void onRefresh() {
        // Resets paging and empties the adapter, then starts page 0. mCanLoadMoreInOffline is left
        // as it was.
        mOffset = 0;
        mCanLoadMore = true;
        setEmptyView(null);
        mHeaderVisibility = false;
        if (mAdapter != null) {
            mAdapter.clearAll();
        }
        showLoadingFooter();
    }

    //--------------
    // Add/Remove loading footer
    //--------------

    protected void showLoadingFooter() {
        // Does nothing while a load is running, so repeated scroll events start at most one
        // request.
        if (!mIsOnLoading) {
            mAdapter.showLoadingFooter();
            mIsOnLoading = true;
            // The spinner is stopped because the list footer shows progress instead.
            mSwipeRefreshLayout.setRefreshing(false);
            loadData(null);
        }
    }

    protected void removeLoadingFooter() {
        // Called for both successful and failed replies. Clearing mIsOnLoading lets the next
        // scroll or refresh start a load.
        mIsOnLoading = false;
        mAdapter.removeLoadingFooter();
        mSwipeRefreshLayout.setRefreshing(false);
    }

    //--------------
    // OnLoadMoreListener methods
    //--------------

    @Override
    public void onLoadMore() {
        // Called from the scroll listener once the end threshold is reached.
        showLoadingFooter();
    }
}
