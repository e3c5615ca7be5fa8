/*
 * Binds a video-response fragment to its layout for the Butter Knife view-binding library. The
 * constructor runs the base binding first, then looks up each required view in the source
 * hierarchy, stores it in a field of the fragment, and attaches debounced click listeners that
 * forward to the fragment's handler methods. The views that carry listeners are also kept in this
 * object's own fields, because unbind needs them to detach those listeners after it has nulled the
 * fragment's fields. unbind may run only once, and it calls super.unbind last.
 */
package com.ixletix.android.campus.ui.native_content.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.view.CustomButton;
import com.ixletix.android.campus.view.native_content.NativeContentButton;

public class NativeContentVideoResponseFragment_ViewBinding extends NativeContentBaseVideoFragment_ViewBinding {
  /**
   * Fragment being bound; set in the constructor and nulled by unbind, which uses that null to
   * detect a second call.
   */
  private NativeContentVideoResponseFragment target;

  /**
   * Each of these seven fields keeps a view that got a click listener, whether or not the fragment
   * also holds it, so unbind can remove the listener; the record and device-upload layouts are
   * referenced only here.
   */
  private View imageCloseView;
  private View bltSubmitButtonView;
  private View submitButtonView;
  private View cancelLayoutView;
  private View fromPortfolioLayoutView;
  private View recordVideoLayoutView;
  private View fromDeviceVideoLayoutView;

  @UiThread
  public NativeContentVideoResponseFragment_ViewBinding(final NativeContentVideoResponseFragment target,
      View source) {
    // Runs the base binding on the same target and source before any of this class's lookups.
    super(target, source);

    this.target = target;

    // Each lookup throws, naming the quoted field, if the id is missing from the layout or the
    // view has another type, so a layout change that drops or retypes one of these views fails at
    // binding time rather than later.
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'mScrollView'", ScrollView.class);
    target.mQuestionTextView = Utils.findRequiredViewAsType(source, R.id.question, "field 'mQuestionTextView'", TextView.class);
    target.mVideoLayout = Utils.findRequiredViewAsType(source, R.id.video_layout, "field 'mVideoLayout'", RelativeLayout.class);
    View view;
    // For views that are both fields and click targets, the view is fetched once untyped and then
    // cast, so the field and the listener share the same instance.
    view = Utils.findRequiredView(source, R.id.image_close, "field 'mImageClose' and method 'onCloseVideoClick'");
    target.mImageClose = Utils.castView(view, R.id.image_close, "field 'mImageClose'", ImageView.class);
    imageCloseView = view;
    // The debouncing listener drops a click that arrives before the previous click's re-enable has
    // run, so a fast double tap calls the handler once; the View argument is unused because each
    // handler takes no parameters.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseVideoClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.blt_submit_button, "field 'mBltSubmitButton' and method 'onBltSubmitClick'");
    target.mBltSubmitButton = Utils.castView(view, R.id.blt_submit_button, "field 'mBltSubmitButton'", CustomButton.class);
    bltSubmitButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBltSubmitClick();
      }
    });
    target.mOfflineModeTextView = Utils.findRequiredViewAsType(source, R.id.offline_mode, "field 'mOfflineModeTextView'", TextView.class);
    target.mHeaderLayout = Utils.findRequiredViewAsType(source, R.id.header_layout, "field 'mHeaderLayout'", LinearLayout.class);
    target.mAddVideoLayout = Utils.findRequiredViewAsType(source, R.id.add_video_layout, "field 'mAddVideoLayout'", LinearLayout.class);
    target.mLockedImageView = Utils.findRequiredViewAsType(source, R.id.locked_image, "field 'mLockedImageView'", ImageView.class);
    target.mUnlockedTextView = Utils.findRequiredViewAsType(source, R.id.unlocked_text, "field 'mUnlockedTextView'", TextView.class);
    target.mLockedTextView = Utils.findRequiredViewAsType(source, R.id.locked_text, "field 'mLockedTextView'", TextView.class);
    target.mSubmitLayout = Utils.findRequiredViewAsType(source, R.id.submit_layout, "field 'mSubmitLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.submit_button, "field 'mSubmitButton' and method 'onSubmitLayoutClick'");
    target.mSubmitButton = Utils.castView(view, R.id.submit_button, "field 'mSubmitButton'", NativeContentButton.class);
    submitButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubmitLayoutClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_layout, "field 'mCancelLayout' and method 'onCancelLayoutClick'");
    target.mCancelLayout = Utils.castView(view, R.id.cancel_layout, "field 'mCancelLayout'", LinearLayout.class);
    cancelLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelLayoutClick();
      }
    });
    target.mVisibleImageView = Utils.findRequiredViewAsType(source, R.id.visible_image, "field 'mVisibleImageView'", ImageView.class);
    target.mVisibleTextView = Utils.findRequiredViewAsType(source, R.id.visible_text, "field 'mVisibleTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.from_portfolio_video_layout, "field 'mFromPortfolioLayout' and method 'onSelectClick'");
    target.mFromPortfolioLayout = Utils.castView(view, R.id.from_portfolio_video_layout, "field 'mFromPortfolioLayout'", LinearLayout.class);
    fromPortfolioLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectClick();
      }
    });
    target.mFromPortfolioLineLayout = Utils.findRequiredViewAsType(source, R.id.from_portfolio_line_layout, "field 'mFromPortfolioLineLayout'", LinearLayout.class);
    target.mContainerLayout = Utils.findRequiredViewAsType(source, R.id.container_layout, "field 'mContainerLayout'", LinearLayout.class);
    target.mDiscussionLineLayout = Utils.findRequiredViewAsType(source, R.id.discussion_line, "field 'mDiscussionLineLayout'", LinearLayout.class);
    // Only the click handler is bound here; the fragment has no field for this layout, so
    // recordVideoLayoutView is its only reference.
    view = Utils.findRequiredView(source, R.id.record_video_layout, "method 'onRecordClick'");
    recordVideoLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRecordClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.from_device_video_layout, "method 'onUploadClick'");
    fromDeviceVideoLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUploadClick();
      }
    });
  }

  @Override
  public void unbind() {
    NativeContentVideoResponseFragment target = this.target;
    // A second unbind finds target already null and throws, which also keeps the listener clearing
    // below from dereferencing view fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mScrollView = null;
    target.mQuestionTextView = null;
    target.mVideoLayout = null;
    target.mImageClose = null;
    target.mBltSubmitButton = null;
    target.mOfflineModeTextView = null;
    target.mHeaderLayout = null;
    target.mAddVideoLayout = null;
    target.mLockedImageView = null;
    target.mUnlockedTextView = null;
    target.mLockedTextView = null;
    target.mSubmitLayout = null;
    target.mSubmitButton = null;
    target.mCancelLayout = null;
    target.mVisibleImageView = null;
    target.mVisibleTextView = null;
    target.mFromPortfolioLayout = null;
    target.mFromPortfolioLineLayout = null;
    target.mContainerLayout = null;
    target.mDiscussionLineLayout = null;

    // Listeners are removed because each anonymous listener captures the fragment, and leaving
    // them would keep the fragment reachable from the views.
    imageCloseView.setOnClickListener(null);
    imageCloseView = null;
    bltSubmitButtonView.setOnClickListener(null);
    bltSubmitButtonView = null;
    submitButtonView.setOnClickListener(null);
    submitButtonView = null;
    cancelLayoutView.setOnClickListener(null);
    cancelLayoutView = null;
    fromPortfolioLayoutView.setOnClickListener(null);
    fromPortfolioLayoutView = null;
    recordVideoLayoutView.setOnClickListener(null);
    recordVideoLayoutView = null;
    fromDeviceVideoLayoutView.setOnClickListener(null);
    fromDeviceVideoLayoutView = null;

    // The base binding is released last, after all of this subclass's references are gone.
    super.unbind();
  }
}
