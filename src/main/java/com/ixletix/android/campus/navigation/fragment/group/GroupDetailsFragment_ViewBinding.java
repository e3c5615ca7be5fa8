/*
 * Connects GroupDetailsFragment's view fields and click handlers to a view hierarchy. The
 * constructor looks up each id under the given root, fails when a required view is missing or has
 * the wrong type, and assigns the fragment's fields. The join, bottom join and leave views each
 * get a debounced click listener that calls the matching fragment method, and those views are kept
 * so that unbind can detach them. unbind clears every field and listener and can run only once.
 */
package com.ixletix.android.campus.navigation.fragment.group;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.util.KalturaImage;
import com.ixletix.android.campus.view.PagerSlidingTabStrip;

public class GroupDetailsFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind, which uses it both to reach the fields and as the marker that the bindings
   * are still active.
   */
  private GroupDetailsFragment target;

  /**
   * Kept apart from the fragment fields because unbind nulls those first and still needs these
   * views afterwards to remove their listeners.
   */
  private View joinButtonView;

  private View bottomJoinButtonView;

  private View leaveGroupButtonView;

  @UiThread
  public GroupDetailsFragment_ViewBinding(final GroupDetailsFragment target, View source) {
    this.target = target;

    View view;
    // Throws with this description when no view with the id exists under the root.
    view = Utils.findRequiredView(source, R.id.join_button, "field 'mGroupJoinButton' and method 'onJoinGroupClicked'");
    target.mGroupJoinButton = view;
    joinButtonView = view;
    // DebouncingOnClickListener ignores clicks that arrive before its re-enable has been posted
    // back to the main thread, so a quick double tap calls onJoinGroupClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onJoinGroupClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.bottom_join_button, "field 'mGroupBottomJoinButton' and method 'onJoinGroupBottomClicked'");
    target.mGroupBottomJoinButton = view;
    bottomJoinButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onJoinGroupBottomClicked();
      }
    });
    target.mGroupJoinedContainerView = Utils.findRequiredView(source, R.id.joined_msg_container, "field 'mGroupJoinedContainerView'");
    target.mGroupJoinTopContainerView = Utils.findRequiredView(source, R.id.join_group_top_container, "field 'mGroupJoinTopContainerView'");
    target.mGroupJoinBottomContainerView = Utils.findRequiredView(source, R.id.join_group_bottom_container, "field 'mGroupJoinBottomContainerView'");
    view = Utils.findRequiredView(source, R.id.leave_group_view, "field 'mLeaveGroupButton' and method 'onLeaveGroupClicked'");
    // The leave view is found as a plain View so it can keep the listener, then castView checks
    // that it is a TextView for the field; a wrong type throws.
    target.mLeaveGroupButton = Utils.castView(view, R.id.leave_group_view, "field 'mLeaveGroupButton'", TextView.class);
    leaveGroupButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLeaveGroupClicked();
      }
    });
    // findRequiredViewAsType does the lookup and the cast in one step, and throws on a missing
    // view or a wrong class.
    target.mGroupTitleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'mGroupTitleView'", TextView.class);
    target.mJoinGroupDescriptionView = Utils.findRequiredViewAsType(source, R.id.join_description_view, "field 'mJoinGroupDescriptionView'", TextView.class);
    target.mGroupIconView = Utils.findRequiredViewAsType(source, R.id.icon, "field 'mGroupIconView'", KalturaImage.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mViewPager'", ViewPager.class);
    target.mPagerTitle = Utils.findRequiredViewAsType(source, R.id.pager_title, "field 'mPagerTitle'", PagerSlidingTabStrip.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupDetailsFragment target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGroupJoinButton = null;
    target.mGroupBottomJoinButton = null;
    target.mGroupJoinedContainerView = null;
    target.mGroupJoinTopContainerView = null;
    target.mGroupJoinBottomContainerView = null;
    target.mLeaveGroupButton = null;
    target.mGroupTitleView = null;
    target.mJoinGroupDescriptionView = null;
    target.mGroupIconView = null;
    target.mViewPager = null;
    target.mPagerTitle = null;

    // Removing the listeners stops clicks on these views from calling into the fragment after
    // unbinding.
    joinButtonView.setOnClickListener(null);
    joinButtonView = null;
    bottomJoinButtonView.setOnClickListener(null);
    bottomJoinButtonView = null;
    leaveGroupButtonView.setOnClickListener(null);
    leaveGroupButtonView = null;
  }
}
