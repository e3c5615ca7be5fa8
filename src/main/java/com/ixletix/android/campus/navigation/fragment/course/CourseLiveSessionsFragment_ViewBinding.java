// Generated code from Butter Knife. Do not modify!
package com.ixletix.android.campus.navigation.fragment.course;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.ixletix.android.campus.R;
import java.lang.IllegalStateException;
import java.lang.Override;

/**
 * Gives a fragment its refresh layout and list from a root view and takes them back in unbind();
 * each binding can be unbound only once.
 */
public class CourseLiveSessionsFragment_ViewBinding implements Unbinder {
  private CourseLiveSessionsFragment target;

  @UiThread
  public CourseLiveSessionsFragment_ViewBinding(CourseLiveSessionsFragment target, View source) {
    this.target = target;

    // Throws, naming the field, if source has no such id or the view has a different class.
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseLiveSessionsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Once this is null, any further unbind() call fails at the check above.
    this.target = null;

    // The fragment's refresh layout and list fields hold no views after this.
    target.mSwipeRefreshLayout = null;
    target.mRecyclerView = null;
  }
}
