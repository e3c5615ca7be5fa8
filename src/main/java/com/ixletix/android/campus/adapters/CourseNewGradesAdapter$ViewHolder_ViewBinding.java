/*
 * Fills a grades row holder's ten view fields from the inflated row by id and clears them again on
 * unbind. Each lookup checks the view's type as well as its presence, so the row layout must
 * contain every id with a matching view class. No click listener is attached here; the adapter
 * sets the row's click handler itself during binding.
 */
package com.ixletix.android.campus.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;

public class CourseNewGradesAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a repeated unbind is caught.
   */
  private CourseNewGradesAdapter.ViewHolder target;

  @UiThread
  public CourseNewGradesAdapter$ViewHolder_ViewBinding(CourseNewGradesAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each quoted description names the field in the error raised when its view is missing or of
    // another class.
    target.mNameTextView = Utils.findRequiredViewAsType(source, R.id.name, "field 'mNameTextView'", TextView.class);
    target.mWeightTextView = Utils.findRequiredViewAsType(source, R.id.weight, "field 'mWeightTextView'", TextView.class);
    target.mToDateTextView = Utils.findRequiredViewAsType(source, R.id.to_date, "field 'mToDateTextView'", TextView.class);
    target.mGradedLayout = Utils.findRequiredViewAsType(source, R.id.graded_layout, "field 'mGradedLayout'", LinearLayout.class);
    target.mScoreLayout = Utils.findRequiredViewAsType(source, R.id.score_layout, "field 'mScoreLayout'", LinearLayout.class);
    target.mCreditTextView = Utils.findRequiredViewAsType(source, R.id.credit, "field 'mCreditTextView'", TextView.class);
    target.mScoreTextView = Utils.findRequiredViewAsType(source, R.id.score, "field 'mScoreTextView'", TextView.class);
    target.mMaxScoreTextView = Utils.findRequiredViewAsType(source, R.id.max_score, "field 'mMaxScoreTextView'", TextView.class);
    target.mPercentTextView = Utils.findRequiredViewAsType(source, R.id.percent, "field 'mPercentTextView'", TextView.class);
    target.mClickLayout = Utils.findRequiredViewAsType(source, R.id.click, "field 'mClickLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseNewGradesAdapter.ViewHolder target = this.target;
    // A second unbind throws instead of silently clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the holder from keeping the row's views reachable.
    target.mNameTextView = null;
    target.mWeightTextView = null;
    target.mToDateTextView = null;
    target.mGradedLayout = null;
    target.mScoreLayout = null;
    target.mCreditTextView = null;
    target.mScoreTextView = null;
    target.mMaxScoreTextView = null;
    target.mPercentTextView = null;
    target.mClickLayout = null;
  }
}
