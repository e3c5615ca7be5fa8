/*
 * Looks up the submit fragment's views in the inflated layout and assigns them to its fields when
 * constructed, and wires the submit button's click to onSubmitClick. Unbinding clears those fields
 * and the listener before the base class unbinds its own views.
 */
package com.ixletix.android.campus.ui.native_content.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;

public class NativeContentSubmitFragment_ViewBinding extends NativeContentBaseFragment_ViewBinding {
  private NativeContentSubmitFragment target;

  /**
   * Kept so unbind can remove the click listener from the same view.
   */
  private View view2131362478;

  @UiThread
  public NativeContentSubmitFragment_ViewBinding(final NativeContentSubmitFragment target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    // Each required lookup throws if the id is missing or holds another view type, naming the
    // field in the message.
    target.mScrollSubmit = Utils.findRequiredViewAsType(source, R.id.scroll_submit, "field 'mScrollSubmit'", ScrollView.class);
    target.mLayoutContent = Utils.findRequiredViewAsType(source, R.id.layout_content, "field 'mLayoutContent'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.submit_button, "field 'mSubmitButton' and method 'onSubmitClick'");
    target.mSubmitButton = Utils.castView(view, R.id.submit_button, "field 'mSubmitButton'", Button.class);
    view2131362478 = view;
    // The debouncing listener collapses a quick double tap into one onSubmitClick call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubmitClick();
      }
    });
    target.mSubtitleTextView = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'mSubtitleTextView'", TextView.class);
    target.mNotCompletedCardsTextView = Utils.findRequiredViewAsType(source, R.id.not_completed_cards, "field 'mNotCompletedCardsTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    NativeContentSubmitFragment target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mScrollSubmit = null;
    target.mLayoutContent = null;
    target.mSubmitButton = null;
    target.mSubtitleTextView = null;
    target.mNotCompletedCardsTextView = null;

    view2131362478.setOnClickListener(null);
    view2131362478 = null;

    super.unbind();
  }
}
