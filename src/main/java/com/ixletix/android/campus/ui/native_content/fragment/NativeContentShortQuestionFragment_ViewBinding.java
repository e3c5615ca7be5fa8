/*
 * Connects the fragment's annotated view fields to views in the inflated layout and wires three
 * click handlers through debouncing listeners. The constructor runs the base class binding first,
 * then resolves each required view. A lookup throws with the quoted field description if the id is
 * missing or the view has the wrong type. unbind clears every field, detaches the three listeners
 * and then releases the base bindings.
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

public class NativeContentShortQuestionFragment_ViewBinding extends NativeContentBaseFragment_ViewBinding {
  /**
   * Set to null by unbind, so a second unbind throws.
   */
  private NativeContentShortQuestionFragment target;

  /**
   * This field and the next two keep the clickable views so unbind can remove their listeners.
   */
  private View view7f0a0041;

  private View view7f0a02ae;

  private View view7f0a0057;

  @UiThread
  public NativeContentShortQuestionFragment_ViewBinding(final NativeContentShortQuestionFragment target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mContainerLayout = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainerLayout'", LinearLayout.class);
    target.mDescriptionText = Utils.findRequiredViewAsType(source, R.id.description, "field 'mDescriptionText'", TextView.class);
    // Looked up once and used for both the field and the click handler, so both refer to the same
    // view.
    view = Utils.findRequiredView(source, R.id.blt_submit_button, "field 'mBltSubmitButton' and method 'onBltSubmitClick'");
    target.mBltSubmitButton = Utils.castView(view, R.id.blt_submit_button, "field 'mBltSubmitButton'", Button.class);
    view7f0a0041 = view;
    // The debouncing listener suppresses repeated clicks fired in quick succession, so a double
    // tap runs the handler once.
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
    // The submit button both submits and enters edit mode, depending on state checked in
    // onSubmitLayoutClick.
    view = Utils.findRequiredView(source, R.id.submit_button, "field 'mSubmitButton' and method 'onSubmitLayoutClick'");
    target.mSubmitButton = Utils.castView(view, R.id.submit_button, "field 'mSubmitButton'", NativeContentButton.class);
    view7f0a02ae = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubmitLayoutClick();
      }
    });
    // Cancel restores the answer snapshot taken when editing began.
    view = Utils.findRequiredView(source, R.id.cancel_layout, "field 'mCancelLayout' and method 'onCancelLayoutClick'");
    target.mCancelLayout = Utils.castView(view, R.id.cancel_layout, "field 'mCancelLayout'", LinearLayout.class);
    view7f0a0057 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelLayoutClick();
      }
    });
    target.mVisibleImageView = Utils.findRequiredViewAsType(source, R.id.visible_image, "field 'mVisibleImageView'", ImageView.class);
    target.mVisibleTextView = Utils.findRequiredViewAsType(source, R.id.visible_text, "field 'mVisibleTextView'", TextView.class);
    target.mHeaderLayout = Utils.findRequiredViewAsType(source, R.id.header_layout, "field 'mHeaderLayout'", LinearLayout.class);
    target.mScrollVIew = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'mScrollVIew'", ScrollView.class);
  }

  @Override
  public void unbind() {
    NativeContentShortQuestionFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the work below, so a repeated call hits the check above.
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
    target.mScrollVIew = null;

    // Listeners are removed before the references are dropped, so the views no longer call back
    // into the fragment.
    view7f0a0041.setOnClickListener(null);
    view7f0a0041 = null;
    view7f0a02ae.setOnClickListener(null);
    view7f0a02ae = null;
    view7f0a0057.setOnClickListener(null);
    view7f0a0057 = null;

    // Base bindings are released last, the reverse of the constructor, which binds them first.
    super.unbind();
  }
}
