package com.ixletix.android.campus.util.wall;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.adapters.WallPostAdapter;
import com.ixletix.android.campus.navigation.RoutingManager;
import com.ixletix.android.campus.navigation.activity.wall.WallPostAttachmentDetailsActivity;
import com.ixletix.android.campus.network.dto.wall.WallLikeDTO;
import com.ixletix.android.campus.network.dto.wall.WallPostDTO;
import com.ixletix.android.campus.offlinemode.helper.KalturaFlavorObtainer;
import com.ixletix.android.campus.offlinemode.util.KalturaUtils;
import com.ixletix.android.campus.util.CampusLogger;
import com.ixletix.android.campus.util.KalturaImage;
import com.ixletix.android.campus.util.Utils;
import com.ixletix.android.campus.util.ViewUtils;
import com.ixletix.android.campus.util.helper.PubnubController;

import org.xml.sax.XMLReader;

import java.util.ArrayList;
import java.util.List;

/**
 * Binding helpers shared by the wall list and the single-post screen: the poster line, the
 * attachment block, the recommendation and comment counters, the likes line, and the HTML image
 * and list support for post texts.
 */
public final class WallUtils {

    private static final String TAG = WallUtils.class.getSimpleName();

    /**
     * Width in pixels requested for attachment thumbnails.
     */
    private static final int ATTACHMENT_THUMB_WIDTH = 400;

    private WallUtils() {
    }

    /**
     * Finds the playable flavor of the Kaltura video and opens it in the player. Without a
     * playable flavor the attachment screen opens instead.
     */
    public static void loadVideoData(final Context context, final String entryId) {
        if (TextUtils.isEmpty(entryId)) {
            return;
        }
        new KalturaFlavorObtainer(entryId, context, (flavorId, error) -> {
            if (!TextUtils.isEmpty(flavorId)) {
                String videoUrl = new KalturaUtils.URLBuilder(context)
                        .withFlavor(flavorId)
                        .withEntry(entryId)
                        .build();
                RoutingManager.startStreamVideoPlayer(context, videoUrl);
            } else {
                CampusLogger.logE(TAG, "No playable flavor for entry " + entryId);
                Intent intent = new Intent(context, WallPostAttachmentDetailsActivity.class);
                intent.putExtra("entry_id", entryId);
                intent.putExtra("is_video", true);
                ViewUtils.startActivityAnim(context, intent);
            }
        }).obtain();
    }

    /**
     * Shows who recommended the post ("Ann", "Ann and Bob" or "Ann, Bob and 3 others") in the
     * interaction history view, hidden when nobody did.
     *
     * @return the likes to show in the users list, never null
     */
    public static List<WallLikeDTO> appendLikes(Context context, View interactionHistory, List<WallLikeDTO> likes) {
        List<WallLikeDTO> result = likes == null ? new ArrayList<>() : new ArrayList<>(likes);
        if (interactionHistory instanceof TextView && !result.isEmpty()) {
            String text;
            if (result.size() == 1) {
                text = context.getString(R.string.wall_likes_one, result.get(0).fullName);
            } else if (result.size() == 2) {
                text = context.getString(R.string.wall_likes_two, result.get(0).fullName, result.get(1).fullName);
            } else {
                text = context.getString(R.string.wall_likes_many, result.get(0).fullName, result.get(1).fullName,
                        result.size() - 2);
            }
            ((TextView) interactionHistory).setText(Utils.fromHtml(text));
        }
        interactionHistory.setVisibility(result.isEmpty() ? View.GONE : View.VISIBLE);
        return result;
    }

    /**
     * Shows where the post was made: the server's message when it sends one, else "posted in" and
     * a link to the wall. Hidden when neither is known.
     */
    public static void processWallLink(Context context, WallPostDTO wallPost, TextView posterMessage) {
        CharSequence message = null;
        if (!TextUtils.isEmpty(wallPost.post_name_message)) {
            message = Utils.fromHtml(wallPost.post_name_message);
        } else if (!TextUtils.isEmpty(wallPost.wall_name)) {
            String wallName = TextUtils.htmlEncode(Utils.fromHtml(wallPost.wall_name).toString());
            String wall = TextUtils.isEmpty(wallPost.wall_url)
                    ? wallName
                    : "<a href=\"" + TextUtils.htmlEncode(wallPost.wall_url) + "\">" + wallName + "</a>";
            message = Utils.fromHtml(context.getString(R.string.wall_post_posted_in, wall));
        }
        goneIfNull(posterMessage, message);
    }

    /**
     * Fills the attachment block: a photo or video thumbnail (with the play button for videos), a
     * file name or a link. While the uploaded media is still being encoded only the progress block
     * shows. Posts without an attachment hide the block.
     */
    public static void processWallAttachment(Context context, WallPostDTO wallPost, PubnubController pubnubController,
                                             View containerImage, View postDataImage, View playButton,
                                             View attachmentTitle, View encodingContainer) {
        String type = wallPost.post_content_type == null ? "" : wallPost.post_content_type;
        boolean isPhoto = type.equalsIgnoreCase(WallPostAdapter.Attachment.PHOTO);
        boolean isVideo = type.equalsIgnoreCase(WallPostAdapter.Attachment.VIDEO);
        boolean isFile = type.equalsIgnoreCase(WallPostAdapter.Attachment.FILE);
        boolean isUrl = type.equalsIgnoreCase(WallPostAdapter.Attachment.URL);

        if (!isPhoto && !isVideo && !isFile && !isUrl) {
            containerImage.setVisibility(View.GONE);
            return;
        }
        containerImage.setVisibility(View.VISIBLE);

        boolean isEncoding = (isPhoto || isVideo) && wallPost.attachment_entry_id != null
                && pubnubController.hasPendingPost(wallPost.attachment_entry_id);
        encodingContainer.setVisibility(isEncoding ? View.VISIBLE : View.GONE);

        if ((isPhoto || isVideo) && !isEncoding) {
            postDataImage.setVisibility(View.VISIBLE);
            if (postDataImage instanceof KalturaImage) {
                String picture = !TextUtils.isEmpty(wallPost.attachment_entry_id)
                        ? wallPost.attachment_entry_id
                        : wallPost.picture_data;
                ((KalturaImage) postDataImage).getImageThumbByEntryId(picture, ATTACHMENT_THUMB_WIDTH, 0);
            }
            playButton.setVisibility(isVideo ? View.VISIBLE : View.GONE);
        } else {
            postDataImage.setVisibility(View.GONE);
            playButton.setVisibility(View.GONE);
        }

        CharSequence title;
        if (isUrl) {
            String url = wallPost.url;
            String label = TextUtils.isEmpty(wallPost.attachment_title) ? url : wallPost.attachment_title;
            title = TextUtils.isEmpty(url) ? label
                    : Utils.fromHtml("<a href=\"" + TextUtils.htmlEncode(url) + "\">"
                    + TextUtils.htmlEncode(label == null ? "" : label) + "</a>");
        } else if (isFile) {
            title = !TextUtils.isEmpty(wallPost.file_name) ? wallPost.file_name : wallPost.attachment_title;
        } else {
            title = wallPost.attachment_title;
        }
        goneIfNull(attachmentTitle, TextUtils.isEmpty(title) ? null : title);
    }

    /**
     * Shows the counters, e.g. "3 Recommendations · 2 Comments".
     */
    public static void processRecommendations(Context context, WallPostDTO wallPost, View recommendedText) {
        goneIfNull(recommendedText, context.getString(R.string.wall_recommendations_comments_count,
                wallPost.num_of_likes, wallPost.num_of_comments));
    }

    /**
     * The id of the wall the post belongs to, sent as wall_context_id; on the personal home wall a
     * post without its own wall id belongs to the current user's wall.
     */
    public static int getWallContextId(Context context, WallPostDTO wallPost, String wallType) {
        if (wallPost.wall_instance_id > 0) {
            return wallPost.wall_instance_id;
        }
        if ("home".equalsIgnoreCase(wallType) || "profile".equalsIgnoreCase(wallType)) {
            return CampusConfig.getInstance(context).getUserId();
        }
        return wallPost.wall_instance_id;
    }

    /**
     * Fills the view from the data (text views show it as text, Kaltura images load it as an entry
     * id) and shows it; null data hides the view, except for Kaltura images.
     */
    public static View goneIfNull(View view, Object data) {
        if (view == null) {
            return null;
        }
        if (data != null) {
            if (view instanceof TextView) {
                if (data instanceof CharSequence) {
                    ((TextView) view).setText((CharSequence) data);
                } else {
                    ((TextView) view).setText(data.toString());
                }
            } else if (view instanceof KalturaImage) {
                ((KalturaImage) view).getImageThumbByEntryId(data.toString());
            }
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(view instanceof KalturaImage ? View.VISIBLE : View.GONE);
        }
        return view;
    }

    /**
     * Loads the images of post HTML over the network and shows them in the text once loaded,
     * scaled down to the text view's width.
     */
    public static class URLImageParser implements Html.ImageGetter {

        private final TextView mTextView;
        private final Context mContext;

        public URLImageParser(TextView textView, Context context) {
            mTextView = textView;
            mContext = context;
        }

        @Override
        public Drawable getDrawable(String source) {
            final URLDrawable drawable = new URLDrawable();
            if (TextUtils.isEmpty(source)) {
                return drawable;
            }
            CampusConfig.getInstance(mContext).getImageLoader().get(source, new ImageLoader.ImageListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    Bitmap bitmap = response.getBitmap();
                    if (bitmap == null) {
                        return;
                    }
                    drawable.setBitmap(new BitmapDrawable(mContext.getResources(), bitmap), mTextView.getWidth());
                    if (!isImmediate) {
                        // Setting the same text again lays it out with the image's new size.
                        mTextView.setText(mTextView.getText());
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    CampusLogger.logE(TAG, "Image not loaded: " + source);
                }
            });
            return drawable;
        }
    }

    /**
     * Placeholder drawable that draws the loaded image once it is there.
     */
    private static class URLDrawable extends BitmapDrawable {

        private Drawable mDrawable;

        @SuppressWarnings("deprecation")
        URLDrawable() {
            super();
            setBounds(0, 0, 0, 0);
        }

        void setBitmap(Drawable drawable, int maxWidth) {
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();
            if (maxWidth > 0 && width > maxWidth) {
                height = height * maxWidth / width;
                width = maxWidth;
            }
            drawable.setBounds(0, 0, width, height);
            setBounds(0, 0, width, height);
            mDrawable = drawable;
        }

        @Override
        public void draw(Canvas canvas) {
            if (mDrawable != null) {
                mDrawable.draw(canvas);
            }
        }
    }

    /**
     * Adds the list tags that Html.fromHtml ignores: items of unordered lists get a bullet, items
     * of ordered lists their number.
     */
    public static class ListTagHandler implements Html.TagHandler {

        private final List<Integer> mListCounters = new ArrayList<>();

        @Override
        public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
            if (tag.equalsIgnoreCase("ul")) {
                if (opening) {
                    mListCounters.add(-1);
                } else if (!mListCounters.isEmpty()) {
                    mListCounters.remove(mListCounters.size() - 1);
                    newLine(output);
                }
            } else if (tag.equalsIgnoreCase("ol")) {
                if (opening) {
                    mListCounters.add(0);
                } else if (!mListCounters.isEmpty()) {
                    mListCounters.remove(mListCounters.size() - 1);
                    newLine(output);
                }
            } else if (tag.equalsIgnoreCase("li")) {
                if (opening) {
                    newLine(output);
                    StringBuilder indent = new StringBuilder();
                    for (int i = 1; i < mListCounters.size(); i++) {
                        indent.append("    ");
                    }
                    int last = mListCounters.size() - 1;
                    if (last >= 0 && mListCounters.get(last) >= 0) {
                        int number = mListCounters.get(last) + 1;
                        mListCounters.set(last, number);
                        output.append(indent).append(String.valueOf(number)).append(". ");
                    } else {
                        output.append(indent).append("\u2022 ");
                    }
                }
            }
        }

        private static void newLine(Editable output) {
            if (output.length() > 0 && output.charAt(output.length() - 1) != '\n') {
                output.append('\n');
            }
        }
    }
}
