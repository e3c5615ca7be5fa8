// Generated code from Butter Knife. Do not modify!
package com.ixletix.android.campus.view.gallery;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.ixletix.android.campus.R;
import java.lang.IllegalStateException;
import java.lang.Override;

public class GalleryViewHolder_ViewBinding implements Unbinder {
  private GalleryViewHolder target;

  @UiThread
  public GalleryViewHolder_ViewBinding(GalleryViewHolder target, View source) {
    this.target = target;

    // A required lookup: throws IllegalStateException naming the field if R.id.image is missing or
    // not an ImageView.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", ImageView.class);
    // These three are bound as plain View, so only their presence is checked, not their class.
    target.playButton = Utils.findRequiredView(source, R.id.play_video_button, "field 'playButton'");
    target.errorView = Utils.findRequiredView(source, R.id.error_view, "field 'errorView'");
    target.imageContainer = Utils.findRequiredView(source, R.id.image_container, "field 'imageContainer'");
  }

  @Override
  @CallSuper
  public void unbind() {
    GalleryViewHolder target = this.target;
    // The first unbind clears target, so any later call ends here with an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field stops the holder from keeping references to its row's views.
    target.imageView = null;
    target.playButton = null;
    target.errorView = null;
    target.imageContainer = null;
  }
}
