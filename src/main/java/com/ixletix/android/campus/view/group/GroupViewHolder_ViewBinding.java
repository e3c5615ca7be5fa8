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

public class GroupViewHolder_ViewBinding implements Unbinder {
  private GroupViewHolder target;

  @UiThread
  public GroupViewHolder_ViewBinding(GroupViewHolder target, View source) {
    this.target = target;

    // The title and icon lookups verify both presence and type; the badge below only has to exist.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", KalturaImage.class);
    target.mUnreadBadgeView = Utils.findRequiredView(source, R.id.unread_badge, "field 'mUnreadBadgeView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupViewHolder target = this.target;
    // A second unbind fails here because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the holder's references to the row's views.
    target.title = null;
    target.icon = null;
    target.mUnreadBadgeView = null;
  }
}
