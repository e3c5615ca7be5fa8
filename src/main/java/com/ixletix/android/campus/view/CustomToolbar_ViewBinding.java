// Generated code from Butter Knife. Do not modify!
package com.ixletix.android.campus.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.ixletix.android.campus.R;
import java.lang.IllegalStateException;
import java.lang.Override;

/**
 * Binds three required views of a CustomToolbar from a source view and clears them in unbind; the
 * binding holds the toolbar until unbind, which may run only once.
 */
public class CustomToolbar_ViewBinding implements Unbinder {
  private CustomToolbar target;

  @UiThread
  public CustomToolbar_ViewBinding(CustomToolbar target) {
    // The one-argument form searches the toolbar itself for the views.
    this(target, target);
  }

  @UiThread
  public CustomToolbar_ViewBinding(CustomToolbar target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing from the source or the view has another
    // type, so the layout must contain all three ids.
    target.mControlsContainer = Utils.findRequiredViewAsType(source, R.id.controls_container, "field 'mControlsContainer'", ViewGroup.class);
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitleView'", CustomTextView.class);
    target.mSubtitleView = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'mSubtitleView'", CustomTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomToolbar target = this.target;
    // A second unbind throws because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mControlsContainer = null;
    target.mTitleView = null;
    target.mSubtitleView = null;
  }
}
