/*
 * Shows the comments of one wall post in a RecyclerView and handles the taps on each row.
 * onBindViewHolder fills a row from a WallCommentDTO, turns its HTML text into styled text with
 * list markers, and stores the DTO as the tag of each clickable view; the holder's onClick reads
 * that tag back. Recommending changes the DTO's like state and count in place and posts an event
 * on the default EventBus. Removing asks for confirmation, posts a remove event and drops the item
 * from the shared list. The post, feed item and context ids and the wall type are only passed on
 * in these events.
 */
package com.ixletix.android.campus.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.model.event.wall.WallCommentRecommendUnrecommendEvent;
import com.ixletix.android.campus.model.event.wall.WallCommentRemoveEvent;
import com.ixletix.android.campus.navigation.activity.profile.ProfileActivityAutoBundle;
import com.ixletix.android.campus.network.dto.wall.WallCommentDTO;
import com.ixletix.android.campus.util.DateUtils;
import com.ixletix.android.campus.util.KalturaImage;
import com.ixletix.android.campus.util.Utils;
import com.ixletix.android.campus.view.CustomTextView;
import com.ixletix.android.campus.view.dialog.MaterialDialogWrapper;

import de.greenrobot.event.EventBus;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

import org.xml.sax.XMLReader;

public class WallCommentsAdapter extends BaseRecyclerAdapter<RecyclerView.ViewHolder> {

    /**
     * These ids and the wall type are not changed after construction; they only identify the wall
     * in the recommend and remove events.
     */
    private final int mWallPostId;
    private final int mWallFeedItemId;
    private final int mWallContextId;
    private String mWallType;
    /**
     * Held by reference, not copied, so removals in deleteItem also show in the list the caller
     * passed in.
     */
    private List<WallCommentDTO> mWallPosts;
    private Context mContext;

    public WallCommentsAdapter(final int wallPostId, final int wallFeedItemId, final int wallContextId, final String wallType, final Context context, final List<WallCommentDTO> posts) {
        mWallFeedItemId = wallFeedItemId;
        mWallContextId = wallContextId;
        mWallPosts = posts;
        mContext = context;
        mWallType = wallType;
        mWallPostId = wallPostId;
        notifyDataSetChanged();
    }

    /**
     * Replaces the whole list rather than appending to it, and redraws every row.
     */
    public void addAll(final List<WallCommentDTO> strings){
        mWallPosts = strings;
        notifyDataSetChanged();
    }

    /**
     * Swaps the list without notifying, so rows keep showing the old data until a notify method is
     * called.
     */
    public void setItems(List<WallCommentDTO> commentDTOs){
        this.mWallPosts = commentDTOs;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).
                inflate(R.layout.wall_comment_list_item, viewGroup, false);

        return new WallCommentViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int i) {
        final WallCommentViewHolder wallCommentViewHolder = (WallCommentViewHolder) holder;

        WallCommentDTO item = mWallPosts.get(i);
        goneIfNull(wallCommentViewHolder.fullname, item.posterDataFullName);

        // The date text prefers dateNewComment, then dateUpdated converted by DateUtils, where -1
        // means the conversion failed. Without a usable date the row shows only the separator " ·
        // ".
        if (item.dateNewComment != null) {
            goneIfNull(wallCommentViewHolder.date, Utils.formatDateForWall(mContext, item.dateNewComment.getTime()) + " · ");
        } else if (item.dateUpdated != null) {
            long time = DateUtils.getDateTimeWithTimezonesInMs(mContext, item.dateUpdated);
            if (time != -1) {
                goneIfNull(wallCommentViewHolder.date, Utils.formatDateForWall(mContext, time) + " · ");
            } else {
                goneIfNull(wallCommentViewHolder.date, " · ");
            }
        } else {
            goneIfNull(wallCommentViewHolder.date, " · ");
        }

        wallCommentViewHolder.recommendButton.setVisibility(View.VISIBLE);

        // An iLike of 0 offers to recommend; any other value offers to unrecommend.
        if (item.iLike == 0) {
            wallCommentViewHolder.recommendButton.setText(mContext.getString(R.string.wall_post_recomend));
        } else {
            wallCommentViewHolder.recommendButton.setText(mContext.getString(R.string.wall_post_unrecomend));
        }

        // The counter shows only for a positive count. With numOfLikes 3 the format string
        // receives 3; with 0 the view is hidden.
        if (item.numOfLikes > 0) {
            wallCommentViewHolder.recommendCounter.setText(String.format(mContext.getString(R.string.wall_post_point_left), item.numOfLikes));
            wallCommentViewHolder.recommendCounter.setVisibility(View.VISIBLE);
        } else {
            wallCommentViewHolder.recommendCounter.setVisibility(View.GONE);
        }

        // A new ListTagHandler for each bind keeps list nesting and numbering from carrying over
        // from the previously bound comment.
        goneIfNull(wallCommentViewHolder.post, Html.fromHtml(item.commentText, null, new ListTagHandler()));

        // The post view must be a TextView in the layout, or this cast throws ClassCastException.
        Linkify.addLinks(((TextView) wallCommentViewHolder.post), Linkify.WEB_URLS);

        // The thumbnail URL is preferred, with posterDataPicture as the fallback; both calls also
        // pass the poster's name and a 30 by 30 size.
        if (item.posterDataPictureThumbnailUrl != null) {
            ((KalturaImage) wallCommentViewHolder.posterImage).getImageThumbByEntryIdWithPosterName(item.posterDataPictureThumbnailUrl, 30, 30, item.posterDataFullName);
        } else {
            ((KalturaImage) wallCommentViewHolder.posterImage).getImageThumbByEntryIdWithPosterName(item.posterDataPicture, 30, 30, item.posterDataFullName);
        }
        // Recommending is disabled and greyed out while offline. onClick checks the connection
        // again, because it can change after the row is bound.
        wallCommentViewHolder.recommendButton.setEnabled(Utils.isOnline(mContext));

        wallCommentViewHolder.recommendButton.setTextColor(ContextCompat.getColor(mContext, Utils.isOnline(mContext) ? R.color.comments_recommend : R.color.disabled_button_color));

        // Only the signed-in user's own comments get a remove button.
        wallCommentViewHolder.wallCommentRemoveButton.setVisibility(item.posterDataId == CampusConfig.getInstance(mContext).getUserId() ? View.VISIBLE : View.GONE);

        // The DTO is attached to the four clickable views so onClick can tell which comment was
        // tapped. Rebinding a recycled holder replaces the tag together with the content.
        wallCommentViewHolder.recommendButton.setTag(item);
        wallCommentViewHolder.posterImage.setTag(item);
        wallCommentViewHolder.fullname.setTag(item);
        wallCommentViewHolder.wallCommentRemoveButton.setTag(item);
    }

    @Override
    public int getItemCount() {
        return mWallPosts.size();
    }

    /**
     * Custom <ul> <ol> <li> tags handler
     */
    private static class ListTagHandler implements Html.TagHandler {

        /**
         * handleTag runs for both the opening and the closing tag. Only an opening li writes a
         * marker; a nested list saves and restores the outer list's kind and numbering. Example:
         * "<ol><li>a</li><li>b</li></ol>" gives "\n\t1.  a\n\t2.  b".
         */
        int index = 1;
        String parent = "";
        /**
         * Stacks of the enclosing lists' kinds and counters, pushed when a list opens and popped
         * when it closes.
         */
        private final Deque<String> parents = new ArrayDeque<>();
        private final Deque<Integer> indexes = new ArrayDeque<>();

        @Override
        public void handleTag(final boolean opening, final String tag, final Editable output, final XMLReader xmlReader) {

            // The start of a list resets numbering to 1 and records its kind; the end restores the
            // outer list's.
            if (tag.equals("ul") || tag.equals("ol")) {
                if (opening) {
                    parents.push(parent);
                    indexes.push(index);
                    parent = tag;
                    index = 1;
                } else if (!parents.isEmpty()) {
                    parent = parents.pop();
                    index = indexes.pop();
                }
            }

            if (tag.equals("li")) {
                // lastChar stays 0 on empty output, so the first item also gets a leading newline:
                // "<ul><li>x</li></ul>" on its own gives "\n\t●  x".
                char lastChar = 0;
                if (output.length() > 0) {
                    lastChar = output.charAt(output.length() - 1);
                }

                if (opening) {
                    if (lastChar == '\n') {
                        output.append(parent.equals("ul") ? "\t●  " : "\t" + index + ".  ");
                    } else {
                        output.append(parent.equals("ul") ? "\n\t●  " : "\n\t" + index + ".  ");
                    }
                    // The counter also advances inside ul, but there it is never shown.
                    index++;
                }
            }
        }
    }

    class WallCommentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.comment_date)
        protected View date;
        @BindView(R.id.comment_poster_fullname)
        protected View fullname;
        @BindView(R.id.comment_post_data)
        protected View post;
        @BindView(R.id.comment_poster_image)
        protected View posterImage;
        @BindView(R.id.comment_recommend)
        protected CustomTextView recommendButton;
        @BindView(R.id.comment_recommended_number)
        protected CustomTextView recommendCounter;
        @BindView(R.id.wall_comment_remove_button)
        protected View wallCommentRemoveButton;

        WallCommentViewHolder(final View convertView) {
            super(convertView);
            // Listeners are set only after bind, because the view fields are null until
            // ButterKnife fills them.
            ButterKnife.bind(this, convertView);
            recommendButton.setOnClickListener(this);
            fullname.setOnClickListener(this);
            posterImage.setOnClickListener(this);
            wallCommentRemoveButton.setOnClickListener(this);

        }

        @Override
        public void onClick(final View v) {

            // A view with no tag has not been bound to a comment yet, so the click is ignored.
            if (v.getTag() != null) {

                final WallCommentDTO item = (WallCommentDTO) v.getTag();

                if (v.getId() == R.id.comment_recommend && Utils.isOnline(v.getContext())) {
                    final boolean recomend;

                    // The toggle changes the DTO at once, before any reply from the server. For
                    // example, iLike 1 with 5 likes becomes iLike 0 with 4 likes, and
                    // recomend=false is sent in the event.
                    if (item.iLike == 1) {
                        recomend = false;
                        item.numOfLikes--;
                        item.iLike = 0;
                    } else {
                        recomend = true;
                        item.numOfLikes++;
                        item.iLike = 1;
                    }

                    EventBus.getDefault().post(new WallCommentRecommendUnrecommendEvent(mWallPostId, mWallFeedItemId, mWallContextId, mWallType, item, recomend));
                    // Redraws all rows so the button text and the counter show the changed DTO.
                    notifyDataSetChanged();
                } else if (v.getId() == R.id.comment_poster_fullname || v.getId() == R.id.comment_poster_image) {
                    // Tapping the name or the picture opens the poster's profile by user id.
                    mContext.startActivity(ProfileActivityAutoBundle.builder()
                            .mUserId(item.posterDataId)
                            .build(mContext));

                } else if (v.getId() == R.id.wall_comment_remove_button && Utils.isOnline(v.getContext())) {
                    // Removal needs a connection and then goes through a yes/no dialog whose
                    // callback runs deleteItem.
                    new MaterialDialogWrapper.Builder(mContext)
                            .withText(R.string.wall_comment_delete_dialog)
                            .withNegativeButton(R.string.no)
                            .withPositiveButton(R.string.yes)
                            .withCallback(() -> {deleteItem(item);})
                            .withAutoDismiss(true)
                            .build()
                            .show();
                }

            }

        }

        /**
         * Posts the remove event first, then removes the item from the shared list by equals and
         * redraws.
         */
        private void deleteItem(final WallCommentDTO item) {
            EventBus.getDefault().post(new WallCommentRemoveEvent(mWallFeedItemId, mWallType, item));
            mWallPosts.remove(item);
            notifyDataSetChanged();
        }
    }
}
