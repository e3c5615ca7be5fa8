/*
 * Shows one picked image or video with a title field and returns that media file, with the typed
 * title set, to the activity that started it. onCreate restores mMediaFile through
 * ImageGalleryDetailsActivityAutoBundle and adds a toolbar post button. It then shows the image in
 * the touch view, or shows a video thumbnail with a play overlay. onTextChanged enables the post
 * button only while the title has visible characters. onClick either returns the result or opens
 * the video player.
 */
package com.ixletix.android.campus.navigation.activity.gallery;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.domain.misc.ToolbarLayout;
import com.ixletix.android.campus.model.MediaFile;
import com.ixletix.android.campus.offlinemode.VideoPlayerActivityAutoBundle;
import com.ixletix.android.campus.offlinemode.util.FileUtils;
import com.ixletix.android.campus.ui.base.activity.AbstractToolsActivity;
import com.ixletix.android.campus.util.CampusLogger;
import com.ixletix.android.campus.util.ImageLoaderHelper;
import com.ixletix.android.campus.util.Utils;
import com.ixletix.android.campus.util.ViewUtils;
import com.zalnevex.autobundle.AutoBundleField;

@ToolbarLayout(R.layout.toolbar_layout)
public class ImageGalleryDetailsActivity extends AbstractToolsActivity implements View.OnClickListener, TextWatcher {
    private static final String TAG = ImageGalleryDetailsActivity.class.getSimpleName();

    public static final int ACTION_ATTACH_MEDIA_FILE = 101;
    /**
     * Extra key under which the result Intent carries the updated MediaFile back to the caller.
     */
    public static final String BUNDLE_KEY_MEDIA_FILE = "bundle_key_media_file";

    /**
     * Filled by ImageGalleryDetailsActivityAutoBundle.bind; if it stays null, onCreate finishes
     * the activity.
     */
    @AutoBundleField
    public MediaFile mMediaFile;
    @BindView(R.id.file_title)
    protected EditText mFileTitleEditView;
    @BindView(R.id.image_view)
    protected ImageView mImageView;
    @BindView(R.id.play_video_button)
    protected View mPlayButtonView;
    @BindView(R.id.touch_image_view)
    protected ImageView mTouchImageView;
    /**
     * Inflated in onCreate rather than bound, so both the container and its TextView have their
     * enabled state switched together.
     */
    private View mPostButtonView;
    private TextView mPostButtonTextView;

    @Override
    protected void loadData() {

    }

    @Override
    public void setEmptyView(String errorText) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_gallery_details);
        ButterKnife.bind(this);
        // The Bundle overload throws IllegalStateException when the "mMediaFile" key is absent.
        // The Intent overload skips binding when there are no extras, which leaves the field null
        // for the check below.
        if (savedInstanceState != null) {
            ImageGalleryDetailsActivityAutoBundle.bind(this, savedInstanceState);
        } else {
            ImageGalleryDetailsActivityAutoBundle.bind(this, getIntent());
        }

        setToolbarBackgroundResource(R.color.course_module_content_toolbar_color);
        setNavigationIcon(R.drawable.icon_toolbar_navigation_back_light);

        // Both the button and its label start disabled, so an empty title can't be posted before
        // the first text change.
        mPostButtonView = LayoutInflater.from(this).inflate(R.layout.toolbar_text_button, null, false);
        mPostButtonView.setEnabled(false);
        mPostButtonTextView = ((TextView) mPostButtonView.findViewById(R.id.text));
        mPostButtonTextView.setText(R.string.image_gallery_post);
        mPostButtonTextView.setEnabled(false);
        addToolbarButton(mPostButtonView, R.id.toolbar_post, this);
        // finish() does not stop onCreate, but the else branch keeps every later use of mMediaFile
        // off the null path.
        if (mMediaFile == null) {
            CampusLogger.logE(TAG, "No media file.");
            finish();
        } else {
            if (mMediaFile.isImage()) {
                ImageLoader imageLoader = ImageLoaderHelper.getImageLoader(this);
                // Drops any copy of this uri from both caches, and the options below turn caching
                // off, so the image is decoded from the uri again rather than shown from an
                // earlier cached version.
                imageLoader.getDiskCache().remove(mMediaFile.getUri());
                imageLoader.getMemoryCache().remove(mMediaFile.getUri());
                mTouchImageView.setVisibility(View.VISIBLE);
                mImageView.setVisibility(View.GONE);
                ImageLoaderHelper.getImageLoader(this).displayImage(mMediaFile.getUri(), mTouchImageView, new DisplayImageOptions.Builder()
                        .cacheInMemory(false)
                        .cacheOnDisk(false)
                        .imageScaleType(ImageScaleType.NONE_SAFE)
                        .build());
            } else {
                // The uri is first turned into a file path, because the thumbnail is extracted
                // from a path rather than a uri.
                Bitmap bmThumbnail = ThumbnailUtils.createVideoThumbnail(FileUtils.getPath(this, Uri.parse(mMediaFile.getUri())), 2);
                mImageView.setVisibility(View.VISIBLE);
                mTouchImageView.setVisibility(View.GONE);
                mImageView.setImageBitmap(bmThumbnail);
                // Only the video branch sets this listener, so the image_view branch in onClick is
                // reached only for videos.
                mImageView.setOnClickListener(this);
                mPlayButtonView.setVisibility(View.VISIBLE);
            }
            mFileTitleEditView.addTextChangedListener(this);
            // The keyboard is requested 50 ms later on the main looper, after the title field has
            // been laid out.
            new Handler().postDelayed(() -> Utils.showKeyboard(this, mFileTitleEditView), 50);
        }
    }


    @Override
    public void onClick(View v) {
        // Copies the title into the file, attaches the file under BUNDLE_KEY_MEDIA_FILE, returns
        // RESULT_OK and closes.
        if (v.getId() == R.id.toolbar_post) {
            Utils.hideKeyboard(this, mFileTitleEditView);
            mMediaFile.setTitle(mFileTitleEditView.getText().toString());
            Intent intent = new Intent();
            intent.putExtra(BUNDLE_KEY_MEDIA_FILE, mMediaFile);
            setResult(RESULT_OK, intent);
            finish();
        } else if (v.getId() == R.id.image_view && !mMediaFile.isImage()) {
            ViewUtils.startActivityAnim(ImageGalleryDetailsActivity.this, VideoPlayerActivityAutoBundle
                    .builder("file://" + (mMediaFile.getUri().startsWith("content://")
                            ? FileUtils.getRealPathFromURI(ImageGalleryDetailsActivity.this, Uri.parse(mMediaFile.getUri()))
                            : mMediaFile.getUri())).build(ImageGalleryDetailsActivity.this));
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Trimmed length decides: "   " gives 0 and disables the button, while " a " gives 1 and
        // enables it.
        mPostButtonTextView.setEnabled(s.toString().trim().length() > 0);
        mPostButtonView.setEnabled(s.toString().trim().length() > 0);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home arrow acts as back, so the activity closes without setting a result
        // here.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
