/*
 * Binds the counter container of a CourseworkParentViewHolder: the constructor looks the view up
 * by id in the source view as a LinearLayout, and unbind clears the field again.
 */
package com.ixletix.android.campus.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;

public class CourseworkAdapter$CourseworkParentViewHolder_ViewBinding implements Unbinder {
  private CourseworkAdapter.CourseworkParentViewHolder target;

  @UiThread
  public CourseworkAdapter$CourseworkParentViewHolder_ViewBinding(CourseworkAdapter.CourseworkParentViewHolder target, View source) {
    this.target = target;

    target.mCounterContainerLayout = Utils.findRequiredViewAsType(source, R.id.counter_container, "field 'mCounterContainerLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseworkAdapter.CourseworkParentViewHolder target = this.target;
    // A second unbind call fails here because the first call already set the target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCounterContainerLayout = null;
  }
}
