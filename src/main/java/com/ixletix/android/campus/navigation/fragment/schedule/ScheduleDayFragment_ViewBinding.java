// Generated code from Butter Knife. Do not modify!
package com.ixletix.android.campus.navigation.fragment.schedule;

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
 * Assigns the RecyclerView and SwipeRefreshLayout of ScheduleDayFragment from its inflated layout
 * in the constructor; unbind nulls both exactly once.
 */
public class ScheduleDayFragment_ViewBinding implements Unbinder {
  private ScheduleDayFragment target;

  @UiThread
  public ScheduleDayFragment_ViewBinding(ScheduleDayFragment target, View source) {
    this.target = target;

    // Both lookups fail with a message naming the field if the id is missing or the view has
    // another type.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScheduleDayFragment target = this.target;
    // A repeated unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the fragment drop its destroyed views.
    target.mRecyclerView = null;
    target.mSwipeRefreshLayout = null;
  }
}
