// Generated code from Butter Knife. Do not modify!
package com.ixletix.android.campus.navigation.fragment.meetings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.ixletix.android.campus.R;
import java.lang.IllegalStateException;
import java.lang.Override;

/**
 * Binds MeetingsFragment's design-library TabLayout and a plain ViewPager, rather than the custom
 * pager and strip that the other tabbed bindings use.
 */
public class MeetingsFragment_ViewBinding implements Unbinder {
  private MeetingsFragment target;

  @UiThread
  public MeetingsFragment_ViewBinding(MeetingsFragment target, View source) {
    this.target = target;

    // tab_layout must be a TabLayout and pager must be a ViewPager; either mismatch throws, with
    // the quoted field named in the message.
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MeetingsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // After this line, a second unbind throws at the check above instead of clearing the fields
    // twice.
    this.target = null;

    target.mTabLayout = null;
    target.mViewPager = null;
  }
}
