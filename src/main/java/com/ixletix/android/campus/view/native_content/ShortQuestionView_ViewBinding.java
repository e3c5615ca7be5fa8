/*
 * Connects a ShortQuestionView to its layout by finding the data_container view and storing it in
 * the view's mContainerLayout field. unbind clears that field and can run only once.
 */
package com.ixletix.android.campus.view.native_content;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;

public class ShortQuestionView_ViewBinding implements Unbinder {
  private ShortQuestionView target;

  @UiThread
  public ShortQuestionView_ViewBinding(ShortQuestionView target) {
    this(target, target);
  }

  @UiThread
  public ShortQuestionView_ViewBinding(ShortQuestionView target, View source) {
    this.target = target;

    // Throws if source has no data_container view or it is not a LinearLayout.
    target.mContainerLayout = Utils.findRequiredViewAsType(source, R.id.data_container, "field 'mContainerLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShortQuestionView target = this.target;
    // A second unbind throws because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContainerLayout = null;
  }
}
