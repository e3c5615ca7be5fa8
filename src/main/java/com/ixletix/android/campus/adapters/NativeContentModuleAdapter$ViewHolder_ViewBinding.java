/*
 * Finds each view that the holder's annotated fields need inside the given row view, casts it to
 * that field's type and stores it on the holder; unbind later clears the same fields.
 * Utils.findRequiredViewAsType fails when an id is absent or points to a view of another type, and
 * the quoted field text names the field in that failure. The stored target also acts as a flag, so
 * a second unbind is detected and throws.
 */
package com.ixletix.android.campus.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;

public class NativeContentModuleAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose view fields were filled; unbind sets it to null so that a repeated call can be
   * detected.
   */
  private NativeContentModuleAdapter.ViewHolder target;

  @UiThread
  public NativeContentModuleAdapter$ViewHolder_ViewBinding(NativeContentModuleAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.clickLayout = Utils.findRequiredViewAsType(source, R.id.click_layout, "field 'clickLayout'", RelativeLayout.class);
    target.textTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'textTitle'", TextView.class);
    target.circleLayout = Utils.findRequiredViewAsType(source, R.id.circle_layout, "field 'circleLayout'", FrameLayout.class);
    target.lineLayout = Utils.findRequiredViewAsType(source, R.id.line, "field 'lineLayout'", LinearLayout.class);
    target.line2Layout = Utils.findRequiredViewAsType(source, R.id.line2, "field 'line2Layout'", LinearLayout.class);
    target.textNum = Utils.findRequiredViewAsType(source, R.id.text_num, "field 'textNum'", TextView.class);
    target.imageCheck = Utils.findRequiredViewAsType(source, R.id.image_check, "field 'imageCheck'", ImageView.class);
    target.imageClose = Utils.findRequiredViewAsType(source, R.id.image_close, "field 'imageClose'", ImageView.class);
    target.imageDiscussionEnabled = Utils.findRequiredViewAsType(source, R.id.image_discussion_enabled, "field 'imageDiscussionEnabled'", ImageView.class);
    target.imageDiscussionDisabled = Utils.findRequiredViewAsType(source, R.id.image_discussion_disabled, "field 'imageDiscussionDisabled'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NativeContentModuleAdapter.ViewHolder target = this.target;
    // A null target means unbind already ran, so the holder's views were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every view field drops the holder's references to the row's views.
    target.clickLayout = null;
    target.textTitle = null;
    target.circleLayout = null;
    target.lineLayout = null;
    target.line2Layout = null;
    target.textNum = null;
    target.imageCheck = null;
    target.imageClose = null;
    target.imageDiscussionEnabled = null;
    target.imageDiscussionDisabled = null;
  }
}
