/*
 * Looks up the chapter row's main layout and its two text views by id and assigns them to a
 * ViewHolder, then sets them to null on unbind. Every lookup is required and typed, so a missing
 * or mismatched view fails at construction with the field name in the message.
 */
package com.ixletix.android.campus.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;

public class NativeBltChaptersAdapter$ViewHolder_ViewBinding implements Unbinder {
  private NativeBltChaptersAdapter.ViewHolder target;

  @UiThread
  public NativeBltChaptersAdapter$ViewHolder_ViewBinding(NativeBltChaptersAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.mLayoutMain = Utils.findRequiredViewAsType(source, R.id.layout_main, "field 'mLayoutMain'", RelativeLayout.class);
    target.mTextChapter = Utils.findRequiredViewAsType(source, R.id.chapter, "field 'mTextChapter'", TextView.class);
    target.mTextTime = Utils.findRequiredViewAsType(source, R.id.time, "field 'mTextTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NativeBltChaptersAdapter.ViewHolder target = this.target;
    // Unbinding twice throws, because the first call cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayoutMain = null;
    target.mTextChapter = null;
    target.mTextTime = null;
  }
}
