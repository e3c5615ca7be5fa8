/*
 * Looks up the header's question TextView by id in the given view and stores it on the holder;
 * unbind clears that field. findRequiredViewAsType throws when the view is missing or is of
 * another type.
 */
package com.ixletix.android.campus.adapters.placement;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;

public class PlacementPortalStatusesAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private PlacementPortalStatusesAdapter.HeaderViewHolder target;

  @UiThread
  public PlacementPortalStatusesAdapter$HeaderViewHolder_ViewBinding(
      PlacementPortalStatusesAdapter.HeaderViewHolder target, View source) {
    this.target = target;

    target.haveQuestion = Utils.findRequiredViewAsType(source, R.id.placement_have_question, "field 'haveQuestion'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlacementPortalStatusesAdapter.HeaderViewHolder target = this.target;
    // target is nulled before the field is cleared, so a second unbind call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.haveQuestion = null;
  }
}
