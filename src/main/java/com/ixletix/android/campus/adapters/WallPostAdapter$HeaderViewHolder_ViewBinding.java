/*
 * Binds the header row's views to WallPostAdapter.HeaderViewHolder, and ButterKnife.bind in that
 * holder's constructor reaches this class. Each required id is looked up inside the inflated
 * header and stored in the matching holder field. unbind() later sets those fields back to null.
 */
package com.ixletix.android.campus.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;

public class WallPostAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  /**
   * Holds the holder until unbind() runs. After that it is null, and that null is what the
   * repeat-call check tests.
   */
  private WallPostAdapter.HeaderViewHolder target;

  @UiThread
  public WallPostAdapter$HeaderViewHolder_ViewBinding(WallPostAdapter.HeaderViewHolder target,
      View source) {
    this.target = target;

    // findRequiredView throws if the id is absent from the header layout. The quoted field name
    // only appears in that error message, so the layout and these lookups must change together.
    target.mEmptyView = Utils.findRequiredView(source, R.id.empty_view, "field 'mEmptyView'");
    // The AsType variant also checks the found view's class, so a layout that puts another widget
    // under this id fails here rather than at first use.
    target.mEmptyViewText = Utils.findRequiredViewAsType(source, R.id.empty_view_text, "field 'mEmptyViewText'", TextView.class);
    target.newPostText = Utils.findRequiredView(source, R.id.post_header_text, "field 'newPostText'");
    target.mDisabledPopOverView = Utils.findRequiredView(source, R.id.disabled_popover, "field 'mDisabledPopOverView'");
    target.placementView = Utils.findRequiredView(source, R.id.placement_view, "field 'placementView'");
    target.containerView = Utils.findRequiredView(source, R.id.wall_container_card, "field 'containerView'");
    target.containerButton = Utils.findRequiredViewAsType(source, R.id.wall_post_container_button, "field 'containerButton'", Button.class);
    target.containerText = Utils.findRequiredViewAsType(source, R.id.wall_post_container_text, "field 'containerText'", TextView.class);
    target.containerTitle = Utils.findRequiredViewAsType(source, R.id.wall_container_title, "field 'containerTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WallPostAdapter.HeaderViewHolder target = this.target;
    // Unbinding is allowed only once. A second call sees the null written on the next line and
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEmptyView = null;
    target.mEmptyViewText = null;
    target.newPostText = null;
    target.mDisabledPopOverView = null;
    target.placementView = null;
    target.containerView = null;
    target.containerButton = null;
    target.containerText = null;
    target.containerTitle = null;
  }
}
