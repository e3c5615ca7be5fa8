/*
 * Binds the ListView with id R.id.list into OfflineModeQueueActivity.mListView and clears it again
 * in unbind. The target is dropped on the first unbind, so calling unbind twice throws
 * IllegalStateException.
 */
package com.ixletix.android.campus.navigation.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;

public class OfflineModeQueueActivity_ViewBinding implements Unbinder {
  private OfflineModeQueueActivity target;

  @UiThread
  public OfflineModeQueueActivity_ViewBinding(OfflineModeQueueActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OfflineModeQueueActivity_ViewBinding(OfflineModeQueueActivity target, View source) {
    this.target = target;

    // Fails at bind time with the quoted description if the layout lacks R.id.list or that view is
    // not a ListView.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.list, "field 'mListView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OfflineModeQueueActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
  }
}
