// Generated code from Butter Knife. Do not modify!
package com.ixletix.android.campus.navigation.fragment.group;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.ixletix.android.campus.R;
import java.lang.IllegalStateException;
import java.lang.Override;

/**
 * Binds GroupSearchFragment's search field, search icon, result list and disabled overlay, and
 * calls onSearchClicked when the icon is tapped.
 */
public class GroupSearchFragment_ViewBinding implements Unbinder {
  private GroupSearchFragment target;

  /**
   * The search icon, remembered so that unbind can remove its click listener.
   */
  private View view2130706964;

  @UiThread
  public GroupSearchFragment_ViewBinding(final GroupSearchFragment target, View source) {
    this.target = target;

    View view;
    target.mSearchFieldView = Utils.findRequiredViewAsType(source, R.id.search_field, "field 'mSearchFieldView'", EditText.class);
    // Looked up once as a plain View for the listener, then cast for the typed field; castView
    // throws if the icon is not an ImageView.
    view = Utils.findRequiredView(source, R.id.search_icon, "field 'mSearchIconView' and method 'onSearchClicked'");
    target.mSearchIconView = Utils.castView(view, R.id.search_icon, "field 'mSearchIconView'", ImageView.class);
    view2130706964 = view;
    // Debounced, so taps in quick succession trigger onSearchClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchClicked();
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    // Bound without a type check, so any View class works for the overlay.
    target.mDisabledPopOverView = Utils.findRequiredView(source, R.id.disabled_popover, "field 'mDisabledPopOverView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupSearchFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSearchFieldView = null;
    target.mSearchIconView = null;
    target.mRecyclerView = null;
    target.mDisabledPopOverView = null;

    // Detaching the listener drops its reference to target, which unbind has just cut from this
    // binding.
    view2130706964.setOnClickListener(null);
    view2130706964 = null;
  }
}
