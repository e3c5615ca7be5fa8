/*
 * Connects NativeContentInputQuestionFragment's view fields and click handlers to a layout. The
 * constructor first lets the base binding do its part, then finds each view by id in source,
 * checks its type and stores it in the fragment. A missing or wrongly typed view makes the lookup
 * throw, with the field name in the message. The separate submit button, the submit button and the
 * cancel layout get debounced click listeners that call the matching fragment method, and those
 * three views are kept here. unbind clears the fragment's fields, detaches those listeners and
 * then unbinds the base.
 */
package com.ixletix.android.campus.ui.native_content.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.view.CustomTextView;
import com.ixletix.android.campus.view.native_content.CounterInputLayout;
import com.ixletix.android.campus.view.native_content.NativeContentButton;

public class NativeContentInputQuestionFragment_ViewBinding extends NativeContentBaseFragment_ViewBinding {
  /**
   * Set to null by unbind, which uses it to detect a second call.
   */
  private NativeContentInputQuestionFragment target;

  /**
   * Holds the blt_submit_button view so that unbind can detach its listener.
   */
  private View view2131361857;

  /**
   * Holds the submit_button view so that unbind can detach its listener.
   */
  private View view2131362478;

  /**
   * Holds the cancel_layout view so that unbind can detach its listener.
   */
  private View view2131361879;

  @UiThread
  public NativeContentInputQuestionFragment_ViewBinding(final NativeContentInputQuestionFragment target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mContainerLayout = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainerLayout'", LinearLayout.class);
    target.mDescriptionTextView = Utils.findRequiredViewAsType(source, R.id.description, "field 'mDescriptionTextView'", CustomTextView.class);
    target.mInputLayout = Utils.findRequiredViewAsType(source, R.id.edit_text, "field 'mInputLayout'", CounterInputLayout.class);
    // Found as a plain view and then cast, because the raw view is needed for the listener as well
    // as for the field.
    view = Utils.findRequiredView(source, R.id.blt_submit_button, "field 'mBltSubmitButton' and method 'onBltSubmitClick'");
    target.mBltSubmitButton = Utils.castView(view, R.id.blt_submit_button, "field 'mBltSubmitButton'", Button.class);
    view2131361857 = view;
    // DebouncingOnClickListener ignores repeat clicks that arrive in quick succession, so a fast
    // double tap runs the handler once.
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
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubmitLayoutClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_layout, "field 'mCancelLayout' and method 'onCancelLayoutClick'");
    target.mCancelLayout = Utils.castView(view, R.id.cancel_layout, "field 'mCancelLayout'", LinearLayout.class);
    view2131361879 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelLayoutClick();
      }
    });
    target.mVisibleImageView = Utils.findRequiredViewAsType(source, R.id.visible_image, "field 'mVisibleImageView'", ImageView.class);
    target.mVisibleTextView = Utils.findRequiredViewAsType(source, R.id.visible_text, "field 'mVisibleTextView'", TextView.class);
    target.mAllLayout = Utils.findRequiredViewAsType(source, R.id.layout_all, "field 'mAllLayout'", LinearLayout.class);
    target.mHeaderLayout = Utils.findRequiredViewAsType(source, R.id.header_layout, "field 'mHeaderLayout'", LinearLayout.class);
  }

  /**
   * Throws IllegalStateException on a second call. The fragment's fields are nulled so that it no
   * longer holds the views, and the base unbind runs last, the reverse of the constructor's order.
   */
  @Override
  public void unbind() {
    NativeContentInputQuestionFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContainerLayout = null;
    target.mDescriptionTextView = null;
    target.mInputLayout = null;
    target.mBltSubmitButton = null;
    target.mLockedImageView = null;
    target.mUnlockedTextView = null;
    target.mLockedTextView = null;
    target.mSubmitLayout = null;
    target.mSubmitButton = null;
    target.mCancelLayout = null;
    target.mVisibleImageView = null;
    target.mVisibleTextView = null;
    target.mAllLayout = null;
    target.mHeaderLayout = null;

    // Detaching each listener drops its reference to the fragment.
    view2131361857.setOnClickListener(null);
    view2131361857 = null;
    view2131362478.setOnClickListener(null);
    view2131362478 = null;
    view2131361879.setOnClickListener(null);
    view2131361879 = null;

    super.unbind();
  }
}
