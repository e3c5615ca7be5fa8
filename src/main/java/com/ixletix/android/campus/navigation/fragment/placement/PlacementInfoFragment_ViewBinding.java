// Generated code from Butter Knife. Do not modify!
package com.ixletix.android.campus.navigation.fragment.placement;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.view.PagerSlidingTabStrip;
import java.lang.IllegalStateException;
import java.lang.Override;

/**
 * Binds PlacementInfoFragment's ViewPager and its PagerSlidingTabStrip, then releases both on
 * unbind.
 */
public class PlacementInfoFragment_ViewBinding implements Unbinder {
  private PlacementInfoFragment target;

  @UiThread
  public PlacementInfoFragment_ViewBinding(PlacementInfoFragment target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mViewPager'", ViewPager.class);
    // The tab strip sits under the pager_title id, the same id the other tabbed bindings use for
    // their SlidingTabLayout; here it must be a PagerSlidingTabStrip or this line throws.
    target.mPagerSlidingTabStrip = Utils.findRequiredViewAsType(source, R.id.pager_title, "field 'mPagerSlidingTabStrip'", PagerSlidingTabStrip.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlacementInfoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling both fields means the fragment no longer holds views of its destroyed layout.
    target.mViewPager = null;
    target.mPagerSlidingTabStrip = null;
  }
}
