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
 * Sets and clears nameView of a NativeContentDownloadsAdapter.ViewHolder; the holder's constructor
 * runs it through ButterKnife.bind.
 */
public class NativeContentDownloadsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private NativeContentDownloadsAdapter.ViewHolder target;

  @UiThread
  public NativeContentDownloadsAdapter$ViewHolder_ViewBinding(NativeContentDownloadsAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Throws when the holder is created if the item layout has no download_name or that view is
    // not a TextView.
    target.nameView = Utils.findRequiredViewAsType(source, R.id.download_name, "field 'nameView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NativeContentDownloadsAdapter.ViewHolder target = this.target;
    // A second unbind throws, because the first one already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameView = null;
  }
}
