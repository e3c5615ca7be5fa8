// Generated code from Butter Knife. Do not modify!
package com.ixletix.android.campus.navigation.activity.gallery;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.ixletix.android.campus.R;
import java.lang.IllegalStateException;
import java.lang.Override;

/**
 * Wires the gallery activity's recycler view after inflation and clears it on unbind; each
 * instance serves one target and can be unbound once.
 */
public class ImageGalleryActivity_ViewBinding implements Unbinder {
  private ImageGalleryActivity target;

  @UiThread
  public ImageGalleryActivity_ViewBinding(ImageGalleryActivity target) {
    // Without an explicit root, views are looked up in the window's decor view, so the content
    // view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ImageGalleryActivity_ViewBinding(ImageGalleryActivity target, View source) {
    this.target = target;

    // Throws, naming the field, if the layout lacks this id or the view there is not a
    // RecyclerView.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImageGalleryActivity target = this.target;
    // target is nulled below, so a second unbind throws here instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
