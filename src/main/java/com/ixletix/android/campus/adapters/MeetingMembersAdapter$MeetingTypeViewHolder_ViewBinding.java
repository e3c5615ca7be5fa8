/*
 * Fills the public view fields of a MeetingTypeViewHolder from its item view by id, and clears
 * them again on unbind. Each lookup is required, so a missing id fails at construction with the
 * field name in the message.
 */
package com.ixletix.android.campus.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.view.CustomTextView;

public class MeetingMembersAdapter$MeetingTypeViewHolder_ViewBinding implements Unbinder {
  private MeetingMembersAdapter.MeetingTypeViewHolder target;

  @UiThread
  public MeetingMembersAdapter$MeetingTypeViewHolder_ViewBinding(MeetingMembersAdapter.MeetingTypeViewHolder target, View source) {
    this.target = target;

    target.fullname = Utils.findRequiredView(source, R.id.fullname, "field 'fullname'");
    target.title = Utils.findRequiredView(source, R.id.title, "field 'title'");
    target.avatar = Utils.findRequiredView(source, R.id.avatar, "field 'avatar'");
    target.invitesCountLayout = Utils.findRequiredView(source, R.id.invites_count_layout, "field 'invitesCountLayout'");
    // Only this lookup also checks the view's type; the other fields stay plain Views that callers
    // cast.
    target.invitesCountText = Utils.findRequiredViewAsType(source, R.id.invites_count, "field 'invitesCountText'", CustomTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MeetingMembersAdapter.MeetingTypeViewHolder target = this.target;
    // A second unbind throws, because the first one cleared the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fullname = null;
    target.title = null;
    target.avatar = null;
    target.invitesCountLayout = null;
    target.invitesCountText = null;
  }
}
