/*
 * Connects a CourseNewGradesDetailsActivity to the views of its layout. The constructor looks up
 * each required view by id, casts it to the field's type and stores it on the activity. It also
 * wires two click areas to onGroupClick and onIndividualClick through debouncing listeners. unbind
 * reverses all of this by nulling every field it set and detaching both listeners, and it may run
 * only once per binding.
 */
package com.ixletix.android.campus.navigation.activity.courses;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.view.ExpandedLinearLayout;

public class CourseNewGradesDetailsActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null here marks the binding as already
   * released, so a second unbind call throws.
   */
  private CourseNewGradesDetailsActivity target;

  /**
   * The two clickable views are kept apart from the activity's fields so unbind can remove their
   * listeners later.
   */
  private View groupClickLayoutView;
  /**
   * The individual click layout has no field on the activity, so this is the only reference
   * through which its listener can be removed.
   */
  private View individualClickLayoutView;

  @UiThread
  public CourseNewGradesDetailsActivity_ViewBinding(CourseNewGradesDetailsActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set or the required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CourseNewGradesDetailsActivity_ViewBinding(final CourseNewGradesDetailsActivity target,
      View source) {
    this.target = target;

    View view;
    // Each findRequiredViewAsType throws if the id is not found under source or the view is not of
    // the given class; the quoted text names the field in that error.
    target.mNameTextView = Utils.findRequiredViewAsType(source, R.id.name, "field 'mNameTextView'", TextView.class);
    target.mLastPublishedTextView = Utils.findRequiredViewAsType(source, R.id.last_published, "field 'mLastPublishedTextView'", TextView.class);
    target.mScoreLayout = Utils.findRequiredViewAsType(source, R.id.score_layout, "field 'mScoreLayout'", LinearLayout.class);
    target.mScoreTextView = Utils.findRequiredViewAsType(source, R.id.score, "field 'mScoreTextView'", TextView.class);
    target.mScoreFullTextView = Utils.findRequiredViewAsType(source, R.id.score_full, "field 'mScoreFullTextView'", TextView.class);
    target.mScorePercentTextView = Utils.findRequiredViewAsType(source, R.id.score_percent, "field 'mScorePercentTextView'", TextView.class);
    target.mCreditTextView = Utils.findRequiredViewAsType(source, R.id.credit, "field 'mCreditTextView'", TextView.class);
    target.mFacultyFeedbackTextView = Utils.findRequiredViewAsType(source, R.id.faculty_feedback, "field 'mFacultyFeedbackTextView'", TextView.class);
    target.mFacultyFeedbackEmptyTextView = Utils.findRequiredViewAsType(source, R.id.faculty_feedback_empty, "field 'mFacultyFeedbackEmptyTextView'", TextView.class);
    target.mResubmitLayout = Utils.findRequiredViewAsType(source, R.id.resubmit_layout, "field 'mResubmitLayout'", LinearLayout.class);
    target.mStudentResponseLayout = Utils.findRequiredViewAsType(source, R.id.student_response_layout, "field 'mStudentResponseLayout'", LinearLayout.class);
    target.mStudentResponseTextView = Utils.findRequiredViewAsType(source, R.id.student_response, "field 'mStudentResponseTextView'", TextView.class);
    target.mStudentResponseEmptyTextView = Utils.findRequiredViewAsType(source, R.id.student_response_empty, "field 'mStudentResponseEmptyTextView'", TextView.class);
    target.mFilesLayout = Utils.findRequiredViewAsType(source, R.id.files_layout, "field 'mFilesLayout'", LinearLayout.class);
    target.mNoFilesTextView = Utils.findRequiredViewAsType(source, R.id.no_files, "field 'mNoFilesTextView'", TextView.class);
    target.mFilesRecycler = Utils.findRequiredViewAsType(source, R.id.files_recycler, "field 'mFilesRecycler'", RecyclerView.class);
    target.mLiveSessionLayout = Utils.findRequiredViewAsType(source, R.id.live_session_layout, "field 'mLiveSessionLayout'", LinearLayout.class);
    target.mLiveSessionTime = Utils.findRequiredViewAsType(source, R.id.live_session_time, "field 'mLiveSessionTime'", TextView.class);
    target.mLiveSessionDate = Utils.findRequiredViewAsType(source, R.id.live_session_date, "field 'mLiveSessionDate'", TextView.class);
    target.mLiveSessionAttendance = Utils.findRequiredViewAsType(source, R.id.live_session_attendance, "field 'mLiveSessionAttendance'", TextView.class);
    target.mUploadDateTextView = Utils.findRequiredViewAsType(source, R.id.upload_date, "field 'mUploadDateTextView'", TextView.class);
    // One lookup serves two bindings: the view becomes the mGroupClickLayout field below and also
    // carries the click listener.
    view = Utils.findRequiredView(source, R.id.group_click_layout, "field 'mGroupClickLayout' and method 'onGroupClick'");
    target.mGroupClickLayout = Utils.castView(view, R.id.group_click_layout, "field 'mGroupClickLayout'", RelativeLayout.class);
    groupClickLayoutView = view;
    // The debouncing listener ignores a click that comes too soon after another, so a quick double
    // tap calls onGroupClick once instead of twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGroupClick();
      }
    });
    target.mGroupContentLayout = Utils.findRequiredViewAsType(source, R.id.group_content, "field 'mGroupContentLayout'", ExpandedLinearLayout.class);
    target.mGroupArrowImageView = Utils.findRequiredViewAsType(source, R.id.group_arrow, "field 'mGroupArrowImageView'", ImageView.class);
    target.mIndividualContentLayout = Utils.findRequiredViewAsType(source, R.id.individual_content, "field 'mIndividualContentLayout'", ExpandedLinearLayout.class);
    target.mIndividualArrowImageView = Utils.findRequiredViewAsType(source, R.id.individual_arrow, "field 'mIndividualArrowImageView'", ImageView.class);
    target.mIndividualLayout = Utils.findRequiredViewAsType(source, R.id.individual_layout, "field 'mIndividualLayout'", LinearLayout.class);
    target.mIndividualFeedbackTextView = Utils.findRequiredViewAsType(source, R.id.individual_feedback, "field 'mIndividualFeedbackTextView'", TextView.class);
    target.mIndividualFeedbackEmptyTextView = Utils.findRequiredViewAsType(source, R.id.individual_feedback_empty, "field 'mIndividualFeedbackEmptyTextView'", TextView.class);
    // Bound only for its click method, so the view is checked to exist but is not cast or assigned
    // to any activity field.
    view = Utils.findRequiredView(source, R.id.individual_click_layout, "method 'onIndividualClick'");
    individualClickLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIndividualClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The field is copied to a local and cleared before the views are released, so any later call
    // hits the null check and fails at once.
    CourseNewGradesDetailsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this point every bound view field on the activity is null, so activity code that runs
    // after unbind must not touch them.
    target.mNameTextView = null;
    target.mLastPublishedTextView = null;
    target.mScoreLayout = null;
    target.mScoreTextView = null;
    target.mScoreFullTextView = null;
    target.mScorePercentTextView = null;
    target.mCreditTextView = null;
    target.mFacultyFeedbackTextView = null;
    target.mFacultyFeedbackEmptyTextView = null;
    target.mResubmitLayout = null;
    target.mStudentResponseLayout = null;
    target.mStudentResponseTextView = null;
    target.mStudentResponseEmptyTextView = null;
    target.mFilesLayout = null;
    target.mNoFilesTextView = null;
    target.mFilesRecycler = null;
    target.mLiveSessionLayout = null;
    target.mLiveSessionTime = null;
    target.mLiveSessionDate = null;
    target.mLiveSessionAttendance = null;
    target.mUploadDateTextView = null;
    target.mGroupClickLayout = null;
    target.mGroupContentLayout = null;
    target.mGroupArrowImageView = null;
    target.mIndividualContentLayout = null;
    target.mIndividualArrowImageView = null;
    target.mIndividualLayout = null;
    target.mIndividualFeedbackTextView = null;
    target.mIndividualFeedbackEmptyTextView = null;

    // Detaching the listeners stops clicks on views that may still be on screen from reaching the
    // released activity.
    groupClickLayoutView.setOnClickListener(null);
    groupClickLayoutView = null;
    individualClickLayoutView.setOnClickListener(null);
    individualClickLayoutView = null;
  }
}
