/*
 * Extends the base fragment binding to also fill the video fragment's required player field. The
 * parent constructor binds the inherited fields first, and unbind clears the player before handing
 * over to the parent unbind.
 */
package com.ixletix.android.campus.ui.native_content.fragment;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.view.video.KalturaVideoHolder;

public class NativeContentBaseVideoFragment_ViewBinding extends NativeContentBaseFragment_ViewBinding {
  private NativeContentBaseVideoFragment target;

  @UiThread
  public NativeContentBaseVideoFragment_ViewBinding(
      NativeContentBaseVideoFragment target, View source) {
    // The parent binds the discussion list and keeps its own target, so both bindings must be
    // unbound for the fragment to be fully cleared.
    super(target, source);
    this.target = target;

    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'mVideoView'", KalturaVideoHolder.class);
  }

  @Override
  public void unbind() {
    NativeContentBaseVideoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVideoView = null;

    // The parent unbind runs last, so its target check still sees a target the first time; a
    // second call throws in this class's check instead.
    super.unbind();
  }
}
