// Generated code from Butter Knife. Do not modify!
package com.ixletix.android.campus.view.group;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.util.KalturaImage;
import java.lang.IllegalStateException;
import java.lang.Override;

public class GroupMemberViewHolder_ViewBinding implements Unbinder {
  private GroupMemberViewHolder target;

  @UiThread
  public GroupMemberViewHolder_ViewBinding(GroupMemberViewHolder target, View source) {
    this.target = target;

    // The avatar must be a KalturaImage; any other view type under that id makes binding throw
    // IllegalStateException.
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", KalturaImage.class);
    target.fullname = Utils.findRequiredViewAsType(source, R.id.fullname, "field 'fullname'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupMemberViewHolder target = this.target;
    // Repeated unbind calls are rejected because target is set to null on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Afterwards the holder no longer points at the row's views.
    target.avatar = null;
    target.fullname = null;
  }
}
