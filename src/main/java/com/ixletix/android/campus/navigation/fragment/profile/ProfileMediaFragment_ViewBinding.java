// Generated code from Butter Knife. Do not modify!
package com.ixletix.android.campus.navigation.fragment.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.ixletix.android.campus.R;
import java.lang.IllegalStateException;
import java.lang.Override;

/**
 * Looks up four views of ProfileMediaFragment in the inflated layout and stores them in its
 * fields. It also routes taps on the upload button to onUploadMediaClick; unbind later clears the
 * fields and the listener.
 */
public class ProfileMediaFragment_ViewBinding implements Unbinder {
  private ProfileMediaFragment target;

  /**
   * Keeps the upload button so that unbind can detach its listener after the fragment's field has
   * been nulled.
   */
  private View view2130707057;

  @UiThread
  public ProfileMediaFragment_ViewBinding(final ProfileMediaFragment target, View source) {
    this.target = target;

    View view;
    // Fails with a message naming this field and method when the layout lacks the id.
    view = Utils.findRequiredView(source, R.id.upload_media, "field 'mUploadMediaButton' and method 'onUploadMediaClick'");
    target.mUploadMediaButton = view;
    view2130707057 = view;
    // The debouncing listener collapses rapid repeat taps into one call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUploadMediaClick();
      }
    });
    // The popover is stored as a plain View, so no type check is made for it.
    target.mUploadDisabledPopoverView = Utils.findRequiredView(source, R.id.disabled_popover, "field 'mUploadDisabledPopoverView'");
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileMediaFragment target = this.target;
    // A second unbind throws. The target reference is cleared before its fields so that the
    // binding cannot be used again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUploadMediaButton = null;
    target.mUploadDisabledPopoverView = null;
    target.mRecyclerView = null;
    target.mSwipeRefreshLayout = null;

    // Detaching the listener keeps the button from referencing the fragment after unbind.
    view2130707057.setOnClickListener(null);
    view2130707057 = null;
  }
}
