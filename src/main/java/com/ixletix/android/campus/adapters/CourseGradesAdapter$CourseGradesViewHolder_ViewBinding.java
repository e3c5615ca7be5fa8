/*
 * Connects a grade row holder to its inflated row. The constructor looks up the name, percent and
 * row views by id, stores them in the holder's fields, and routes taps on the row to the holder's
 * onGradeClick. unbind reverses all of this exactly once.
 */
package com.ixletix.android.campus.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;

public class CourseGradesAdapter$CourseGradesViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled; unbind sets it to null, and that is how a second unbind is detected.
   */
  private CourseGradesAdapter.CourseGradesViewHolder target;

  /**
   * Kept apart from the holder's field so unbind can still detach the click listener after that
   * field is cleared.
   */
  private View gradeItemView;

  @UiThread
  public CourseGradesAdapter$CourseGradesViewHolder_ViewBinding(
      final CourseGradesAdapter.CourseGradesViewHolder target, View source) {
    this.target = target;

    View view;
    target.name = Utils.findRequiredViewAsType(source, R.id.fullname, "field 'name'", TextView.class);
    target.percent = Utils.findRequiredViewAsType(source, R.id.percent, "field 'percent'", TextView.class);
    view = Utils.findRequiredView(source, R.id.grade_item_layout, "field 'gradeItem' and method 'onGradeClick'");
    target.gradeItem = view;
    gradeItemView = view;
    // The debouncing listener drops rapid repeat taps and forwards the rest to onGradeClick with
    // the tapped view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGradeClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseGradesAdapter.CourseGradesViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference before anything else makes any later unbind throw instead of clearing
    // twice.
    this.target = null;

    target.name = null;
    target.percent = null;
    target.gradeItem = null;

    gradeItemView.setOnClickListener(null);
    gradeItemView = null;
  }
}
