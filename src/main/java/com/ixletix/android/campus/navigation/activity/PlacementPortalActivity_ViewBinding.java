/*
 * Binds PlacementPortalActivity's fragment container view by id and clears it again in unbind.
 * unbind drops the target first, so a second call throws IllegalStateException.
 */
package com.ixletix.android.campus.navigation.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;

public class PlacementPortalActivity_ViewBinding implements Unbinder {
  private PlacementPortalActivity target;

  @UiThread
  public PlacementPortalActivity_ViewBinding(PlacementPortalActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PlacementPortalActivity_ViewBinding(PlacementPortalActivity target, View source) {
    this.target = target;

    // An untyped lookup, since the field is a plain View; it still throws with the quoted
    // description if the id is missing.
    target.fragmentContainer = Utils.findRequiredView(source, R.id.fragment_container, "field 'fragmentContainer'");
  }

  @Override
  @CallSuper
  public void unbind() {
    PlacementPortalActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fragmentContainer = null;
  }
}
