// Generated code from Butter Knife. Do not modify!
package com.ixletix.android.campus.navigation.fragment.group;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.view.CustomViewPager;
import com.ixletix.android.campus.view.SlidingTabLayout;
import java.lang.IllegalStateException;
import java.lang.Override;

/**
 * Binds GroupRosterFragment's pager and title strip by the shared pager and pager_title ids, and
 * clears them on unbind.
 */
public class GroupRosterFragment_ViewBinding implements Unbinder {
  private GroupRosterFragment target;

  @UiThread
  public GroupRosterFragment_ViewBinding(GroupRosterFragment target, View source) {
    this.target = target;

    // Each lookup throws when its id is missing from source or has a different class; the pager is
    // checked first.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mViewPager'", CustomViewPager.class);
    target.mPagerTitle = Utils.findRequiredViewAsType(source, R.id.pager_title, "field 'mPagerTitle'", SlidingTabLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupRosterFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the fields makes the guard above reject any later unbind.
    this.target = null;

    target.mViewPager = null;
    target.mPagerTitle = null;
  }
}
