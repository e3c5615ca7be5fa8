// Generated code from Butter Knife. Do not modify!
package com.ixletix.android.campus.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.ixletix.android.campus.R;
import java.lang.IllegalStateException;
import java.lang.Override;

/**
 * Sets and clears the three text views of a MeetingsListAdapter.MeetingViewHolder.
 * ButterKnife.bind in the holder's constructor looks up this class and runs it.
 */
public class MeetingsListAdapter$MeetingViewHolder_ViewBinding implements Unbinder {
  private MeetingsListAdapter.MeetingViewHolder target;

  @UiThread
  public MeetingsListAdapter$MeetingViewHolder_ViewBinding(MeetingsListAdapter.MeetingViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the item layout lacks the id or the view is not a TextView, so a
    // layout change fails when the holder is created rather than at bind.
    target.titleView = Utils.findRequiredViewAsType(source, R.id.meeting_title, "field 'titleView'", TextView.class);
    target.timeView = Utils.findRequiredViewAsType(source, R.id.meeting_time, "field 'timeView'", TextView.class);
    target.hostView = Utils.findRequiredViewAsType(source, R.id.meeting_host, "field 'hostView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MeetingsListAdapter.MeetingViewHolder target = this.target;
    // The first unbind nulls the target, so calling it a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.timeView = null;
    target.hostView = null;
  }
}
