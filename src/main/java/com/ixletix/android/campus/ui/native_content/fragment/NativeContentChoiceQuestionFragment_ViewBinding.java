/*
 * Connects the fragment's annotated view fields and its two click handlers to views in the
 * inflated layout, after the parent binding has bound its own. Each lookup fails at once if the id
 * is missing or the view has the wrong type, and the text passed in names the field for that
 * error. The submit button and cancel layout get DebouncingOnClickListener instances that forward
 * to onSubmitClick and onCancelLayoutClick, filtering repeat clicks in quick succession. unbind
 * reverses the work: it nulls every field, detaches both listeners and then lets the parent
 * unbind. A second unbind throws because the target is already cleared.
 */
package com.ixletix.android.campus.ui.native_content.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.view.native_content.NativeContentButton;

public class NativeContentChoiceQuestionFragment_ViewBinding extends NativeContentBaseFragment_ViewBinding {
  /**
   * Cleared by unbind, which uses null to detect an earlier unbind.
   */
  private NativeContentChoiceQuestionFragment target;

  /**
   * Kept only so unbind can remove the click listener it set on this view.
   */
  private View view2131362478;

  private View view2131361879;

  @UiThread
  public NativeContentChoiceQuestionFragment_ViewBinding(NativeContentChoiceQuestionFragment target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mContainerLayout = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainerLayout'", LinearLayout.class);
    target.mSubmitLayout = Utils.findRequiredViewAsType(source, R.id.submit_layout, "field 'mSubmitLayout'", LinearLayout.class);
    target.mLockedImageView = Utils.findRequiredViewAsType(source, R.id.locked_image, "field 'mLockedImageView'", ImageView.class);
    target.mUnlockedTextView = Utils.findRequiredViewAsType(source, R.id.unlocked_text, "field 'mUnlockedTextView'", TextView.class);
    target.mLockedTextView = Utils.findRequiredViewAsType(source, R.id.locked_text, "field 'mLockedTextView'", TextView.class);
    // One lookup feeds both the field and the click handler, so its error text names both.
    view = Utils.findRequiredView(source, R.id.submit_button, "field 'mSubmitButton' and method 'onSubmitClick'");
    target.mSubmitButton = Utils.castView(view, R.id.submit_button, "field 'mSubmitButton'", NativeContentButton.class);
    view2131362478 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The fragment decides between entering edit mode and grading from the button's current
        // mode.
        target.onSubmitClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_layout, "field 'mCancelLayout' and method 'onCancelLayoutClick'");
    target.mCancelLayout = Utils.castView(view, R.id.cancel_layout, "field 'mCancelLayout'", LinearLayout.class);
    view2131361879 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Restores the answer value saved when edit mode was entered.
        target.onCancelLayoutClick();
      }
    });
    target.mVisibleImageView = Utils.findRequiredViewAsType(source, R.id.visible_image, "field 'mVisibleImageView'", ImageView.class);
    target.mVisibleTextView = Utils.findRequiredViewAsType(source, R.id.visible_text, "field 'mVisibleTextView'", TextView.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'mScrollView'", ScrollView.class);
  }

  @Override
  public void unbind() {
    NativeContentChoiceQuestionFragment target = this.target;
    // Fails loudly if unbind runs twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContainerLayout = null;
    target.mSubmitLayout = null;
    target.mLockedImageView = null;
    target.mUnlockedTextView = null;
    target.mLockedTextView = null;
    target.mSubmitButton = null;
    target.mCancelLayout = null;
    target.mVisibleImageView = null;
    target.mVisibleTextView = null;
    target.mScrollView = null;

    // Removing the listeners stops later clicks from reaching a fragment whose view fields are now
    // null.
    view2131362478.setOnClickListener(null);
    view2131362478 = null;
    view2131361879.setOnClickListener(null);
    view2131361879 = null;

    // The parent unbinds last, after this class has cleared its own fields.
    super.unbind();
  }
}
