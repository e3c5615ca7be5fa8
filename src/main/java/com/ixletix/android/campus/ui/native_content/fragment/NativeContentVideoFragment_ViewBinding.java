/*
 * Binds the video fragment's four layout views to its fields after the base class binds its own
 * views. Unbinding clears these fields before delegating to the base class.
 */
package com.ixletix.android.campus.ui.native_content.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.view.native_content.NativeContentDownloadView;

public class NativeContentVideoFragment_ViewBinding extends NativeContentBaseVideoFragment_ViewBinding {
  private NativeContentVideoFragment target;

  @UiThread
  public NativeContentVideoFragment_ViewBinding(NativeContentVideoFragment target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws if its id is absent from the layout or holds a view of another type.
    target.mMainLayout = Utils.findRequiredViewAsType(source, R.id.main, "field 'mMainLayout'", RelativeLayout.class);
    target.mDownloadView = Utils.findRequiredViewAsType(source, R.id.download_view, "field 'mDownloadView'", NativeContentDownloadView.class);
    target.mDescriptionLayout = Utils.findRequiredViewAsType(source, R.id.description_layout, "field 'mDescriptionLayout'", LinearLayout.class);
    target.mDescriptionTextView = Utils.findRequiredViewAsType(source, R.id.description, "field 'mDescriptionTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    NativeContentVideoFragment target = this.target;
    // Unbinding twice throws, since the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMainLayout = null;
    target.mDownloadView = null;
    target.mDescriptionLayout = null;
    target.mDescriptionTextView = null;

    // The base class unbinds last, so its views are released after this class's.
    super.unbind();
  }
}
