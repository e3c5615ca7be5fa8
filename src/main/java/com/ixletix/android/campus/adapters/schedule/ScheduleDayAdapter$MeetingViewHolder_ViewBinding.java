/*
 * Takes each view of a schedule meeting row out of the source view by resource id and stores it in
 * the matching MeetingViewHolder field, then clears those fields on unbind. The holder kept by the
 * constructor is what unbind works on, so each binding can be unbound once, and the fields stay
 * set until then.
 */
package com.ixletix.android.campus.adapters.schedule;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.util.KalturaImage;

public class ScheduleDayAdapter$MeetingViewHolder_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; null marks a binding that is already cleared.
   */
  private ScheduleDayAdapter.MeetingViewHolder target;

  @UiThread
  public ScheduleDayAdapter$MeetingViewHolder_ViewBinding(ScheduleDayAdapter.MeetingViewHolder target,
      View source) {
    this.target = target;

    // findRequiredView throws when no view has the id, naming the field given in the last
    // argument, so a layout lacking any of these ids fails here at construction.
    target.mRootContainer = Utils.findRequiredView(source, R.id.root_view, "field 'mRootContainer'");
    target.mMeetingDetailsContainer = Utils.findRequiredView(source, R.id.meeting_details_container, "field 'mMeetingDetailsContainer'");
    target.mMeetingDetailsChildContainer = Utils.findRequiredView(source, R.id.meeting_details_sub_container, "field 'mMeetingDetailsChildContainer'");
    target.mMeetingJoinSessionContainer = Utils.findRequiredView(source, R.id.join_session_container, "field 'mMeetingJoinSessionContainer'");
    // The host section is the view with id data.
    target.mMeetingHostContainer = Utils.findRequiredView(source, R.id.data, "field 'mMeetingHostContainer'");
    target.mLoadingIndicator = Utils.findRequiredView(source, R.id.details_loading_indicator, "field 'mLoadingIndicator'");
    target.mMeetingJoinSessionButton = Utils.findRequiredView(source, R.id.join_session_button, "field 'mMeetingJoinSessionButton'");
    // The AsType variant also casts the view and fails when it is not of the given class.
    target.mViewInvitees = Utils.findRequiredViewAsType(source, R.id.view_invitees, "field 'mViewInvitees'", TextView.class);
    target.mStartTimeView = Utils.findRequiredViewAsType(source, R.id.start_time, "field 'mStartTimeView'", TextView.class);
    target.mEndTimeView = Utils.findRequiredViewAsType(source, R.id.end_time, "field 'mEndTimeView'", TextView.class);
    target.mEventNameView = Utils.findRequiredViewAsType(source, R.id.name, "field 'mEventNameView'", TextView.class);
    target.mEventSubNameView = Utils.findRequiredViewAsType(source, R.id.sub_name, "field 'mEventSubNameView'", TextView.class);
    target.mHostNameView = Utils.findRequiredViewAsType(source, R.id.host_name, "field 'mHostNameView'", TextView.class);
    target.mHostImageView = Utils.findRequiredViewAsType(source, R.id.poster_image, "field 'mHostImageView'", KalturaImage.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScheduleDayAdapter.MeetingViewHolder target = this.target;
    // A second unbind throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the holder from keeping the row's views reachable.
    target.mRootContainer = null;
    target.mMeetingDetailsContainer = null;
    target.mMeetingDetailsChildContainer = null;
    target.mMeetingJoinSessionContainer = null;
    target.mMeetingHostContainer = null;
    target.mLoadingIndicator = null;
    target.mMeetingJoinSessionButton = null;
    target.mViewInvitees = null;
    target.mStartTimeView = null;
    target.mEndTimeView = null;
    target.mEventNameView = null;
    target.mEventSubNameView = null;
    target.mHostNameView = null;
    target.mHostImageView = null;
  }
}
