/*
 * Binds PlacementTimelineHelpFragment's statusesList to its RecyclerView and clears it on unbind;
 * with no click handlers, only the target and that one field need releasing.
 */
package com.ixletix.android.campus.navigation.fragment.placement;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;

public class PlacementTimelineHelpFragment_ViewBinding implements Unbinder {
  private PlacementTimelineHelpFragment target;

  @UiThread
  public PlacementTimelineHelpFragment_ViewBinding(PlacementTimelineHelpFragment target,
      View source) {
    this.target = target;

    // Throws if the layout lacks timeline_statuses or if that view is not a RecyclerView.
    target.statusesList = Utils.findRequiredViewAsType(source, R.id.timeline_statuses, "field 'statusesList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlacementTimelineHelpFragment target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.statusesList = null;
  }
}
