/*
 * Binds the matching dialog's title, subtitle and list fields, and wires its negative and positive
 * buttons to the dialog's click methods. It keeps the button views so that unbind can remove their
 * listeners along with nulling the fields. Each binding can be unbound only once.
 */
package com.ixletix.android.campus.ui.native_content.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.view.CustomTextView;

public class NativeContentMatchingDialog_ViewBinding implements Unbinder {
  private NativeContentMatchingDialog target;

  private View negativeButtonView;
  private View positiveButtonView;

  @UiThread
  public NativeContentMatchingDialog_ViewBinding(final NativeContentMatchingDialog target, View source) {
    this.target = target;

    target.mTitleText = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitleText'", CustomTextView.class);
    target.mSubTitleText = Utils.findRequiredViewAsType(source, R.id.sub_title, "field 'mSubTitleText'", CustomTextView.class);
    target.mMatchingRecycler = Utils.findRequiredViewAsType(source, R.id.matching_recycler, "field 'mMatchingRecycler'", RecyclerView.class);

    View view;
    // findRequiredView fails if the layout has no negative_button, so the dialog layout must
    // include both buttons.
    view = Utils.findRequiredView(source, R.id.negative_button, "method 'onNegativeClick'");
    negativeButtonView = view;
    // The debouncing listener drops clicks that arrive in quick succession, so a double tap does
    // not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNegativeClick();
      }
    });

    view = Utils.findRequiredView(source, R.id.positive_button, "method 'onPositiveClick'");
    positiveButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPositiveClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NativeContentMatchingDialog target = this.target;
    // The target is cleared first, so a repeated unbind throws before touching the already-nulled
    // button views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleText = null;
    target.mSubTitleText = null;
    target.mMatchingRecycler = null;

    // Removing the listeners stops their references to the dialog from outliving the binding.
    negativeButtonView.setOnClickListener(null);
    negativeButtonView = null;
    positiveButtonView.setOnClickListener(null);
    positiveButtonView = null;
  }
}
