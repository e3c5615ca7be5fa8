/*
 * Looks up the views of a HomeActivity layout, stores them in the activity's fields, and wires two
 * of them to the activity's click handlers. The constructor does all of the binding at once from a
 * root view. unbind() undoes it: it clears the activity's fields, detaches both click listeners
 * and drops the target, so a second unbind() throws. The two View fields hold the clickable views
 * only so that unbind() can remove their listeners.
 */
package com.ixletix.android.campus.navigation.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.view.CustomToolbar;
import com.ixletix.android.campus.view.DownloadQueueToolbar;

public class HomeActivity_ViewBinding implements Unbinder {
  private HomeActivity target;

  private View view2131362084;

  private View view2131362085;

  @UiThread
  public HomeActivity_ViewBinding(HomeActivity target) {
    // With only the activity given, the root is the window's decor view, so every lookup searches
    // the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HomeActivity_ViewBinding(final HomeActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws with the quoted description when the id is missing or the view
    // has another class, so a layout change shows up at the first bind.
    target.mDownloadQueueToolbar = Utils.findRequiredViewAsType(source, R.id.download_queue_toolbar, "field 'mDownloadQueueToolbar'", DownloadQueueToolbar.class);
    // Looked up once as a plain View because the same view backs both a field and a click handler;
    // castView then checks its type for the field.
    view = Utils.findRequiredView(source, R.id.grades_bottom_sheet, "field 'mGradesBottomSheetLayout' and method 'onGradesGrBottomSheetClick'");
    target.mGradesBottomSheetLayout = Utils.castView(view, R.id.grades_bottom_sheet, "field 'mGradesBottomSheetLayout'", LinearLayout.class);
    view2131362084 = view;
    // The debouncing listener ignores a click that arrives before the previous click's posted
    // reset has run, so a fast double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGradesGrBottomSheetClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.grades_bottom_sheet_bg, "field 'mGradesBottomSheetBgLayout' and method 'onGradesBottomSheetBgClick'");
    target.mGradesBottomSheetBgLayout = Utils.castView(view, R.id.grades_bottom_sheet_bg, "field 'mGradesBottomSheetBgLayout'", LinearLayout.class);
    view2131362085 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGradesBottomSheetBgClick();
      }
    });
    target.mHeaderView = Utils.findRequiredView(source, R.id.header, "field 'mHeaderView'");
    target.mCourseFullNameView = Utils.findRequiredViewAsType(source, R.id.course_fullname, "field 'mCourseFullNameView'", TextView.class);
    target.mCourseShortNameView = Utils.findRequiredViewAsType(source, R.id.course_shortname, "field 'mCourseShortNameView'", TextView.class);
    target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'mAppBarLayout'", AppBarLayout.class);
    target.mCustomToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mCustomToolbar'", CustomToolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeActivity target = this.target;
    // Only the first call finds a target; clearing it first makes any repeat call throw instead of
    // touching stale views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDownloadQueueToolbar = null;
    target.mGradesBottomSheetLayout = null;
    target.mGradesBottomSheetBgLayout = null;
    target.mHeaderView = null;
    target.mCourseFullNameView = null;
    target.mCourseShortNameView = null;
    target.mAppBarLayout = null;
    target.mCustomToolbar = null;

    // Removing the listeners stops the views from holding the anonymous listeners, which reference
    // the activity.
    view2131362084.setOnClickListener(null);
    view2131362084 = null;
    view2131362085.setOnClickListener(null);
    view2131362085 = null;
  }
}
