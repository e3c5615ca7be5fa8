// Generated code from Butter Knife. Do not modify!
package com.ixletix.android.campus.view.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.ixletix.android.campus.R;
import java.lang.IllegalStateException;
import java.lang.Override;

public class DaySelectView_ViewBinding implements Unbinder {
  private DaySelectView target;

  @UiThread
  public DaySelectView_ViewBinding(DaySelectView target) {
    // Used when the view binds itself: it is both the owner of the field and the tree searched for
    // the text view.
    this(target, target);
  }

  @UiThread
  public DaySelectView_ViewBinding(DaySelectView target, View source) {
    this.target = target;

    // Throws IllegalStateException naming mText if the layout lacks R.id.text or it is not a
    // TextView.
    target.mText = Utils.findRequiredViewAsType(source, R.id.text, "field 'mText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DaySelectView target = this.target;
    // Guards against unbinding twice; target is nulled before the field is cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mText = null;
  }
}
