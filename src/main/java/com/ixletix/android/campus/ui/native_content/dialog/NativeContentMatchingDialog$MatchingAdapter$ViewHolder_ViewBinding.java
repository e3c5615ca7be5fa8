/*
 * Fills a matching-list row holder's three view fields from its item view: the clickable row
 * layout and the two text views for the unselected and selected states. unbind nulls the same
 * fields and may run only once per binding, because the stored target is cleared first.
 */
package com.ixletix.android.campus.ui.native_content.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.view.CustomTextView;

public class NativeContentMatchingDialog$MatchingAdapter$ViewHolder_ViewBinding implements Unbinder {
  private NativeContentMatchingDialog.MatchingAdapter.ViewHolder target;

  @UiThread
  public NativeContentMatchingDialog$MatchingAdapter$ViewHolder_ViewBinding(
      NativeContentMatchingDialog.MatchingAdapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the row layout lacks any of these ids or the view has
    // another type, so the item layout must contain all three.
    target.mLayoutClick = Utils.findRequiredViewAsType(source, R.id.layout_click, "field 'mLayoutClick'", LinearLayout.class);
    target.mDeselectText = Utils.findRequiredViewAsType(source, R.id.deselect, "field 'mDeselectText'", CustomTextView.class);
    target.mSelectText = Utils.findRequiredViewAsType(source, R.id.select, "field 'mSelectText'", CustomTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NativeContentMatchingDialog.MatchingAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target before the fields makes any later unbind throw.
    this.target = null;

    target.mLayoutClick = null;
    target.mDeselectText = null;
    target.mSelectText = null;
  }
}
