/*
 * Binds the post-comment activity's edit text field to the view with the editText id and clears it
 * again on unbind. The one-argument constructor looks the view up in the activity's window decor
 * view, so the activity's content must already be set.
 */
package com.ixletix.android.campus.ui.native_content.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;

public class NativeContentPostCommentActivity_ViewBinding implements Unbinder {
  private NativeContentPostCommentActivity target;

  @UiThread
  public NativeContentPostCommentActivity_ViewBinding(NativeContentPostCommentActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NativeContentPostCommentActivity_ViewBinding(NativeContentPostCommentActivity target,
      View source) {
    this.target = target;

    target.mEditText = Utils.findRequiredViewAsType(source, R.id.editText, "field 'mEditText'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NativeContentPostCommentActivity target = this.target;
    // The stored target is nulled on the first unbind, so a second call fails here instead of
    // silently clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEditText = null;
  }
}
