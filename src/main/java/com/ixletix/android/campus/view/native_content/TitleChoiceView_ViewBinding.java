/*
 * Connects a TitleChoiceView to its inflated layout by finding each required child by id, casting
 * it, and storing it in the view's matching field. The main row also gets a click listener that
 * calls onItemClick. unbind reverses this: it nulls every field, removes the click listener and
 * detaches the binder from its target.
 */
package com.ixletix.android.campus.view.native_content;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;

public class TitleChoiceView_ViewBinding implements Unbinder {
  private TitleChoiceView target;

  /**
   * Keeps the clickable row view so unbind can remove its click listener after the target's fields
   * are cleared.
   */
  private View view2131362207;

  @UiThread
  public TitleChoiceView_ViewBinding(TitleChoiceView target) {
    this(target, target);
  }

  @UiThread
  public TitleChoiceView_ViewBinding(final TitleChoiceView target, View source) {
    this.target = target;

    View view;
    // Throws if source has no view with this id; the message names both the field and the click
    // method that need it.
    view = Utils.findRequiredView(source, R.id.main, "field 'mClickLayout' and method 'onItemClick'");
    target.mClickLayout = Utils.castView(view, R.id.main, "field 'mClickLayout'", RelativeLayout.class);
    view2131362207 = view;
    // DebouncingOnClickListener suppresses rapid repeated clicks, so a double tap checks or
    // toggles the row only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemClick();
      }
    });
    // Each lookup throws if the view is missing or has the wrong type, so the layout must hold all
    // these ids.
    target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitleTextView'", TextView.class);
    target.mDescriptionTextView = Utils.findRequiredViewAsType(source, R.id.description, "field 'mDescriptionTextView'", TextView.class);
    target.mRadioButton = Utils.findRequiredViewAsType(source, R.id.radio_button, "field 'mRadioButton'", RadioButton.class);
    target.mCheckBox = Utils.findRequiredViewAsType(source, R.id.check_box, "field 'mCheckBox'", CheckBox.class);
    target.mImageCheck = Utils.findRequiredViewAsType(source, R.id.image_check, "field 'mImageCheck'", ImageView.class);
    target.mImageClose = Utils.findRequiredViewAsType(source, R.id.image_close, "field 'mImageClose'", ImageView.class);
    target.mLineLayout = Utils.findRequiredViewAsType(source, R.id.line, "field 'mLineLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TitleChoiceView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mClickLayout = null;
    target.mTitleTextView = null;
    target.mDescriptionTextView = null;
    target.mRadioButton = null;
    target.mCheckBox = null;
    target.mImageCheck = null;
    target.mImageClose = null;
    target.mLineLayout = null;

    // Removing the listener drops the row's reference to the old target through the anonymous
    // click handler.
    view2131362207.setOnClickListener(null);
    view2131362207 = null;
  }
}
