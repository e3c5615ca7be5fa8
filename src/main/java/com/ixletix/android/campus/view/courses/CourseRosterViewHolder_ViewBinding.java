/*
 * Finds the fullname, title and avatar views in a roster row and assigns them to a
 * CourseRosterViewHolder's fields, while unbind nulls them and detaches the holder.
 */
package com.ixletix.android.campus.view.courses;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;

public class CourseRosterViewHolder_ViewBinding implements Unbinder {
  private CourseRosterViewHolder target;

  @UiThread
  public CourseRosterViewHolder_ViewBinding(CourseRosterViewHolder target, View source) {
    this.target = target;

    // Any missing id throws with the field named in the message, and the views are kept as plain
    // View type.
    target.fullname = Utils.findRequiredView(source, R.id.fullname, "field 'fullname'");
    target.title = Utils.findRequiredView(source, R.id.title, "field 'title'");
    target.avatar = Utils.findRequiredView(source, R.id.avatar, "field 'avatar'");
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseRosterViewHolder target = this.target;
    // A second unbind throws rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fullname = null;
    target.title = null;
    target.avatar = null;
  }
}
