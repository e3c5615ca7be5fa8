/*
 * Connects a ScheduleWeekFragment to its views. The constructor finds the week pager and the tab
 * strip by id in the given root view and assigns them to the fragment's fields, and it fails if
 * either view is missing or has the wrong type. unbind clears those fields and throws if it is
 * called a second time.
 */
package com.ixletix.android.campus.navigation.fragment.schedule;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;

import io.karim.MaterialTabs;

public class ScheduleWeekFragment_ViewBinding implements Unbinder {
  private ScheduleWeekFragment target;

  @UiThread
  public ScheduleWeekFragment_ViewBinding(ScheduleWeekFragment target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.week_pager, "field 'mViewPager'", ViewPager.class);
    target.mMaterialTabView = Utils.findRequiredViewAsType(source, R.id.material_tabs, "field 'mMaterialTabView'", MaterialTabs.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScheduleWeekFragment target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mMaterialTabView = null;
  }
}
