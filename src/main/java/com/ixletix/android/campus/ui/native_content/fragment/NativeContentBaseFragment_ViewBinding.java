/*
 * Binds the base fragment's discussion list field and nulls it on unbind, which works once per
 * binding. The list is looked up as optional, so layouts without the discussion_recycler id are
 * accepted.
 */
package com.ixletix.android.campus.ui.native_content.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;

public class NativeContentBaseFragment_ViewBinding implements Unbinder {
  private NativeContentBaseFragment target;

  @UiThread
  public NativeContentBaseFragment_ViewBinding(NativeContentBaseFragment target, View source) {
    this.target = target;

    // An optional lookup leaves the field null when the view is missing, so code using it must
    // handle null.
    target.mDiscussionRecycler = Utils.findOptionalViewAsType(source,
        R.id.discussion_recycler, "field 'mDiscussionRecycler'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NativeContentBaseFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDiscussionRecycler = null;
  }
}
