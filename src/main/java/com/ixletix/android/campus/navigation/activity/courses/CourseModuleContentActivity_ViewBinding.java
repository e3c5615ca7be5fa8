// Generated code from Butter Knife. Do not modify!
package com.ixletix.android.campus.navigation.activity.courses;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.view.CustomButton;
import com.ixletix.android.campus.view.video.KalturaVideoHolder;
import com.ixletix.android.campus.view.video.SelectVideoSpeedView;
import com.ixletix.android.campus.view.web.VideoEnabledWebView;
import java.lang.IllegalStateException;
import java.lang.Override;

/**
 * Binds the views of a CourseModuleContentActivity's layout into the activity's fields and wires
 * two click handlers. Calling unbind undoes all of it, and each binding object can be unbound only
 * once.
 */
public class CourseModuleContentActivity_ViewBinding implements Unbinder {
  /**
   * The constructor sets this and unbind clears it first, so a null value means the bindings have
   * already been released.
   */
  private CourseModuleContentActivity target;

  /**
   * Keeps the download status container so that unbind can remove the click listener set on it.
   */
  private View view2130706669;

  /**
   * Keeps the speed bottom sheet background so that unbind can remove its click listener.
   */
  private View view2130706985;

  /**
   * Searches the whole window by using the activity's decor view as the root, so the activity's
   * content view must be set before this runs.
   */
  @UiThread
  public CourseModuleContentActivity_ViewBinding(CourseModuleContentActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Looks up each view under source by id and stores it in the target's field. If a view is
   * missing or has the wrong type, Utils throws and names the field in the message, so any layout
   * change must keep these ids and types.
   */
  @UiThread
  public CourseModuleContentActivity_ViewBinding(final CourseModuleContentActivity target,
      View source) {
    this.target = target;

    // Reused for the two views that also get a click handler, because those need the raw View kept
    // for unbind.
    View view;
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    // findRequiredView does no type check here, so this field and the other untyped lookups take
    // the view as a plain View.
    target.mMainContentContainer = Utils.findRequiredView(source, R.id.main_content_container, "field 'mMainContentContainer'");
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.module_description, "field 'mWebView'", VideoEnabledWebView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.loading, "field 'mProgressBar'", ProgressBar.class);
    target.mButtonNavigationBack = Utils.findRequiredView(source, R.id.navigation_backward, "field 'mButtonNavigationBack'");
    target.mButtonNavigationForward = Utils.findRequiredView(source, R.id.navigation_forward, "field 'mButtonNavigationForward'");
    target.mFooterView = Utils.findRequiredView(source, R.id.footer, "field 'mFooterView'");
    target.mCurrentPageNumber = Utils.findRequiredViewAsType(source, R.id.current_page, "field 'mCurrentPageNumber'", TextView.class);
    target.mAllPagesCount = Utils.findRequiredViewAsType(source, R.id.all_pages, "field 'mAllPagesCount'", TextView.class);
    target.mWebViewContainer = Utils.findRequiredViewAsType(source, R.id.web_view_container, "field 'mWebViewContainer'", LinearLayout.class);
    target.mVideoWebViewContainer = Utils.findRequiredViewAsType(source, R.id.video_web_view_container, "field 'mVideoWebViewContainer'", LinearLayout.class);
    target.mVideoContentContainer = Utils.findRequiredView(source, R.id.video_content_container, "field 'mVideoContentContainer'");
    // The description names both the field and the handler, so a failed lookup reports that the
    // click binding is lost too.
    view = Utils.findRequiredView(source, R.id.download_status_container, "field 'mDownloadStatusContainer' and method 'onDownloadModuleClick'");
    target.mDownloadStatusContainer = view;
    view2130706669 = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has gone round once
    // more, so a quick double tap calls onDownloadModuleClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Uses the final constructor parameter, not the field, so the handler still reaches the
        // activity after unbind nulls this.target. That is why unbind also removes the listeners.
        target.onDownloadModuleClick();
      }
    });
    target.mOfflineStatusTextView = Utils.findRequiredViewAsType(source, R.id.status_text, "field 'mOfflineStatusTextView'", TextView.class);
    target.mOfflineStatusIconView = Utils.findRequiredViewAsType(source, R.id.status_icon, "field 'mOfflineStatusIconView'", ImageView.class);
    target.mMarkAsCompletedContainer = Utils.findRequiredView(source, R.id.mark_completed_container, "field 'mMarkAsCompletedContainer'");
    target.mCompleteIconView = Utils.findRequiredViewAsType(source, R.id.complete_icon, "field 'mCompleteIconView'", ImageView.class);
    target.mCompleteTextView = Utils.findRequiredViewAsType(source, R.id.complete_text, "field 'mCompleteTextView'", TextView.class);
    target.mNativeBltContentLayout = Utils.findRequiredViewAsType(source, R.id.native_content_content, "field 'mNativeBltContentLayout'", ViewGroup.class);
    target.mNativeBltTitle = Utils.findRequiredViewAsType(source, R.id.native_content_title, "field 'mNativeBltTitle'", TextView.class);
    target.mNativeBltErrorLayout = Utils.findRequiredViewAsType(source, R.id.blt_error, "field 'mNativeBltErrorLayout'", LinearLayout.class);
    target.mNativeBltRecyclerView = Utils.findRequiredViewAsType(source, R.id.native_content_recycler, "field 'mNativeBltRecyclerView'", RecyclerView.class);
    target.mNativeBltContinueButton = Utils.findRequiredViewAsType(source, R.id.continue_button, "field 'mNativeBltContinueButton'", CustomButton.class);
    target.mNativeBltUnsupportedTitle = Utils.findRequiredViewAsType(source, R.id.native_content_unsupported_title, "field 'mNativeBltUnsupportedTitle'", TextView.class);
    target.mNativeContentCompletedLayout = Utils.findRequiredViewAsType(source, R.id.native_content_completed, "field 'mNativeContentCompletedLayout'", LinearLayout.class);
    target.mNativeContentDiscussText = Utils.findRequiredViewAsType(source, R.id.native_content_discuss_text, "field 'mNativeContentDiscussText'", TextView.class);
    target.mNativeVideoHolder = Utils.findRequiredViewAsType(source, R.id.native_video_holder, "field 'mNativeVideoHolder'", KalturaVideoHolder.class);
    target.mNativeVideoScrollView = Utils.findRequiredViewAsType(source, R.id.native_video_scroll, "field 'mNativeVideoScrollView'", ScrollView.class);
    target.mSelectVideoSpeedView = Utils.findRequiredViewAsType(source, R.id.select_speed, "field 'mSelectVideoSpeedView'", SelectVideoSpeedView.class);
    // Found as a plain View first so the listener can be attached, then castView checks that it is
    // a LinearLayout before it is stored in the field.
    view = Utils.findRequiredView(source, R.id.speed_bottom_sheet_bg, "field 'mSpeedBottomSheetBgLayout' and method 'onBottomSheetBgClick'");
    target.mSpeedBottomSheetBgLayout = Utils.castView(view, R.id.speed_bottom_sheet_bg, "field 'mSpeedBottomSheetBgLayout'", LinearLayout.class);
    view2130706985 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Same debounced wiring as the download container, calling the activity's bottom sheet
        // background handler.
        target.onBottomSheetBgClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseModuleContentActivity target = this.target;
    // A second call fails here instead of silently writing nulls again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so the binding object itself no longer holds the activity.
    this.target = null;

    // Each bound field is set to null so the activity keeps no references to views of a layout
    // that is being torn down.
    target.mSwipeRefreshLayout = null;
    target.mMainContentContainer = null;
    target.mWebView = null;
    target.mProgressBar = null;
    target.mButtonNavigationBack = null;
    target.mButtonNavigationForward = null;
    target.mFooterView = null;
    target.mCurrentPageNumber = null;
    target.mAllPagesCount = null;
    target.mWebViewContainer = null;
    target.mVideoWebViewContainer = null;
    target.mVideoContentContainer = null;
    target.mDownloadStatusContainer = null;
    target.mOfflineStatusTextView = null;
    target.mOfflineStatusIconView = null;
    target.mMarkAsCompletedContainer = null;
    target.mCompleteIconView = null;
    target.mCompleteTextView = null;
    target.mNativeBltContentLayout = null;
    target.mNativeBltTitle = null;
    target.mNativeBltErrorLayout = null;
    target.mNativeBltRecyclerView = null;
    target.mNativeBltContinueButton = null;
    target.mNativeBltUnsupportedTitle = null;
    target.mNativeContentCompletedLayout = null;
    target.mNativeContentDiscussText = null;
    target.mNativeVideoHolder = null;
    target.mNativeVideoScrollView = null;
    target.mSelectVideoSpeedView = null;
    target.mSpeedBottomSheetBgLayout = null;

    // The listeners are removed as well, because each one captures the activity through the target
    // parameter.
    view2130706669.setOnClickListener(null);
    view2130706669 = null;
    view2130706985.setOnClickListener(null);
    view2130706985 = null;
  }
}
