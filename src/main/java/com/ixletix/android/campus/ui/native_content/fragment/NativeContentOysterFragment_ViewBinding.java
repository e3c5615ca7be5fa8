/*
 * Butter Knife view binding for the fragment. After the superclass binds its own views, the
 * constructor finds six views by id in the source view and stores them in the fragment's fields.
 * findRequiredViewAsType fails when a view is absent or of another type, and names the field in
 * its message. unbind nulls those fields before the superclass unbinds.
 */
package com.ixletix.android.campus.ui.native_content.fragment;

import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.internal.Utils;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.view.video.KalturaVideoHolder;

public class NativeContentOysterFragment_ViewBinding extends NativeContentBaseVideoFragment_ViewBinding {
  private NativeContentOysterFragment target;

  @UiThread
  public NativeContentOysterFragment_ViewBinding(NativeContentOysterFragment target, View source) {
    super(target, source);

    // Kept so unbind can reach the fragment; it is cleared there.
    this.target = target;

    target.mMainLayout = Utils.findRequiredViewAsType(source, R.id.main, "field 'mMainLayout'", LinearLayout.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'mTabLayout'", TabLayout.class);
    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'mVideoView'", KalturaVideoHolder.class);
    target.mChaptersRecycler = Utils.findRequiredViewAsType(source, R.id.chapters_list, "field 'mChaptersRecycler'", RecyclerView.class);
    target.mTabsViewGroup = Utils.findRequiredViewAsType(source, R.id.tabs_group, "field 'mTabsViewGroup'", LinearLayout.class);
    target.mWebViewLayout = Utils.findRequiredViewAsType(source, R.id.web_layout, "field 'mWebViewLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    NativeContentOysterFragment target = this.target;
    // A second unbind call throws, because the target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMainLayout = null;
    target.mTabLayout = null;
    target.mVideoView = null;
    target.mChaptersRecycler = null;
    target.mTabsViewGroup = null;
    target.mWebViewLayout = null;

    super.unbind();
  }
}
