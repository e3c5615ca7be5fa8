/*
 * Shows one wall post attachment, identified by an entry id and a video flag taken from the intent
 * extras. loadData fetches a thumbnail through the image loader. For an image, the bitmap goes
 * into the touch image view and loading ends there. For a video, the bitmap goes into the plain
 * image view, and KalturaFlavorObtainer is then asked for a flavor id. A non-empty id produces
 * mVideoUrl and reveals the play button, and tapping the image then opens the video player with
 * that URL. The loading indicator is switched on in loadData and switched off at the end of
 * whichever path runs.
 */
package com.ixletix.android.campus.navigation.activity.wall;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.domain.misc.LoadingScreenLayout;
import com.ixletix.android.campus.domain.misc.ToolbarLayout;
import com.ixletix.android.campus.offlinemode.VideoPlayerActivityAutoBundle;
import com.ixletix.android.campus.offlinemode.helper.KalturaFlavorObtainer;
import com.ixletix.android.campus.offlinemode.util.KalturaUtils;
import com.ixletix.android.campus.ui.base.activity.AbstractToolsActivity;
import com.ixletix.android.campus.util.CampusLogger;
import com.ixletix.android.campus.util.ImageLoaderHelper;
import com.ixletix.android.campus.util.KalturaImage;
import com.ixletix.android.campus.util.ViewUtils;

import me.zhanghai.android.materialprogressbar.IndeterminateHorizontalProgressDrawable;

@LoadingScreenLayout(R.layout.view_course_content_loading_screen)
@ToolbarLayout(R.layout.toolbar_layout)
public class WallPostAttachmentDetailsActivity extends AbstractToolsActivity {

    /**
     * Intent extra keys that callers use to pass the entry id and the video flag.
     */
    public static final String EXTRA_ENTRY_ID = "entry_id";
    public static final String EXTRA_IS_VIDEO = "is_video";

    private String mEntryId;

    private boolean mIsVideo;

    /**
     * Stays null until a flavor id has been obtained; until then, taps on the image do nothing.
     */
    private String mVideoUrl;

    @BindView(R.id.play_button)
    protected View mPlayButtonView;

    @BindView(R.id.image)
    protected ImageView mKalturaImageView;

    @BindView(R.id.touch_image_view)
    protected ImageView mTouchImageView;

    @BindView(R.id.loading)
    protected ProgressBar mProgressBar;

    @OnClick(R.id.image)
    protected void onImageClicked() {
        // Taps are ignored for non-video attachments and for videos whose playback URL is not
        // built yet.
        if(!mIsVideo || TextUtils.isEmpty(mVideoUrl)) {
            return;
        }

        ViewUtils.startActivityAnim(this, VideoPlayerActivityAutoBundle.builder(mVideoUrl).build(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wall_post_attachment_details);

        ButterKnife.bind(this);

        // Without an intent, mEntryId stays null and mIsVideo stays false.
        if (getIntent() != null) {
            mEntryId = getIntent().getStringExtra(EXTRA_ENTRY_ID);
            mIsVideo = getIntent().getBooleanExtra(EXTRA_IS_VIDEO, false);
        }

        CampusLogger.log("info", "entryID: " + mEntryId);

        setNavigationIcon(R.drawable.icon_toolbar_navigation_back_light);

        setToolbarBackgroundResource(R.color.course_module_content_toolbar_color);

        // The progress bar gets an app-themed indeterminate drawable with no background track.
        IndeterminateHorizontalProgressDrawable drawable = new IndeterminateHorizontalProgressDrawable(this);
        drawable.setTint(ContextCompat.getColor(this, R.color.app_theme));
        drawable.setShowBackground(false);

        mProgressBar.setIndeterminateDrawable(drawable);

        // Runs last so the bound views, the extras and the progress drawable are all in place
        // before loading starts.
        loadData();
    }

    private void loadVideoData() {
        // The callback ignores its exception argument: an empty flavor id just leaves mVideoUrl
        // unset and the play button as it was, and the loading state is cleared either way.
        new KalturaFlavorObtainer(mEntryId, this, (flavorId, exception) -> {
            CampusLogger.log("info", "obtained flavor id: " + flavorId);
            if (!TextUtils.isEmpty(flavorId)) {
                // The playback URL combines the obtained flavor id with the same entry id that was
                // used for the thumbnail.
                mVideoUrl = new KalturaUtils.URLBuilder(this)
                        .withFlavor(flavorId)
                        .withEntry(mEntryId)
                        .build();

                mPlayButtonView.setVisibility(View.VISIBLE);
            }

            setLoading(false);
        }).obtain();
    }

    @Override
    protected void loadData() {
        // Skips reloading when the main image view already shows something, which is the case once
        // a video thumbnail has been set.
        if (mKalturaImageView.getDrawable() != null) {
            return;
        }

        setLoading(true);

        String url = KalturaImage.getImageThumbUrlBy(this, mEntryId, 400, 0);
        // Without a thumbnail URL there is nothing to show, so the screen closes right away.
        if (TextUtils.isEmpty(url)) {
            setLoading(false);
            finish();
            return;
        }

        ImageLoaderHelper.getImageLoader(this).loadImage(url, new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.NONE)
                .build(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // On failure, only the loading state is cleared, and the screen stays up with no
                // image.
                setLoading(false);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Videos keep the thumbnail in the clickable image view, so the tap handler can
                // launch playback. Images switch to the touch image view instead.
                if(mIsVideo) {
                    mKalturaImageView.setImageBitmap(loadedImage);
                    loadVideoData();
                } else {
                    mKalturaImageView.setVisibility(View.GONE);
                    mTouchImageView.setVisibility(View.VISIBLE);
                    mTouchImageView.setImageBitmap(loadedImage);
                    setLoading(false);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
    }

    @Override
    public void setEmptyView(String message) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's home (up) button simply closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
