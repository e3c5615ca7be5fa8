/*
 * Builds a wall post and hands it back to the calling screen as an activity result instead of
 * sending it. Camera captures arrive through handleResult and first go to the details screen;
 * gallery and details results go to startUpload, while portfolio picks arrive in onActivityResult
 * already carrying an entry id. startUpload queues a PubnubTask, and onEvent follows its progress
 * through PubnubEventV2 events matched by file URI. mAttachment and mUploadTask are the shared
 * state: showAttachment and updatePostButton derive every attachment view and the Post button from
 * them, and post rechecks the same rule before building the result.
 */
package com.ixletix.android.campus.navigation.activity.wall;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.domain.misc.ToolbarLayout;
import com.ixletix.android.campus.model.MediaFile;
import com.ixletix.android.campus.model.event.PubnubEventV2;
import com.ixletix.android.campus.model.pubnub.PubnubTask;
import com.ixletix.android.campus.navigation.RoutingManager;
import com.ixletix.android.campus.navigation.activity.gallery.ImageGalleryActivityAutoBundle;
import com.ixletix.android.campus.navigation.activity.gallery.ImageGalleryDetailsActivityAutoBundle;
import com.ixletix.android.campus.navigation.fragment.wall.WallFragment;
import com.ixletix.android.campus.offlinemode.VideoPlayerActivityAutoBundle;
import com.ixletix.android.campus.offlinemode.util.FileUtils;
import com.ixletix.android.campus.ui.base.activity.AbstractMediaSelectActivity;
import com.ixletix.android.campus.util.ImageLoaderHelper;
import com.ixletix.android.campus.util.KalturaImage;
import com.ixletix.android.campus.util.Utils;
import com.ixletix.android.campus.util.ViewUtils;
import com.ixletix.android.campus.util.helper.pubnub.PubnubControllerV2;
import com.ixletix.android.campus.util.helper.pubnub.task.MediaUploadPendingTask;
import com.ixletix.android.campus.view.CustomTextView;
import com.ixletix.android.campus.view.DetailImageView;
import com.ixletix.android.campus.view.DetailKalturaImageView;

import de.greenrobot.event.EventBus;

/**
 * Composer of a wall post: text and at most one photo or video. The attachment is taken with the
 * camera, picked from the device gallery (titled on the gallery details screen) or picked from the
 * user's portfolio. A new file is uploaded to the portfolio at once (PubnubControllerV2); Post is
 * possible when the text or a ready attachment is there. The post goes back to the wall screen
 * (WallFragment / CourseWallFragment), which shows it and creates it on the server.
 * <p>
 * Extras: "wall_id" (int) and "wall_type" (String) of the target wall; the wall screen keeps the
 * id, the type comes back with the result.
 */
@ToolbarLayout(R.layout.toolbar_layout)
public class NewWallPostActivity extends AbstractMediaSelectActivity implements View.OnClickListener, TextWatcher {

    private static final String TAG = NewWallPostActivity.class.getSimpleName();

    /**
     * Gallery and details results are uploaded directly in handleResult; any other request code
     * there is treated as a fresh capture that still needs a title.
     */
    private static final int REQUEST_GALLERY = 100;
    private static final int REQUEST_DETAILS = 101;
    /**
     * Portfolio results are read in onActivityResult, not in handleResult.
     */
    private static final int REQUEST_PORTFOLIO = 250;

    @BindView(R.id.container) protected View mContainerView;
    @BindView(R.id.poster_image) protected View mPosterImage;
    @BindView(R.id.poster_fullname) protected View mFullname;
    @BindView(R.id.date) protected CustomTextView mPostDate;
    @BindView(R.id.post_content_scrollview) protected ScrollView mPostScrollContentView;
    @BindView(R.id.text_input) protected EditText mInput;
    @BindView(R.id.post_attachment) protected View mAttachmentContainer;
    @BindView(R.id.post_image) protected DetailKalturaImageView mPostImageView;
    @BindView(R.id.post_image_local) protected DetailImageView mPostImageViewLocal;
    @BindView(R.id.play_video_button) protected View mPlayVideoButton;
    @BindView(R.id.attachment_uploading_container) protected View mAttachmentUploadingContainer;
    @BindView(R.id.attachment_uploading_text) protected CustomTextView mAttachmentUploadingText;
    @BindView(R.id.post_uploading_indicator) protected ProgressBar mPostUploadingIndicatorView;
    @BindView(R.id.post_title) protected TextView mPostTitleView;
    @BindView(R.id.footer) protected View mFooterView;
    @BindView(R.id.take_photo) protected View mTakePhotoView;

    private String mWallType;

    private View mPostButtonView;

    /**
     * The attachment; it has an entry id once it is on the media server (portfolio pick or
     * finished upload).
     */
    private MediaFile mAttachment;
    /**
     * Non-null exactly while an upload is queued or running; isUploading, the filtering in onEvent
     * and the Post button all depend on it.
     */
    private PubnubTask mUploadTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_wall_post);
        ButterKnife.bind(this);

        // Copied into the result unchanged; it is null if the extra is missing.
        mWallType = getIntent().getStringExtra("wall_type");

        if (getSupportActionBar() != null) {
            // Up only: the title is the custom toolbar's own title view.
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP);
        }
        setNavigationIcon(R.drawable.icon_close_white);
        setTitle(getString(R.string.sc_new_post_title));
        setTitleTextColor(ContextCompat.getColor(this, R.color.toolbar_text_color));

        mPostButtonView = LayoutInflater.from(this).inflate(R.layout.toolbar_text_button, null, false);
        ((TextView) mPostButtonView.findViewById(R.id.text)).setText(R.string.image_gallery_post);
        addToolbarButton(mPostButtonView, R.id.toolbar_post, this);

        ((TextView) mFullname).setText(getCampusConfig().getUserName());
        ((KalturaImage) mPosterImage).getImageThumbByEntryIdWithPosterName(
                getCampusConfig().getUserPicture(), 64, 64, getLogin() != null ? getLogin().firstname : null);
        mPostDate.setText(Utils.formatDateForWall(this, System.currentTimeMillis()));

        mInput.addTextChangedListener(this);
        // With no attachment yet, this hides the attachment area, shows the footer and evaluates
        // the Post button once.
        showAttachment();
        mInput.requestFocus();
        mInput.postDelayed(() -> Utils.showKeyboard(this, mInput), 200);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A result of the upload posted while this screen was away is kept as a sticky event.
        PubnubEventV2 event = EventBus.getDefault().getStickyEvent(PubnubEventV2.class);
        // A sticky event stored while this screen was paused is replayed here; onEvent drops it if
        // it does not match the current upload.
        if (event != null) {
            onEvent(event);
        }
    }

    @Override
    protected void loadData() {
        // Nothing to load: the composer starts empty.
    }

    @Override
    public void setEmptyView(String text) {
    }

    // region Attachment source

    @OnClick(R.id.take_photo)
    protected void onCameraClick() {
        // Offline taps do nothing and show no message.
        if (!Utils.isOnline(this)) {
            return;
        }
        new MaterialDialog.Builder(this)
                .title(R.string.sc_new_post_attach)
                .items(R.array.sc_new_post_attachment_options)
                .itemsCallback((dialog, view, which, text) -> {
                    // The order of R.array.sc_new_post_attachment_options.
                    switch (which) {
                        case 0:
                            takeNewPhoto();
                            break;
                        case 1:
                            takeNewVideo();
                            break;
                        case 2:
                            // A gallery pick comes back under REQUEST_GALLERY and is uploaded
                            // without the details step.
                            startActivityForResult(ImageGalleryActivityAutoBundle.builder(false, false).build(this), REQUEST_GALLERY);
                            break;
                        case 3:
                            openPortfolio(this);
                            break;
                    }
                })
                .show();
    }

    @Override
    public void handleResult(int requestCode, MediaFile mediaFile) {
        // A cancelled capture or pick gives null and leaves the current attachment as it is.
        if (mediaFile == null) {
            return;
        }
        // Example: a camera photo arrives with the camera's request code, goes to the details
        // screen, comes back under REQUEST_DETAILS and only then reaches startUpload.
        if (requestCode == REQUEST_GALLERY || requestCode == REQUEST_DETAILS) {
            // Titled on the gallery details screen: upload it.
            startUpload(mediaFile);
        } else {
            // A new photo or video: let the user give it a title first.
            startActivityForResult(ImageGalleryDetailsActivityAutoBundle.builder(mediaFile).build(this), REQUEST_DETAILS);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PORTFOLIO && resultCode == Activity.RESULT_OK && data != null) {
            // Portfolio media is already on the media server: ready to post.
            MediaFile mediaFile = data.getParcelableExtra("bundle_key_media_file");
            if (mediaFile != null) {
                // The pending upload is dropped first, so its later events fail the mUploadTask
                // check in onEvent and cannot touch the new attachment.
                cancelUpload();
                mAttachment = mediaFile;
                showAttachment();
            }
        }
    }

    private void startUpload(@NonNull MediaFile mediaFile) {
        // Only one upload exists at a time; starting another cancels the previous one.
        cancelUpload();
        mAttachment = mediaFile;
        mUploadTask = new PubnubTask(mediaFile, new MediaUploadPendingTask(this, mediaFile));
        // Clears a sticky result left by an earlier upload so that onResume cannot replay it
        // against this file.
        EventBus.getDefault().removeStickyEvent(PubnubEventV2.class);
        PubnubControllerV2.getInstance(this).addTask(mUploadTask);
        mAttachmentUploadingText.setText(R.string.course_module_content_uploading_msg);
        showAttachment();
    }

    private void cancelUpload() {
        if (mUploadTask != null) {
            PubnubControllerV2.getInstance(this).removeTask(mUploadTask);
            mUploadTask = null;
        }
    }

    @SuppressWarnings("unused")
    public void onEvent(@NonNull PubnubEventV2 event) {
        // The event is ignored when no upload runs, when it has no file, or when its URI differs
        // from the attachment's, for example an event for an attachment that was replaced.
        if (mUploadTask == null || event.mediaFile == null || mAttachment == null
                || !TextUtils.equals(event.mediaFile.getUri(), mAttachment.getUri())) {
            return;
        }
        // 3: encoding on the media server, 5: uploaded and in the portfolio, 6: failed.
        runOnUiThread(() -> {
            // Checked again on the UI thread because the upload may have been cancelled between
            // posting this block and running it.
            if (mUploadTask == null) {
                return;
            }
            // Any other state is ignored and leaves the view as it is.
            switch (event.state) {
                case 3:
                    mAttachmentUploadingText.setText(R.string.course_module_content_encoding_msg);
                    break;
                case 5:
                    EventBus.getDefault().removeStickyEvent(event);
                    mUploadTask = null;
                    // Only the server entry id is copied onto the local attachment, which keeps
                    // its title and URI; with mUploadTask null, showAttachment switches to the
                    // server thumbnail and may enable Post.
                    mAttachment.setEntryId(event.mediaFile.getEntryId());
                    showAttachment();
                    break;
                case 6:
                    EventBus.getDefault().removeStickyEvent(event);
                    mUploadTask = null;
                    // A failed upload discards the attachment completely, and the composer returns
                    // to the state with no attachment.
                    mAttachment = null;
                    showAttachment();
                    new MaterialDialog.Builder(this)
                            .content(R.string.course_module_content_uploading_failed_msg)
                            .positiveText(R.string.ok)
                            .show();
                    break;
            }
        });
    }

    // endregion

    // region Views

    private boolean isUploading() {
        return mUploadTask != null;
    }

    /**
     * Call after every change to mAttachment or mUploadTask; it rebuilds the attachment area from
     * both and ends by re-evaluating the Post button.
     */
    private void showAttachment() {
        if (mAttachment == null) {
            mAttachmentContainer.setVisibility(View.GONE);
            mPostTitleView.setVisibility(View.GONE);
            mFooterView.setVisibility(View.VISIBLE);
        } else {
            mAttachmentContainer.setVisibility(View.VISIBLE);
            mFooterView.setVisibility(View.GONE);
            mPostTitleView.setText(mAttachment.getTitle());
            mPostTitleView.setVisibility(TextUtils.isEmpty(mAttachment.getTitle()) ? View.GONE : View.VISIBLE);
            // Anything that is not an image is treated as a video and gets the play button.
            mPlayVideoButton.setVisibility(mAttachment.isImage() ? View.GONE : View.VISIBLE);
            mAttachmentUploadingContainer.setVisibility(isUploading() ? View.VISIBLE : View.GONE);

            // The server thumbnail is used only when no upload runs and an entry id exists, so
            // portfolio picks show it at once and uploads show it after state 5.
            if (!isUploading() && !TextUtils.isEmpty(mAttachment.getEntryId())) {
                // On the media server: its thumbnail.
                mPostImageView.setVisibility(View.VISIBLE);
                mPostImageViewLocal.setVisibility(View.GONE);
                mPostImageView.getImageThumbByEntryId(mAttachment.getEntryId());
            } else {
                // Still on the device: a local preview.
                mPostImageView.setVisibility(View.GONE);
                mPostImageViewLocal.setVisibility(View.VISIBLE);
                showLocalPreview();
            }
        }
        updatePostButton();
    }

    private void showLocalPreview() {
        if (mAttachment.isImage()) {
            // Memory and disk caching are turned off for this local preview.
            ImageLoaderHelper.getImageLoader(this).displayImage(mAttachment.getUri(), mPostImageViewLocal,
                    new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(false).build());
        } else {
            // For a video, the URI is resolved to a file path and a MINI_KIND frame from that file
            // is used as the preview.
            Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(
                    FileUtils.getPath(this, Uri.parse(mAttachment.getUri())), MediaStore.Images.Thumbnails.MINI_KIND);
            mPostImageViewLocal.setImageBitmap(thumbnail);
        }
    }

    private void updatePostButton() {
        // The text is trimmed, so input of only spaces counts as no text.
        boolean hasText = mInput.getText().toString().trim().length() > 0;
        boolean attachmentReady = mAttachment != null && !TextUtils.isEmpty(mAttachment.getEntryId());
        // Example: text "hi" while an upload runs gives disabled; when the upload finishes, the
        // button turns enabled even if the text is empty.
        boolean enabled = !isUploading() && (hasText || attachmentReady);
        mPostButtonView.setEnabled(enabled);
        // The inner text view is toggled too, so its enabled look follows the button.
        mPostButtonView.findViewById(R.id.text).setEnabled(enabled);
    }

    @OnClick(R.id.post_remove_button)
    protected void onPostRemoveClicked() {
        // Removing the attachment also cancels its upload, so later events for it are ignored.
        cancelUpload();
        mAttachment = null;
        showAttachment();
    }

    @OnClick(R.id.post_image)
    protected void onPostImageClick() {
        // Only an attachment already on the server opens the details screen; a local preview is
        // handled by the post_image_local click instead.
        if (mAttachment != null && !TextUtils.isEmpty(mAttachment.getEntryId())) {
            Intent intent = new Intent(this, WallPostAttachmentDetailsActivity.class);
            intent.putExtra(WallPostAttachmentDetailsActivity.EXTRA_ENTRY_ID, mAttachment.getEntryId());
            intent.putExtra(WallPostAttachmentDetailsActivity.EXTRA_IS_VIDEO, !mAttachment.isImage());
            ViewUtils.startActivityAnim(this, intent);
        }
    }

    @OnClick(R.id.post_image_local)
    protected void onPosterImageLocalClick() {
        // A picked video can be watched before posting; a photo is shown in full already.
        if (mAttachment != null && !mAttachment.isImage()) {
            String uri = mAttachment.getUri();
            String path = uri.startsWith("content://") ? FileUtils.getRealPathFromURI(this, Uri.parse(uri)) : uri;
            ViewUtils.startActivityAnim(this, VideoPlayerActivityAutoBundle
                    .builder(path.startsWith("file://") ? path : "file://" + path).build(this));
        }
    }

    @OnClick(R.id.poster_image)
    protected void onPosterImageClick() {
        RoutingManager.openProfile(this, 0);
    }

    @OnClick(R.id.input_area)
    protected void onScrollViewClick() {
        mInput.requestFocus();
        mInput.setSelection(mInput.getText().length());
        Utils.showKeyboard(this, mInput);
    }

    // endregion

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.toolbar_post) {
            post();
        }
    }

    private void post() {
        String text = mInput.getText().toString().trim();
        boolean attachmentReady = mAttachment != null && !TextUtils.isEmpty(mAttachment.getEntryId());
        // The same rule as updatePostButton, checked again at click time: nothing is posted during
        // an upload or with neither text nor a ready attachment.
        if (isUploading() || (text.isEmpty() && !attachmentReady)) {
            return;
        }
        Utils.hideKeyboard(this, mInput);

        Intent result = new Intent();
        // The time is sent as text that is already formatted for display.
        result.putExtra(WallFragment.ARG_WALL_REQUEST_TO_POST, true);
        result.putExtra(WallFragment.ARG_WALL_POST_TEXT, text);
        result.putExtra(WallFragment.ARG_WALL_POST_TIME, Utils.formatDateForWall(this, System.currentTimeMillis()));
        // Attachment extras are added only when the attachment has an entry id; a local file that
        // was never uploaded is left out.
        if (attachmentReady) {
            result.putExtra(WallFragment.ARG_WALL_POST_ATTACHMENT_ENTRY_ID, mAttachment.getEntryId());
            result.putExtra(WallFragment.ARG_WALL_POST_ATTACHMENT_TITLE, mAttachment.getTitle());
            result.putExtra(WallFragment.ARG_WALL_POST_ATTACHMENT_TYPE, mAttachment.getPostContentType());
        }
        // The wall type is sent back so the wall screen can tell which wall the post is for.
        result.putExtra("wall_type", mWallType);
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public void onBackPressed() {
        Utils.hideKeyboard(this, mInput);
        super.onBackPressed();
    }

    // region TextWatcher

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every edit, so the Post button follows the trimmed text as it is typed.
        updatePostButton();
    }

    // endregion
}
