// Generated code from Butter Knife. Do not modify!
package com.ixletix.android.campus.navigation.fragment;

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

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  @UiThread
  public HomeFragment_ViewBinding(HomeFragment target, View source) {
    this.target = target;

    target.mPagerTitle = Utils.findRequiredViewAsType(source, R.id.pager_title, "field 'mPagerTitle'", PagerSlidingTabStrip.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first means a later unbind() fails at the check above instead of clearing the
    // fields twice.
    this.target = null;

    // From here on the fragment's pager fields are null and must not be used.
    target.mPagerTitle = null;
    target.mViewPager = null;
  }
}
