/*
 * Binds WeekDaySelectView's two spinners and its day container by id from a source view, and
 * clears them on unbind. Lookups fail at bind time when an id is missing or the view has another
 * type. unbind can run once; a second call throws.
 */
package com.ixletix.android.campus.view.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;

public class WeekDaySelectView_ViewBinding implements Unbinder {
  private WeekDaySelectView target;

  @UiThread
  public WeekDaySelectView_ViewBinding(WeekDaySelectView target) {
    // The view is its own source, so ids are searched among its own children.
    this(target, target);
  }

  @UiThread
  public WeekDaySelectView_ViewBinding(WeekDaySelectView target, View source) {
    this.target = target;

    target.mFromSpinner = Utils.findRequiredViewAsType(source, R.id.from_spinner, "field 'mFromSpinner'", Spinner.class);
    target.mToSpinner = Utils.findRequiredViewAsType(source, R.id.to_spinner, "field 'mToSpinner'", Spinner.class);
    target.mDayContainer = Utils.findRequiredViewAsType(source, R.id.day_container, "field 'mDayContainer'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WeekDaySelectView target = this.target;
    // Fails on a repeated unbind because the target is cleared on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the spinner and container fields are null, and methods of the view that use them
    // can no longer be called.
    target.mFromSpinner = null;
    target.mToSpinner = null;
    target.mDayContainer = null;
  }
}
