// Generated code from Butter Knife. Do not modify!
package com.ixletix.android.campus.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.ixletix.android.campus.R;
import java.lang.IllegalStateException;
import java.lang.Override;

public class ProgressViewHolder_ViewBinding implements Unbinder {
  private ProgressViewHolder target;

  @UiThread
  public ProgressViewHolder_ViewBinding(ProgressViewHolder target, View source) {
    this.target = target;

    // Looks the bar up by id in the row view; Butter Knife's required lookup throws
    // IllegalStateException, naming the field, if the view is absent or is not a ProgressBar.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProgressViewHolder target = this.target;
    // Since target is cleared before the field, a second unbind fails here rather than doing
    // nothing; the nulled field stops the holder pointing at the row's view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
  }
}
