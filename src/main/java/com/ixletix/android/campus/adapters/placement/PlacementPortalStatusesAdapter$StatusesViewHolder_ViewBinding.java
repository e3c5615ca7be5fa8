/*
 * Looks up the status row's title and status text views by id and stores them on the holder as
 * name and statusText; unbind clears both. A missing view, or a view of another type, makes the
 * lookup throw, so the layout must contain both ids.
 */
package com.ixletix.android.campus.adapters.placement;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;

public class PlacementPortalStatusesAdapter$StatusesViewHolder_ViewBinding implements Unbinder {
  private PlacementPortalStatusesAdapter.StatusesViewHolder target;

  @UiThread
  public PlacementPortalStatusesAdapter$StatusesViewHolder_ViewBinding(
      PlacementPortalStatusesAdapter.StatusesViewHolder target, View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.title, "field 'name'", TextView.class);
    target.statusText = Utils.findRequiredViewAsType(source, R.id.status_text, "field 'statusText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlacementPortalStatusesAdapter.StatusesViewHolder target = this.target;
    // Only the first unbind succeeds; later calls find target already null and throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.statusText = null;
  }
}
