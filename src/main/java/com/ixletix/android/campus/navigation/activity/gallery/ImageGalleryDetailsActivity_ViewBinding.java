/*
 * Finds the play button, image view, touch image view and title field in the given root view and
 * stores them in the activity's fields. unbind clears those fields. The toolbar post button is not
 * bound here because the activity inflates it itself.
 */
package com.ixletix.android.campus.navigation.activity.gallery;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;

public class ImageGalleryDetailsActivity_ViewBinding implements Unbinder {
    private ImageGalleryDetailsActivity target;

    @UiThread
    public ImageGalleryDetailsActivity_ViewBinding(ImageGalleryDetailsActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ImageGalleryDetailsActivity_ViewBinding(ImageGalleryDetailsActivity target, View source) {
        this.target = target;

        // A missing id throws, with the quoted field name in the message.
        target.mPlayButtonView = Utils.findRequiredView(source, R.id.play_video_button, "field 'mPlayButtonView'");
        target.mImageView = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'mImageView'", ImageView.class);
        target.mTouchImageView = Utils.findRequiredViewAsType(source, R.id.touch_image_view, "field 'mTouchImageView'", ImageView.class);
        target.mFileTitleEditView = Utils.findRequiredViewAsType(source, R.id.file_title, "field 'mFileTitleEditView'", EditText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ImageGalleryDetailsActivity target = this.target;
        // Unbinding twice throws, because the target reference is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mPlayButtonView = null;
        target.mImageView = null;
        target.mTouchImageView = null;
        target.mFileTitleEditView = null;
    }
}
