/*
 * Binds the matching fragment's thirteen views from the inflated layout and routes clicks on three
 * of them to its handlers, on top of the base fragment binding. The constructor runs the base
 * binding first, then looks up each required view by id and casts it. For the clickable views it
 * also keeps the view so unbind can detach its listener. unbind nulls every field, removes the
 * three listeners and then releases the base binding; calling it twice throws.
 */
package com.ixletix.android.campus.ui.native_content.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.view.native_content.NativeContentButton;

public class NativeContentMatchingFragment_ViewBinding extends NativeContentBaseFragment_ViewBinding {
  private NativeContentMatchingFragment target;

  /**
   * These three fields keep the views that received click listeners, one per handler, so unbind
   * can remove them.
   */
  private View view2131361857;

  private View view2131362478;

  private View view2131361879;

  @UiThread
  public NativeContentMatchingFragment_ViewBinding(final NativeContentMatchingFragment target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mContainerLayout = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainerLayout'", LinearLayout.class);
    target.mDescriptionText = Utils.findRequiredViewAsType(source, R.id.description, "field 'mDescriptionText'", TextView.class);
    // Lookup and cast are split because the raw view is also needed for its listener. Both steps
    // throw with the quoted description if the id is absent or the type is wrong.
    view = Utils.findRequiredView(source, R.id.blt_submit_button, "field 'mBltSubmitButton' and method 'onBltSubmitClick'");
    target.mBltSubmitButton = Utils.castView(view, R.id.blt_submit_button, "field 'mBltSubmitButton'", Button.class);
    view2131361857 = view;
    // The debouncing listener drops rapid repeat clicks, so a quick double tap calls
    // onBltSubmitClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBltSubmitClick();
      }
    });
    target.mLockedImageView = Utils.findRequiredViewAsType(source, R.id.locked_image, "field 'mLockedImageView'", ImageView.class);
    target.mUnlockedTextView = Utils.findRequiredViewAsType(source, R.id.unlocked_text, "field 'mUnlockedTextView'", TextView.class);
    target.mLockedTextView = Utils.findRequiredViewAsType(source, R.id.locked_text, "field 'mLockedTextView'", TextView.class);
    target.mSubmitLayout = Utils.findRequiredViewAsType(source, R.id.submit_layout, "field 'mSubmitLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.submit_button, "field 'mSubmitButton' and method 'onSubmitLayoutClick'");
    target.mSubmitButton = Utils.castView(view, R.id.submit_button, "field 'mSubmitButton'", NativeContentButton.class);
    view2131362478 = view;
    // A tap on the submit button calls onSubmitLayoutClick, which toggles between edit and submit.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubmitLayoutClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_layout, "field 'mCancelLayout' and method 'onCancelLayoutClick'");
    target.mCancelLayout = Utils.castView(view, R.id.cancel_layout, "field 'mCancelLayout'", LinearLayout.class);
    view2131361879 = view;
    // A tap on the cancel layout restores the saved answer through onCancelLayoutClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelLayoutClick();
      }
    });
    target.mVisibleImageView = Utils.findRequiredViewAsType(source, R.id.visible_image, "field 'mVisibleImageView'", ImageView.class);
    target.mVisibleTextView = Utils.findRequiredViewAsType(source, R.id.visible_text, "field 'mVisibleTextView'", TextView.class);
    target.mHeaderLayout = Utils.findRequiredViewAsType(source, R.id.header_layout, "field 'mHeaderLayout'", LinearLayout.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'mScrollView'", ScrollView.class);
  }

  @Override
  public void unbind() {
    NativeContentMatchingFragment target = this.target;
    // A second unbind fails fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContainerLayout = null;
    target.mDescriptionText = null;
    target.mBltSubmitButton = null;
    target.mLockedImageView = null;
    target.mUnlockedTextView = null;
    target.mLockedTextView = null;
    target.mSubmitLayout = null;
    target.mSubmitButton = null;
    target.mCancelLayout = null;
    target.mVisibleImageView = null;
    target.mVisibleTextView = null;
    target.mHeaderLayout = null;
    target.mScrollView = null;

    // Listeners are cleared before the view references are dropped, so the views no longer call
    // back into the fragment.
    view2131361857.setOnClickListener(null);
    view2131361857 = null;
    view2131362478.setOnClickListener(null);
    view2131362478 = null;
    view2131361879.setOnClickListener(null);
    view2131361879 = null;

    super.unbind();
  }
}
