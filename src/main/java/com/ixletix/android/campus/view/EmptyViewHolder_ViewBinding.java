/*
 * Fills EmptyViewHolder's two view fields from the item view by id and sets them back to null in
 * unbind.
 */
package com.ixletix.android.campus.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;

public class EmptyViewHolder_ViewBinding implements Unbinder {
  private EmptyViewHolder target;

  /**
   * This class has only a constructor with a source view, because a view holder's views live in
   * its item view, not in the holder.
   */
  @UiThread
  public EmptyViewHolder_ViewBinding(EmptyViewHolder target, View source) {
    this.target = target;

    target.textView = Utils.findRequiredViewAsType(source, R.id.empty_view_text, "field 'textView'", TextView.class);
    target.containerView = Utils.findRequiredView(source, R.id.empty_view, "field 'containerView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    EmptyViewHolder target = this.target;
    // A second unbind throws because the target was cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;
    target.containerView = null;
  }
}
