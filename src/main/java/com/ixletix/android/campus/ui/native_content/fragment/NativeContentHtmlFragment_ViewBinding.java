/*
 * Binds the HTML fragment's two views after the parent binding has run, and on unbind clears them
 * before the parent clears its own.
 */
package com.ixletix.android.campus.ui.native_content.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.internal.Utils;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.view.native_content.NativeContentDownloadView;

public class NativeContentHtmlFragment_ViewBinding extends NativeContentBaseFragment_ViewBinding {
    private NativeContentHtmlFragment target;

    @UiThread
    public NativeContentHtmlFragment_ViewBinding(NativeContentHtmlFragment target, View source) {
        super(target, source);

        this.target = target;

        // Throws if the id is absent or the view has another type; the quoted text names the field
        // in that error.
        target.mContentLayout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'mContentLayout'", FrameLayout.class);
        target.mDownloadView = Utils.findRequiredViewAsType(source, R.id.download_view, "field 'mDownloadView'", NativeContentDownloadView.class);
    }

    @Override
    public void unbind() {
        NativeContentHtmlFragment target = this.target;
        // A second call throws, because the target was set to null by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mContentLayout = null;
        target.mDownloadView = null;

        // The parent unbinds last, after this class's own fields are cleared.
        super.unbind();
    }
}
