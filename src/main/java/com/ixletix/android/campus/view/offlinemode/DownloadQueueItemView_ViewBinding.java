/*
 * Connects DownloadQueueItemView's eight annotated view fields to views found by id inside a
 * source view, and clears them again. The constructor looks each view up with ButterKnife's
 * required-view helpers, which fail at bind time if an id is missing or has the wrong type. unbind
 * nulls the same fields, so views used after unbinding are null. A second unbind throws.
 */
package com.ixletix.android.campus.view.offlinemode;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.view.RoundProgressView;

public class DownloadQueueItemView_ViewBinding implements Unbinder {
  private DownloadQueueItemView target;

  @UiThread
  public DownloadQueueItemView_ViewBinding(DownloadQueueItemView target) {
    // The view is its own source: the ids are looked up among its own children.
    this(target, target);
  }

  @UiThread
  public DownloadQueueItemView_ViewBinding(DownloadQueueItemView target, View source) {
    this.target = target;

    // The header and the delete button are kept as plain View; the other fields are cast to the
    // type they are declared with.
    target.mHeaderView = Utils.findRequiredView(source, R.id.header, "field 'mHeaderView'");
    target.mDeleteButtonView = Utils.findRequiredView(source, R.id.delete_button, "field 'mDeleteButtonView'");
    target.mStatusTextView = Utils.findRequiredViewAsType(source, R.id.status_text, "field 'mStatusTextView'", TextView.class);
    target.mModuleNameView = Utils.findRequiredViewAsType(source, R.id.module_name, "field 'mModuleNameView'", TextView.class);
    target.mCourseNameView = Utils.findRequiredViewAsType(source, R.id.course_name, "field 'mCourseNameView'", TextView.class);
    target.mLoadingIndicatorView = Utils.findRequiredViewAsType(source, R.id.loading_indicator, "field 'mLoadingIndicatorView'", ImageView.class);
    target.mRoundProgressView = Utils.findRequiredViewAsType(source, R.id.percentage, "field 'mRoundProgressView'", RoundProgressView.class);
    target.mLoadingIndicatorLayout = Utils.findRequiredViewAsType(source, R.id.loading_indicator_layout, "field 'mLoadingIndicatorLayout'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DownloadQueueItemView target = this.target;
    // Bindings can be cleared only once; a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before its fields are nulled, which makes the call above fail on any
    // later call.
    this.target = null;

    target.mHeaderView = null;
    target.mDeleteButtonView = null;
    target.mStatusTextView = null;
    target.mModuleNameView = null;
    target.mCourseNameView = null;
    target.mLoadingIndicatorView = null;
    target.mRoundProgressView = null;
    target.mLoadingIndicatorLayout = null;
  }
}
