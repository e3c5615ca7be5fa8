/*
 * Connects DayView's two text fields to the day_title and day_value views in its layout, and
 * clears them again in unbind.
 */
package com.ixletix.android.campus.view.schedule;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;

public class DayView_ViewBinding implements Unbinder {
  private DayView target;

  @UiThread
  public DayView_ViewBinding(DayView target) {
    // The view itself is the root searched for the child views.
    this(target, target);
  }

  @UiThread
  public DayView_ViewBinding(DayView target, View source) {
    this.target = target;

    // A missing view or wrong type makes the lookup throw here.
    target.mDayTitleView = Utils.findRequiredViewAsType(source, R.id.day_title, "field 'mDayTitleView'", TextView.class);
    target.mDayValueView = Utils.findRequiredViewAsType(source, R.id.day_value, "field 'mDayValueView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DayView target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDayTitleView = null;
    target.mDayValueView = null;
  }
}
