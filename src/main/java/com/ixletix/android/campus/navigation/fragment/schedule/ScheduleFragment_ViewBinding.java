/*
 * Binds ScheduleFragment's month labels and pager to their views, and wires the left and right
 * arrows to its back and forward navigation. Each lookup uses a required-view call that fails when
 * the view is missing from the layout. unbind reverses every step.
 */
package com.ixletix.android.campus.navigation.fragment.schedule;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.view.MoveActionInterceptViewPager;

public class ScheduleFragment_ViewBinding implements Unbinder {
  private ScheduleFragment target;

  /**
   * view2131362178 keeps the left arrow and view2131362391 the right arrow, so unbind can remove
   * their click listeners.
   */
  private View view2131362178;

  private View view2131362391;

  @UiThread
  public ScheduleFragment_ViewBinding(final ScheduleFragment target, View source) {
    this.target = target;

    View view;
    target.mStartMonthView = Utils.findRequiredViewAsType(source, R.id.start_month, "field 'mStartMonthView'", TextView.class);
    target.mEndMonthView = Utils.findRequiredViewAsType(source, R.id.end_month, "field 'mEndMonthView'", TextView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mViewPager'", MoveActionInterceptViewPager.class);
    view = Utils.findRequiredView(source, R.id.left_arrow, "method 'onNavigateBackClicked'");
    view2131362178 = view;
    // DebouncingOnClickListener drops rapid repeat clicks before calling through to the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNavigateBackClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.right_arrow, "method 'onNavigateForwardClicked'");
    view2131362391 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNavigateForwardClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ScheduleFragment target = this.target;
    // A second unbind throws; the target is cleared right after this check, which is how a repeat
    // call is caught.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the fragment release its views; navigateBack and navigateForward
    // check mViewPager for null, so they do nothing after this.
    target.mStartMonthView = null;
    target.mEndMonthView = null;
    target.mViewPager = null;

    view2131362178.setOnClickListener(null);
    view2131362178 = null;
    view2131362391.setOnClickListener(null);
    view2131362391 = null;
  }
}
