/*
 * Binds ImageBrowserActivity's single image view from its layout and clears it again in unbind.
 * The target is dropped on the first unbind, so a second call throws IllegalStateException.
 */
package com.ixletix.android.campus.navigation.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;

public class ImageBrowserActivity_ViewBinding implements Unbinder {
  private ImageBrowserActivity target;

  @UiThread
  public ImageBrowserActivity_ViewBinding(ImageBrowserActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ImageBrowserActivity_ViewBinding(ImageBrowserActivity target, View source) {
    this.target = target;

    // Throws with the quoted description if R.id.image_view is missing or is not an ImageView.
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'mImageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImageBrowserActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageView = null;
  }
}
