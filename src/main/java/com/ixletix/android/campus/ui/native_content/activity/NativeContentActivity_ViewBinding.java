/*
 * Binds NativeContentActivity's view fields and click handlers with ButterKnife, and unbind undoes
 * the binding. The constructor looks up each view by id under the given root and throws if a view
 * is missing or has the wrong type. It wires three views to the activity's onBackClick,
 * onNextClick and onBottomSheetBgClick, and keeps references to those views. unbind nulls the
 * activity's fields and then removes the three listeners through the kept references. Each
 * instance can be unbound once; a second unbind throws.
 */
package com.ixletix.android.campus.ui.native_content.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.view.CustomTextView;
import com.ixletix.android.campus.view.SmoothCustomViewPager;
import com.ixletix.android.campus.view.video.SelectVideoSpeedView;

public class NativeContentActivity_ViewBinding implements Unbinder {
  /**
   * Set to null in unbind, which marks the binding as released.
   */
  private NativeContentActivity target;

  /**
   * Kept apart from target.mBackLayout so its listener can still be removed after that field is
   * nulled in unbind.
   */
  private View mBackView;

  private View mNextView;

  private View mSpeedBottomSheetBgView;

  @UiThread
  public NativeContentActivity_ViewBinding(NativeContentActivity target) {
    // Uses the window's decor view as the root, so every id must be found within the activity's
    // whole window hierarchy.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NativeContentActivity_ViewBinding(final NativeContentActivity target, View source) {
    this.target = target;

    View view;
    target.mAppBar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'mAppBar'", AppBarLayout.class);
    target.mBottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_bar, "field 'mBottomLayout'", RelativeLayout.class);
    // The description string goes into the exception message if the view is missing, naming both
    // the field and the click method that depend on it.
    view = Utils.findRequiredView(source, R.id.back, "field 'mBackLayout' and method 'onBackClick'");
    // castView throws when the view with this id is not a LinearLayout.
    target.mBackLayout = Utils.castView(view, R.id.back, "field 'mBackLayout'", LinearLayout.class);
    mBackView = view;
    // DebouncingOnClickListener ignores further clicks until it re-enables itself, so a fast
    // double tap calls onBackClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.next, "field 'mNextLayout' and method 'onNextClick'");
    target.mNextLayout = Utils.castView(view, R.id.next, "field 'mNextLayout'", LinearLayout.class);
    mNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextClick();
      }
    });
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mViewPager'", SmoothCustomViewPager.class);
    target.mPageNumTextView = Utils.findRequiredViewAsType(source, R.id.top_page_num, "field 'mPageNumTextView'", CustomTextView.class);
    target.mNextDisable = Utils.findRequiredViewAsType(source, R.id.next_disable, "field 'mNextDisable'", LinearLayout.class);
    target.mBackDisable = Utils.findRequiredViewAsType(source, R.id.back_disable, "field 'mBackDisable'", LinearLayout.class);
    target.mNextText = Utils.findRequiredViewAsType(source, R.id.next_text, "field 'mNextText'", TextView.class);
    target.mBackText = Utils.findRequiredViewAsType(source, R.id.back_text, "field 'mBackText'", TextView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    // The bottom-sheet background is both stored as a field and made clickable, just as the back
    // and next views are.
    view = Utils.findRequiredView(source, R.id.speed_bottom_sheet_bg, "field 'mSpeedBottomSheetBgLayout' and method 'onBottomSheetBgClick'");
    target.mSpeedBottomSheetBgLayout = Utils.castView(view, R.id.speed_bottom_sheet_bg, "field 'mSpeedBottomSheetBgLayout'", LinearLayout.class);
    mSpeedBottomSheetBgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBottomSheetBgClick();
      }
    });
    target.mSelectVideoSpeedView = Utils.findRequiredViewAsType(source, R.id.select_speed, "field 'mSelectVideoSpeedView'", SelectVideoSpeedView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NativeContentActivity target = this.target;
    // A second unbind throws here instead of touching fields that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAppBar = null;
    target.mBottomLayout = null;
    target.mBackLayout = null;
    target.mNextLayout = null;
    target.mViewPager = null;
    target.mPageNumTextView = null;
    target.mNextDisable = null;
    target.mBackDisable = null;
    target.mNextText = null;
    target.mBackText = null;
    target.mSwipeRefreshLayout = null;
    target.mSpeedBottomSheetBgLayout = null;
    target.mSelectVideoSpeedView = null;
    target.mProgressBar = null;

    // Listeners are removed through the kept views because the matching target fields were nulled
    // above.
    mBackView.setOnClickListener(null);
    mBackView = null;
    mNextView.setOnClickListener(null);
    mNextView = null;
    mSpeedBottomSheetBgView.setOnClickListener(null);
    mSpeedBottomSheetBgView = null;
  }
}
