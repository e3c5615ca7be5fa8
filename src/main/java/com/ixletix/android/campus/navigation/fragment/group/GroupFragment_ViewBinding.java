// Generated code from Butter Knife. Do not modify!
package com.ixletix.android.campus.navigation.fragment.group;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.ixletix.android.campus.R;
import java.lang.IllegalStateException;
import java.lang.Override;

/**
 * Binds GroupFragment's browse-all row, its icon and text, the list and the pull-to-refresh
 * layout, and routes taps on the row to onBrowseAllClicked.
 */
public class GroupFragment_ViewBinding implements Unbinder {
  private GroupFragment target;

  /**
   * The row that received the click listener, kept so that unbind can detach it after the
   * fragment's fields are cleared.
   */
  private View view2130706577;

  /**
   * target is final because the anonymous listener below calls into it.
   */
  @UiThread
  public GroupFragment_ViewBinding(final GroupFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView checks only that the view exists, so the row may be any View class; the
    // text names both the field and the click method for the error message.
    view = Utils.findRequiredView(source, R.id.browse_all_container, "field 'mBrowseAllContainerView' and method 'onBrowseAllClicked'");
    target.mBrowseAllContainerView = view;
    view2130706577 = view;
    // Butter Knife's debouncing listener drops further taps that arrive in quick succession, so a
    // double tap calls onBrowseAllClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBrowseAllClicked();
      }
    });
    target.mBrowseAllIconView = Utils.findRequiredViewAsType(source, R.id.browse_all_icon, "field 'mBrowseAllIconView'", ImageView.class);
    target.mBrowseAllTextView = Utils.findRequiredViewAsType(source, R.id.browse_all_text, "field 'mBrowseAllTextView'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBrowseAllContainerView = null;
    target.mBrowseAllIconView = null;
    target.mBrowseAllTextView = null;
    target.mRecyclerView = null;
    target.mSwipeRefreshLayout = null;

    // Removing the listener matters because it captures target; left in place, the row would keep
    // a reference to the fragment.
    view2130706577.setOnClickListener(null);
    view2130706577 = null;
  }
}
