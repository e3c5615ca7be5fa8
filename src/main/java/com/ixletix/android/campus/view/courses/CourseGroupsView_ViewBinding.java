/*
 * Looks up the two text views of a CourseGroupsView, stores them in its fields, and clears them
 * again on unbind. The one-argument constructor searches the target view itself.
 */
package com.ixletix.android.campus.view.courses;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;

public class CourseGroupsView_ViewBinding implements Unbinder {
  private CourseGroupsView target;

  @UiThread
  public CourseGroupsView_ViewBinding(CourseGroupsView target) {
    this(target, target);
  }

  @UiThread
  public CourseGroupsView_ViewBinding(CourseGroupsView target, View source) {
    this.target = target;

    // Throws if the id is missing or is not a TextView, and the quoted field name goes into that
    // error message.
    target.mName = Utils.findRequiredViewAsType(source, R.id.group_name, "field 'mName'", TextView.class);
    target.mInstructors = Utils.findRequiredViewAsType(source, R.id.group_instructors, "field 'mInstructors'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseGroupsView target = this.target;
    // unbind may run only once per binding, and a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mName = null;
    target.mInstructors = null;
  }
}
