// Generated code from Butter Knife. Do not modify!
package com.ixletix.android.campus.view.group;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.ixletix.android.campus.R;
import java.lang.IllegalStateException;
import java.lang.Override;

public class GroupSearchViewHolder_ViewBinding implements Unbinder {
  private GroupSearchViewHolder target;

  @UiThread
  public GroupSearchViewHolder_ViewBinding(GroupSearchViewHolder target, View source) {
    this.target = target;

    // Each TextView and ImageView lookup also checks the view's class and throws
    // IllegalStateException naming the field on a mismatch or missing id.
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
    target.membersIconView = Utils.findRequiredViewAsType(source, R.id.members_icon, "field 'membersIconView'", ImageView.class);
    target.membersCountView = Utils.findRequiredViewAsType(source, R.id.members, "field 'membersCountView'", TextView.class);
    target.subtitleView = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'subtitleView'", TextView.class);
    // The check mark is bound as a plain View, so any view type with this id is accepted.
    target.checkMarkView = Utils.findRequiredView(source, R.id.check_mark, "field 'checkMarkView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupSearchViewHolder target = this.target;
    // Only the first unbind proceeds; target is cleared right after so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All five fields are nulled so the holder keeps no reference to the recycled row's views.
    target.titleView = null;
    target.membersIconView = null;
    target.membersCountView = null;
    target.subtitleView = null;
    target.checkMarkView = null;
  }
}
