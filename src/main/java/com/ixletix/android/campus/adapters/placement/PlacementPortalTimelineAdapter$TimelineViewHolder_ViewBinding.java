/*
 * Looks up the seven views of a timeline row by id and stores them on the holder: the clickable
 * row, title, status, date, icon, divider and arrow. Plain views use findRequiredView and typed
 * ones use findRequiredViewAsType, and either throws when the id is absent from the layout. unbind
 * nulls every field and can run only once.
 */
package com.ixletix.android.campus.adapters.placement;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;

public class PlacementPortalTimelineAdapter$TimelineViewHolder_ViewBinding implements Unbinder {
  private PlacementPortalTimelineAdapter.TimelineViewHolder target;

  @UiThread
  public PlacementPortalTimelineAdapter$TimelineViewHolder_ViewBinding(
      PlacementPortalTimelineAdapter.TimelineViewHolder target, View source) {
    this.target = target;

    target.placement = Utils.findRequiredView(source, R.id.placement, "field 'placement'");
    target.name = Utils.findRequiredViewAsType(source, R.id.placement_title, "field 'name'", TextView.class);
    target.status = Utils.findRequiredViewAsType(source, R.id.placement_status, "field 'status'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.placement_date, "field 'date'", TextView.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.placement_icon, "field 'icon'", ImageView.class);
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
    target.arrow = Utils.findRequiredView(source, R.id.icon_arrow, "field 'arrow'");
  }

  @Override
  @CallSuper
  public void unbind() {
    PlacementPortalTimelineAdapter.TimelineViewHolder target = this.target;
    // Clearing target before the fields makes any second unbind throw here instead of running
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.placement = null;
    target.name = null;
    target.status = null;
    target.date = null;
    target.icon = null;
    target.divider = null;
    target.arrow = null;
  }
}
