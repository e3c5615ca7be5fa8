/*
 * Shows one image from a URI passed as a launch argument, under a toolbar with an optional title
 * and a close icon. onCreate binds the views, fills mImageUri and mTitle from the saved state or
 * the launch intent through ImageBrowserActivityAutoBundle, styles the toolbar and hands the URI
 * to the shared image loader.
 */
package com.ixletix.android.campus.navigation.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.domain.misc.ToolbarLayout;
import com.ixletix.android.campus.ui.base.activity.AbstractToolsActivity;
import com.ixletix.android.campus.util.ImageLoaderHelper;
import com.zalnevex.autobundle.AutoBundleField;

/**
 * Activity which shows only full size image and toolbar with title and close button.
 */
@ToolbarLayout(R.layout.toolbar_layout)
public class ImageBrowserActivity extends AbstractToolsActivity {

    @BindView(R.id.image_view)
    protected ImageView mImageView;

    /**
     * Required argument: binding from a bundle without it throws IllegalStateException.
     */
    @AutoBundleField
    public String mImageUri;

    /**
     * Optional: it stays null when absent, and then no title is set.
     */
    @AutoBundleField(required = false)
    public String mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_image_browser);

        ButterKnife.bind(this);

        // After recreation the fields are read from the saved state, and on first launch from the
        // intent's extras.
        if (savedInstanceState != null) {
            ImageBrowserActivityAutoBundle.bind(this, savedInstanceState);
        } else {
            ImageBrowserActivityAutoBundle.bind(this, getIntent());
        }

        setToolbarBackgroundResource(R.color.course_module_content_toolbar_color);

        setNavigationIcon(R.drawable.icon_close_white);

        // A null or empty title leaves the toolbar title untouched, and the white text color is
        // applied only together with a title.
        if (!TextUtils.isEmpty(mTitle)) {
            setTitle(mTitle);
            setTitleTextColor(ContextCompat.getColor(this, android.R.color.white));
        }

        // Caching is off in memory and on disk, so every open loads the image again; NONE_SAFE
        // keeps the full size and scales down only when the bitmap would be too large to display.
        ImageLoaderHelper.getImageLoader(this)
                .displayImage(mImageUri, mImageView, new DisplayImageOptions.Builder()
                        .cacheInMemory(false)
                        .cacheOnDisk(false)
                        .imageScaleType(ImageScaleType.NONE_SAFE)
                        .build());
    }

    @Override
    public void setEmptyView(String text) {
    }

    @Override
    protected void loadData() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button carries the close icon, so it behaves like Back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
