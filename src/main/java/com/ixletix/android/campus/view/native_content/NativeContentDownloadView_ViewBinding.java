/*
 * Binds NativeContentDownloadView's title and list fields to R.id.download_title and
 * R.id.download_list under a source view, and nulls both on unbind.
 */
package com.ixletix.android.campus.view.native_content;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;

public class NativeContentDownloadView_ViewBinding implements Unbinder {
    private NativeContentDownloadView target;

    @UiThread
    public NativeContentDownloadView_ViewBinding(NativeContentDownloadView target) {
        // The view itself is the search root because its layout is inflated into it.
        this(target, target);
    }

    @UiThread
    public NativeContentDownloadView_ViewBinding(NativeContentDownloadView target, View source) {
        this.target = target;

        // Each lookup throws if its id is missing or holds a view of another type.
        target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.download_title, "field 'mTitleTextView'", TextView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.download_list, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        NativeContentDownloadView target = this.target;
        // Unbinding can happen once; a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleTextView = null;
        target.mRecyclerView = null;
    }
}
