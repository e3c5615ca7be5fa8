/*
 * RecyclerView adapter that shows a threaded discussion: answers with commentType 0, and every
 * other entry treated as a reply, all drawn with the same item layout. Position 0 can carry a
 * header view and a first-comment view from the caller; other rows may get a custom content view
 * from the listener. Binding chooses what each row shows (custom view, video, file link or text)
 * and forwards recommend, comment, delete and profile taps to OnDiscussionListener, which makes
 * the data changes. mDataType, read once from the current content item, switches between two id
 * schemes and two download paths. Video rows share mCurrentVideoView so that a newly playing video
 * pauses the previous one.
 */
package com.ixletix.android.campus.adapters;

import android.content.Context;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.newrelic.agent.android.instrumentation.HttpInstrumentation;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.model.carnegie_hall.CarnegieHallMetadata;
import com.ixletix.android.campus.model.native_blt.comments.BaseCommentItem;
import com.ixletix.android.campus.model.native_blt.comments.CommentItem;
import com.ixletix.android.campus.model.native_blt.comments.RecommendationItem;
import com.ixletix.android.campus.model.native_blt.comments.UserItem;
import com.ixletix.android.campus.model.native_content.NativeContentAnswerItem;
import com.ixletix.android.campus.navigation.RoutingManager;
import com.ixletix.android.campus.navigation.activity.profile.ProfileActivityAutoBundle;
import com.ixletix.android.campus.network.BitmapNetworkCache;
import com.ixletix.android.campus.network.HandledDataRequestCallback;
import com.ixletix.android.campus.network.dto.wall.WallLikeDTO;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentFileUploadFragment;
import com.ixletix.android.campus.util.CustomImageLoader;
import com.ixletix.android.campus.util.DateUtils;
import com.ixletix.android.campus.util.FileDownloadHandler;
import com.ixletix.android.campus.util.NativeContentHelper;
import com.ixletix.android.campus.util.NativeContentUtils;
import com.ixletix.android.campus.util.SquareKalturaImage;
import com.ixletix.android.campus.util.Utils;
import com.ixletix.android.campus.view.dialog.MaterialDialogWrapper;
import com.ixletix.android.campus.view.video.KalturaVideoHolder;

import java.io.FileNotFoundException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class NativeContentDiscussionAdapter extends RecyclerView.Adapter<NativeContentDiscussionAdapter.ViewHolder> {
    private Context mContext;
    private View mHeaderView;
    /**
     * Placed in row 0's content area in place of a listener-made custom view, and row 0's body is
     * then left unfilled.
     */
    private View mFirstCommentView;
    private List<BaseCommentItem> mComments;
    private String mUserId;
    private OnDiscussionListener mOnDiscussionListener;
    private Handler mHandler;
    /**
     * Bind code checks for 0 (answer-based ids, likes list, profile link, own-reply delete); any
     * other value takes the plain-id branches. Downloads check for 1 (manifest lookup); any other
     * value uses the site files API.
     */
    private int mDataType;
    private BitmapNetworkCache mBitmapNetworkCache;
    /**
     * Last video view reported as playing. It is shared by all rows and is only replaced, never
     * cleared.
     */
    private KalturaVideoHolder mCurrentVideoView;
    /**
     * Shared by all reply rows: set when any reply video switches fullscreen, then consumed by the
     * next prepared callback of a reply video.
     */
    private boolean isPreparedFromFullscreen = false;

    public NativeContentDiscussionAdapter(Context context, View headerView, View firstCommentView, List<BaseCommentItem> comments, String userId, OnDiscussionListener onDiscussionListener) {
        mContext = context;
        mHeaderView = headerView;
        mFirstCommentView = firstCommentView;
        mComments = comments;
        mUserId = userId;
        mOnDiscussionListener = onDiscussionListener;
        // A Handler built with no arguments uses the constructing thread's Looper. Work posted
        // from the download thread (dialogs, toasts, the file name callback) therefore runs on the
        // thread that created the adapter.
        mHandler = new Handler();
        mBitmapNetworkCache = new BitmapNetworkCache();
        // Read only here, so a later change to the helper's content item has no effect on this
        // adapter.
        mDataType = NativeContentHelper.getInstance().getContentItem().getType();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row inflates the same layout. The view type only decides whether the caller's
        // header and first-comment views are attached.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_native_content_discussion, parent, false);
        ViewHolder holder = new ViewHolder(view);
        boolean isNeedCreateCustomView = true;
        if (viewType == 0) {
            if (mHeaderView != null) {
                // A view can have only one parent, so it is detached from any earlier holder
                // before being added here; otherwise addView would throw when row 0's holder is
                // created again.
                ViewParent headerViewParent = mHeaderView.getParent();
                if (headerViewParent != null) {
                    ((ViewGroup)headerViewParent).removeView(mHeaderView);
                }
                holder.headerLayout.addView(mHeaderView);
            }
            if (mFirstCommentView != null) {
                ViewParent firstViewParent = mFirstCommentView.getParent();
                if (firstViewParent != null) {
                    ((ViewGroup)firstViewParent).removeView(mFirstCommentView);
                }
                holder.mContentLayout.addView(mFirstCommentView);
                isNeedCreateCustomView = false;
            }
            // Row 0 starts with its content area shown and its video and body hidden. Binding may
            // change this later.
            holder.mContentLayout.setVisibility(View.VISIBLE);
            holder.mVideoLayout.setVisibility(View.GONE);
            holder.mBodyText.setVisibility(View.GONE);
        }
        // A listener-made custom view is added to every non-zero-type row, and to row 0 when no
        // first-comment view exists. Child 0 of mContentLayout is therefore either that custom
        // view or the first-comment view.
        if (mOnDiscussionListener != null && isNeedCreateCustomView) {
            View customView = mOnDiscussionListener.createCustomView();
            if (customView != null) {
                customView.setId(customView.hashCode());
                holder.mContentLayout.addView(customView);
            }
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // For example, with both views null, row 0 is type 1 and is created like any other row,
        // with a custom view.
        return position == 0 && (mHeaderView != null || mFirstCommentView != null) ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Adapter positions map straight onto mComments; the header row has no extra slot, so
        // mComments[0] is bound into row 0.
        final BaseCommentItem item = mComments.get(position);
        // The top block shows on every row after the first that is not commentType 1. For example,
        // an answer at position 3 gets it and a type-1 reply does not.
        holder.mTopLayout.setVisibility(position != 0 && item.commentType != 1 ? View.VISIBLE : View.GONE);
        holder.mTopLine.setVisibility(position > 0 && item.commentType == 1 ? View.GONE : View.VISIBLE);
        holder.mCommentLayout.setVisibility(mComments.get(position).commentType == 0 ? View.VISIBLE : View.GONE);
        // Holders are recycled, so color, body click, recommend and delete visibility are reset
        // here; the branches below only change what differs.
        holder.mBodyText.setTextColor(ContextCompat.getColor(mContext, R.color.native_content_title));
        holder.mBodyText.setOnClickListener(null);
        holder.recommendLayout.setVisibility(View.VISIBLE);
        holder.deleteCommentLayout.setVisibility(View.VISIBLE);
        // The view that child 0 can hold is described at mContentLayout above; null when the area
        // is empty.
        final View customView = holder.mContentLayout.getChildCount() > 0 ? holder.mContentLayout.getChildAt(0) : null;
        if (item.commentType == 0) {
            final UserItem userItem = (UserItem)item;
            // A count of -1 marks an answer with no recommend or delete controls.
            if (userItem.numRecommendations == -1) {
                holder.recommendLayout.setVisibility(View.GONE);
                holder.deleteCommentLayout.setVisibility(View.GONE);
            }
            // Only the first answer's timestamp is used. When there is none, an empty string goes
            // to the date conversion.
            String time = "";
            if (userItem.answer != null && userItem.answer.getAnswers() != null && !userItem.answer.getAnswers().isEmpty()) {
                time = userItem.answer.getAnswers().get(0).getTimestamp();
            }
            // Answers pass empty permissions, so the role shown can only be the own-user label,
            // never the instructor one.
            setUserData(holder, userItem, "", DateUtils.getNativeBltDateTime(time));
            holder.mRecommendText.setText(String.valueOf(userItem.numRecommendations));
            // A non-empty id means the current user has already recommended, which selects the
            // filled icon.
            if (!getMyRecommendationId(userItem.recommendations).isEmpty()) {
                holder.mImageRecommend.setImageResource(R.drawable.ic_discussion_recommend);
            } else {
                holder.mImageRecommend.setImageResource(R.drawable.ic_discussion_not_recommend);
            }
            // The likes list opens only in data type 0 and only when the count is above zero.
            if (userItem.numRecommendations > 0 && mDataType == 0) {
                holder.mRecommendText.setOnClickListener(v -> startLikesActivity(userItem.recommendations));
            } else {
                holder.mRecommendText.setOnClickListener(null);
            }
            // In type 0 the listener gets the first answer id, an empty comment id and the user's
            // current recommendation id ("" if none) so it can add or remove. Otherwise only the
            // item id is sent. position is captured at bind time.
            holder.mImageRecommend.setOnClickListener(v -> {
                if (mOnDiscussionListener != null) {
                    if (mDataType == 0) {
                        if (userItem.answer != null) {
                            mOnDiscussionListener.onRecommendationChanged(getAnswerId(userItem.answer.getAnswers()), "", getMyRecommendationId(userItem.recommendations), position);
                        }
                    } else {
                        mOnDiscussionListener.onRecommendationChanged(userItem.id, "", "", position);
                    }
                }
            });
            // lastPos is the index of the last reply in this answer's thread, found by
            // getLastPosForComment.
            holder.mCommentLayout.setOnClickListener(v -> {
                if (mOnDiscussionListener != null) {
                    if (mDataType == 0) {
                        if (userItem.answer != null) {
                            mOnDiscussionListener.onPostComment(getAnswerId(userItem.answer.getAnswers()), getLastPosForComment(position));
                        }
                    } else {
                        mOnDiscussionListener.onPostComment(userItem.id, getLastPosForComment(position));
                    }
                }
            });
            // The body is filled for every answer except row 0 when it shows the caller's
            // first-comment view, and only when a listener exists.
            if (position != 0 || mFirstCommentView == null) {
                if (mOnDiscussionListener != null) {
                    if (customView != null) {
                        holder.mBodyText.setVisibility(View.GONE);
                        holder.mContentLayout.setVisibility(View.VISIBLE);
                        holder.mVideoLayout.setVisibility(View.GONE);
                        // The last argument tells the listener whether this is row 0.
                        mOnDiscussionListener.setAnswerForCustomView(customView, userItem.answer, position == 0);
                    } else {
                        // The result is read directly, so getUserAnswer must not return null.
                        // Video wins over file, and file wins over text.
                        DiscussionAnswer answer = mOnDiscussionListener.getUserAnswer(userItem.answer);
                        if (!TextUtils.isEmpty(answer.videoUrl)) {
                            holder.mBodyText.setVisibility(View.GONE);
                            holder.mContentLayout.setVisibility(View.GONE);
                            holder.mVideoLayout.setVisibility(View.VISIBLE);
                            holder.mVideoView.loadVideo(answer.videoUrl);
                            holder.mVideoView.setOnKalturaVideoViewListener(new KalturaVideoHolder.OnKalturaVideoViewListener() {
                                @Override
                                public void onFullscreenModeSwitched(boolean isFullscreen) {
                                    if (mOnDiscussionListener != null) {
                                        mOnDiscussionListener.onFullscreenModeSwitched(holder.mVideoView, isFullscreen);
                                    }
                                }

                                @Override
                                public void onVideoPositionChanged(int position) { }

                                @Override
                                public void onChangeVideoSpeedClick() {
                                    if (mOnDiscussionListener != null) {
                                        mOnDiscussionListener.onChangeVideoSpeedForDiscussion();
                                    }
                                }
                            });
                            // When this row starts playing, a different row's playing video is
                            // paused before this one becomes current.
                            holder.mVideoView.setOnPlayListener(isPlayed -> {
                                if (isPlayed) {
                                    if (mCurrentVideoView != null && !mCurrentVideoView.equals(holder.mVideoView)) {
                                        mCurrentVideoView.pause();
                                    }
                                    mCurrentVideoView = holder.mVideoView;
                                }
                            });
                        } else {
                            if (!TextUtils.isEmpty(answer.fileId)) {
                                holder.mBodyText.setText(R.string.native_content_discussion_download_file);
                                holder.mBodyText.setTextColor(ContextCompat.getColor(mContext, R.color.native_content_discussion_second_color));
                                // The link downloads by file id; the route depends on mDataType.
                                holder.mBodyText.setOnClickListener(v -> downloadFile(answer.fileId));
                            } else {
                                holder.mBodyText.setText(answer.answer);
                            }
                            holder.mBodyText.setVisibility(View.VISIBLE);
                            holder.mContentLayout.setVisibility(View.GONE);
                            holder.mVideoLayout.setVisibility(View.GONE);
                        }
                    }
                }
            }
            // Answers never show the delete control; only replies can.
            holder.mDeleteLayout.setVisibility(View.GONE);
        } else {
            // Any commentType other than 0 is cast to CommentItem, using the reply's own
            // permissions and timestamp.
            final CommentItem commentItem = (CommentItem)item;
            setUserData(holder, commentItem.user, commentItem.permissions, commentItem.timestamp);
            holder.mRecommendText.setText(String.valueOf(commentItem.numRecommendations));
            if (!getMyRecommendationId(commentItem.recommendations).isEmpty()) {
                holder.mImageRecommend.setImageResource(R.drawable.ic_discussion_recommend);
            } else {
                holder.mImageRecommend.setImageResource(R.drawable.ic_discussion_not_recommend);
            }
            if (commentItem.numRecommendations > 0 && mDataType == 0) {
                holder.mRecommendText.setOnClickListener(v -> startLikesActivity(commentItem.recommendations));
            } else {
                holder.mRecommendText.setOnClickListener(null);
            }
            holder.mImageRecommend.setOnClickListener(v -> {
                if (mOnDiscussionListener != null) {
                    if (mDataType == 0) {
                        // In type 0 a reply's recommendation is keyed by its parent answer id plus
                        // its own id.
                        mOnDiscussionListener.onRecommendationChanged(commentItem.parentId, commentItem.id, getMyRecommendationId(commentItem.recommendations), position);
                    } else {
                        mOnDiscussionListener.onRecommendationChanged(commentItem.id, "", "", position);
                    }
                }
            });
            holder.mCommentLayout.setOnClickListener(v -> {
                if (mOnDiscussionListener != null) {
                    // Commenting on a reply posts to its parent answer's thread.
                    mOnDiscussionListener.onPostComment(commentItem.parentId, getLastPosForComment(position));
                }
            });
            // Delete is shown only for the current user's own replies in type 0, and a
            // confirmation dialog runs before the listener is called.
            if (commentItem.user.id.equalsIgnoreCase(mUserId) && mDataType == 0) {
                holder.mDeleteLayout.setVisibility(View.VISIBLE);
                holder.mDeleteLayout.setOnClickListener(v -> new MaterialDialogWrapper.Builder(mContext)
                        .withTitle(R.string.alert_warning_title)
                        .withText(R.string.native_content_discussion_delete_dialog_text)
                        .withNegativeButton(R.string.cancel)
                        .withPositiveButton(R.string.delete)
                        .withCallback(() -> {
                            if (mOnDiscussionListener != null) {
                                mOnDiscussionListener.onRemoveComment(commentItem.parentId, commentItem.id, position);
                            }
                        }).withAutoDismiss(true)
                        .build()
                        .show());
            } else {
                holder.mDeleteLayout.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(commentItem.body)) {
                Utils.setSpannedTextToTextView(mContext, commentItem.body, holder.mBodyText);
                holder.mBodyText.setVisibility(View.VISIBLE);
                holder.mVideoLayout.setVisibility(View.GONE);
            } else if (commentItem.attachments != null && !commentItem.attachments.isEmpty() && commentItem.attachments.get(0).contentType.equals("video")) {
                // Reached only when the body is empty and the first attachment's contentType is
                // exactly "video"; that attachment's data is the video source.
                holder.mBodyText.setVisibility(View.GONE);
                holder.mVideoLayout.setVisibility(View.VISIBLE);
                holder.mVideoView.loadVideo(commentItem.attachments.get(0).data);
                holder.mVideoView.setOnKalturaVideoViewListener(new KalturaVideoHolder.OnKalturaVideoViewListener() {
                    @Override
                    public void onFullscreenModeSwitched(boolean isFullscreen) {
                        // Set before the listener switches modes, so the player's next prepare
                        // starts playback.
                        isPreparedFromFullscreen = true;
                        if (mOnDiscussionListener != null) {
                            mOnDiscussionListener.onFullscreenModeSwitched(holder.mVideoView, isFullscreen);
                        }
                    }

                    @Override
                    public void onVideoPositionChanged(int position) { }

                    @Override
                    public void onChangeVideoSpeedClick() {
                        if (mOnDiscussionListener != null) {
                            mOnDiscussionListener.onChangeVideoSpeedForDiscussion();
                        }
                    }
                });
                holder.mVideoView.setOnPlayListener(isPlayed -> {
                    if (isPlayed) {
                        if (mCurrentVideoView != null && !mCurrentVideoView.equals(holder.mVideoView)) {
                            mCurrentVideoView.pause();
                        }
                        mCurrentVideoView = holder.mVideoView;
                    }
                });
                // Resume playback when the player is re-prepared after a fullscreen switch
                holder.mVideoView.setOnPreparedListener(mediaPlayer -> {
                    if (isPreparedFromFullscreen) {
                        // Cleared first so that later prepares, such as after a rebind, do not
                        // auto-start.
                        isPreparedFromFullscreen = false;
                        holder.mVideoView.start();
                    }
                });
            } else {
                holder.mBodyText.setVisibility(View.GONE);
                holder.mVideoLayout.setVisibility(View.GONE);
            }
            // Reply rows never show the content area.
            holder.mContentLayout.setVisibility(View.GONE);
        }
        // Any row whose video layout ends up hidden releases its player. This includes a recycled
        // holder that showed a video for an earlier item.
        if (holder.mVideoLayout.getVisibility() == View.GONE) {
            holder.mVideoView.release();
        }
    }

    @Override
    public int getItemCount() {
        return mComments.size();
    }

    private void setUserData(ViewHolder holder, UserItem userItem, String permissions, long timestamp) {
        String userName = userItem.name;
        String role = "";
        // 10-digit timestamps are in seconds, convert them to milliseconds
        if (String.valueOf(timestamp).length() == 10) {
            // For example, 1500000000 becomes 1500000000000; 13-digit millisecond values are left
            // as they are.
            timestamp *= 1000;
        }
        // Ids are compared ignoring case, and the own-user label takes precedence over the teacher
        // label.
        if (userItem.id.equalsIgnoreCase(mUserId)) {
            role = mContext.getString(R.string.native_content_discussion_you);
        } else if (permissions.equals("teacher")) {
            role =  mContext.getString(R.string.native_content_discussion_instructor);
        }
        holder.mUserNameText.setText(userName);
        holder.mWhoIsTextView.setText(role);
        // A new loader is built on every bind but shares the adapter-wide bitmap cache.
        CustomImageLoader imageLoader = new CustomImageLoader(CampusConfig.getInstance(mContext).getRequestQueue(), mBitmapNetworkCache, holder.mAvatar, userName, CampusConfig.getInstance(mContext).getRootURL());
        holder.mAvatar.setImageUrl(userItem.thumbnailUrl, imageLoader);
        // -1 means no date is shown.
        holder.mDateTextView.setText(timestamp == -1 ? "" : DateUtils.getNativeBltDiscussionTime(timestamp));
        // A non-numeric user id makes Integer.valueOf throw; the exception is caught, so the tap
        // does nothing.
        if (mDataType == 0) {
            holder.mProfileLayout.setOnClickListener(v -> {
                try {
                    mContext.startActivity(ProfileActivityAutoBundle.builder()
                            .mUserId(Integer.valueOf(userItem.id))
                            .build(mContext));
                } catch (Exception e){ }
            });
        }
    }

    /**
     * Returns the id of the first recommendation whose userId matches the current user (ignoring
     * case), or "" when there is none or the list is null. Callers read "" as not recommended.
     */
    private String getMyRecommendationId(List<RecommendationItem> recommendations) {
        if (recommendations != null) {
            for (RecommendationItem item : recommendations) {
                if (item.userId.equalsIgnoreCase(mUserId)) {
                    return item.id;
                }
            }
        }
        return "";
    }

    /**
     * Uses only the first answer's id, and gives "" for a null or empty list.
     */
    private String getAnswerId(List<NativeContentAnswerItem.AnswerItem> answers) {
        String answerId = "";
        if (answers != null && !answers.isEmpty()) {
            answerId = answers.get(0).get_id();
        }
        return answerId;
    }

    private void downloadFile(String fileId) {
        if (mDataType == 1) {
            if (mOnDiscussionListener != null) {
                // Dialog type 0 is shown through the handler, so the caller's thread does not
                // matter.
                mHandler.post(() -> mOnDiscussionListener.onShowDialog(0));
            }
            final String fileUuid = fileId.replace("files://", "");
            CampusConfig.getInstance(mContext).getCarnegieHallManifest(fileUuid, new HandledDataRequestCallback<CarnegieHallMetadata>() {
                @Override
                public void onSuccess(CarnegieHallMetadata result) {
                    // The download is started before the dialog is hidden. With no sources,
                    // nothing is downloaded but the dialog still hides.
                    downloadCarnegieHallFile(result, fileUuid);
                    if (mOnDiscussionListener != null) {
                        mHandler.post(() -> mOnDiscussionListener.onHideDialog());
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    if (mOnDiscussionListener != null) {
                        // On failure the dialog is hidden and a not-found toast is shown.
                        mHandler.post(() -> mOnDiscussionListener.onHideDialog());
                    }
                    mHandler.post(() -> Toast.makeText(mContext, R.string.native_content_discussion_file_not_found, Toast.LENGTH_SHORT).show());
                }
            });
        } else {
            CampusConfig config = CampusConfig.getInstance(mContext);
            String siteUrl = config.getSite();
            String url = siteUrl + "api/files/" + fileId;
            // The callback is posted through mHandler, so the download starts on the adapter's
            // thread.
            getFileNameFromUrl(url, fileName -> {
                FileDownloadHandler fileDownloadHandler = new FileDownloadHandler(null, mContext, url, fileName);
                fileDownloadHandler.load();
            });
        }
    }

    /**
     * Uses only the first source. The file name is the metadata name plus "." plus that source's
     * extension, and the label is passed as a query parameter.
     */
    private void downloadCarnegieHallFile(CarnegieHallMetadata result, String fileUuid) {
        if (result != null && result.getSources() != null && !result.getSources().isEmpty()) {
            CarnegieHallMetadata.Source source = result.getSources().get(0);
            String url = CampusConfig.getInstance(mContext).getSite() + "content/files-api/files/" + fileUuid + "?label=" + source.getLabel();
            FileDownloadHandler handler = new FileDownloadHandler(
                    source.getExtension(),
                    mContext,
                    url,
                    result.getName() + "." + source.getExtension());
            handler.load();
        }
    }

    /**
     * Shows the dialog, then opens the connection on a new thread. The file name reaches the
     * listener through mHandler. The hide-dialog post follows both success and failure.
     */
    private void getFileNameFromUrl(String address, NativeContentFileUploadFragment.OnGetFileNameListener listener) {
        if (mOnDiscussionListener != null) {
            mHandler.post(() -> mOnDiscussionListener.onShowDialog(0));
        }

        new Thread(() -> {
            HttpURLConnection ucon = null;
            try {
                URL url = new URL(address);
                // The connection is passed through the instrumentation wrapper before being cast
                // to HttpURLConnection.
                ucon = (HttpURLConnection) HttpInstrumentation.openConnection(url.openConnection());
                // Sends a referrer header whose name comes from a string resource.
                ucon.addRequestProperty(mContext.getString(R.string.file_downloader_ref), NativeContentUtils.getReferrer(mContext));
                ucon.connect();
                // Any 4xx or 5xx status becomes FileNotFoundException. The catch then shows the
                // not-found toast and the listener is never called.
                if (ucon.getResponseCode() >= HttpURLConnection.HTTP_BAD_REQUEST) {
                    throw new FileNotFoundException(address);
                }
                // File name is taken from the filename part of the header, quoted or not; without
                // one, the last path segment of the address is used.
                String data = ucon.getHeaderField("Content-Disposition");
                String path = url.getPath();
                // Example: attachment; filename="a.pdf" gives a.pdf.
                final String fileName = parseFileName(data, path.substring(path.lastIndexOf('/') + 1));
                mHandler.post(() -> listener.onHaveNewName(fileName));
            } catch (Exception e) {
                e.printStackTrace();
                mHandler.post(() -> Toast.makeText(mContext, R.string.native_content_discussion_file_not_found, Toast.LENGTH_SHORT).show());
            } finally {
                if (ucon != null) {
                    ucon.disconnect();
                }
            }
            // Runs after the finally block whether or not the name was found.
            if (mOnDiscussionListener != null) {
                mHandler.post(() -> mOnDiscussionListener.onHideDialog());
            }
        }).start();
    }

    /**
     * Finds "filename=" ignoring case. A null header, a missing key or an empty name returns the
     * fallback. Quoted values end at the next quote, and unquoted ones at the next ";". For
     * example, filename=c.txt; x=1 gives c.txt.
     */
    private static String parseFileName(String disposition, String fallback) {
        if (disposition == null) {
            return fallback;
        }
        // Lowercasing with Locale.US keeps the match independent of the device locale.
        int index = disposition.toLowerCase(Locale.US).indexOf("filename=");
        if (index == -1) {
            return fallback;
        }
        String name = disposition.substring(index + "filename=".length()).trim();
        if (name.startsWith("\"")) {
            int end = name.indexOf('"', 1);
            // An unclosed quote takes the rest of the header, so "a.pdf gives a.pdf.
            name = end == -1 ? name.substring(1) : name.substring(1, end);
        } else {
            int end = name.indexOf(';');
            name = (end == -1 ? name : name.substring(0, end)).trim();
        }
        return name.isEmpty() ? fallback : name;
    }

    /**
     * Scans forward from position + 1 for the next commentType 0 and returns the index just before
     * it, or the last index if there is none. For example, with types [0,1,1,0,1], position 0
     * gives 2 and position 3 gives 4.
     */
    private int getLastPosForComment(int position) {
        int lastPos = -1;
        for (int i = position + 1; i < mComments.size(); i++) {
            if (mComments.get(i).commentType == 0) {
                lastPos = i - 1;
                break;
            }
        }
        if (lastPos == -1) {
            lastPos = mComments.size() - 1;
        }
        return lastPos;
    }

    /**
     * Builds the users list from recommendations whose user is present. Entries with a missing
     * user or a non-numeric id are skipped.
     */
    private void startLikesActivity(List<RecommendationItem> recommendations) {
        List<WallLikeDTO> list = new ArrayList<>();
        for (RecommendationItem item : recommendations) {
            UserItem userItem = item.user;
            if (userItem != null) {
                try {
                    WallLikeDTO user = new WallLikeDTO(Integer.valueOf(userItem.id), userItem.name, userItem.thumbnailUrl);
                    list.add(user);
                } catch (Exception e) {
                    //ignore wrong id
                }
            }
        }
        RoutingManager.openUsersList(mContext, list, true);
    }

    /**
     * Row holder whose annotated fields are filled by ButterKnife.bind in its constructor, using
     * the ids listed on each field.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.top_layout)
        LinearLayout mTopLayout;
        @BindView(R.id.top_line)
        LinearLayout mTopLine;
        @BindView(R.id.user_name)
        TextView mUserNameText;
        @BindView(R.id.body)
        TextView mBodyText;
        @BindView(R.id.video_layout)
        LinearLayout mVideoLayout;
        @BindView(R.id.video_view)
        KalturaVideoHolder mVideoView;
        @BindView(R.id.avatar)
        SquareKalturaImage mAvatar;
        @BindView(R.id.image_recommend)
        ImageView mImageRecommend;
        @BindView(R.id.recommend)
        TextView mRecommendText;
        @BindView(R.id.comment_layout)
        LinearLayout mCommentLayout;
        @BindView(R.id.delete_layout)
        LinearLayout mDeleteLayout;
        @BindView(R.id.content)
        LinearLayout mContentLayout;
        @BindView(R.id.who_is)
        TextView mWhoIsTextView;
        @BindView(R.id.date)
        TextView mDateTextView;
        @BindView(R.id.profile)
        LinearLayout mProfileLayout;
        @BindView(R.id.recommend_layout)
        LinearLayout recommendLayout;
        @BindView(R.id.delete_comment_layout)
        RelativeLayout deleteCommentLayout;
        @BindView(R.id.header_layout)
        FrameLayout headerLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Fields start as "" so that TextUtils.isEmpty treats an unset value as absent. Binding checks
     * videoUrl first, then fileId, then answer.
     */
    public static class DiscussionAnswer {
        public String answer = "";
        public String videoUrl = "";
        public String fileId = "";
    }

    /**
     * Callbacks through which the adapter hands data changes, dialogs, custom content views and
     * fullscreen or speed actions to its owner; the adapter itself never changes mComments.
     */
    public interface OnDiscussionListener {
        DiscussionAnswer getUserAnswer(NativeContentAnswerItem answer);
        void onRecommendationChanged(String parentId, String commentId, String recommendationId, int position);
        void onRemoveComment(String parentId, String commentId, int position);
        void onPostComment(String parentId, int lastPos);
        void onShowDialog(int dialogType);
        void onHideDialog();
        View createCustomView();
        void setAnswerForCustomView(View view, NativeContentAnswerItem answer, boolean isHeaderItem);
        void onFullscreenModeSwitched(KalturaVideoHolder videoView, boolean isFullscreen);
        void onChangeVideoSpeedForDiscussion();
    }
}
