// Generated code from Butter Knife. Do not modify!
package com.ixletix.android.campus.navigation.activity.wall;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.view.CustomToolbar;
import java.lang.IllegalStateException;
import java.lang.Override;

public class WallLikesListActivity_ViewBinding implements Unbinder {
  private WallLikesListActivity target;

  @UiThread
  public WallLikesListActivity_ViewBinding(WallLikesListActivity target) {
    // Looks views up from the window's decor view, so this constructor only works once the
    // activity's content view has been set; otherwise the required toolbar is not found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WallLikesListActivity_ViewBinding(WallLikesListActivity target, View source) {
    this.target = target;

    // Throws, naming "field 'mToolbar'" in the message, if the layout has no R.id.toolbar or that
    // view is not a CustomToolbar.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", CustomToolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WallLikesListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field, so a second unbind() reaches the check above and throws.
    this.target = null;

    target.mToolbar = null;
  }
}
