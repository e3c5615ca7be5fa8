/*
 * Finds the four views that WallPostAttachmentDetailsActivity uses inside a root view, stores them
 * into its fields and routes taps on the main image view to onImageClicked through a debounced
 * listener. unbind() clears the activity's fields and then detaches that listener through the view
 * kept here. After the first call the target is null, so a second call throws.
 */
package com.ixletix.android.campus.navigation.activity.wall;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;

public class WallPostAttachmentDetailsActivity_ViewBinding implements Unbinder {
    private WallPostAttachmentDetailsActivity target;

    /**
     * Holds the image view that has a click listener, so unbind() can remove it after the
     * activity's field has been nulled.
     */
    private View kalturaImageView;

    @UiThread
    public WallPostAttachmentDetailsActivity_ViewBinding(WallPostAttachmentDetailsActivity target) {
        // Uses the whole window's decor view as the search root, so the layout must already be
        // set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public WallPostAttachmentDetailsActivity_ViewBinding(final WallPostAttachmentDetailsActivity target, View source) {
        this.target = target;

        View view;
        target.mPlayButtonView = Utils.findRequiredView(source, R.id.play_button, "field 'mPlayButtonView'");
        view = Utils.findRequiredView(source, R.id.image, "field 'mKalturaImageView' and method 'onImageClicked'");
        // The view is also cast to ImageView for the activity field, and the cast fails with the
        // field description if the type does not match.
        target.mKalturaImageView = Utils.castView(view, R.id.image, "field 'mKalturaImageView'", ImageView.class);
        kalturaImageView = view;
        // The debouncing listener drops rapid repeat taps, so a double tap calls onImageClicked
        // once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onImageClicked();
            }
        });
        target.mTouchImageView = Utils.findRequiredViewAsType(source, R.id.touch_image_view, "field 'mTouchImageView'", ImageView.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.loading, "field 'mProgressBar'", ProgressBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        WallPostAttachmentDetailsActivity target = this.target;
        // Nulling target before clearing anything makes a repeated call fail here, before any
        // field is touched twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mPlayButtonView = null;
        target.mKalturaImageView = null;
        target.mTouchImageView = null;
        target.mProgressBar = null;

        // The listener is removed through this object's own field, since the activity's field is
        // already null.
        kalturaImageView.setOnClickListener(null);
        kalturaImageView = null;
    }
}
