/*
 * Wires DownloadQueueToolbar to its inflated children. It fills the three view fields by id,
 * routes clicks on the root view to onToolbarClick, and clears all of this in unbind.
 */
package com.ixletix.android.campus.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;

public class DownloadQueueToolbar_ViewBinding implements Unbinder {
  private DownloadQueueToolbar target;

  private View toolbarView;

  @UiThread
  public DownloadQueueToolbar_ViewBinding(DownloadQueueToolbar target) {
    // The toolbar is also the source, since its children are inflated into the toolbar itself.
    this(target, target);
  }

  @UiThread
  public DownloadQueueToolbar_ViewBinding(final DownloadQueueToolbar target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has the wrong type, so the layout must
    // contain all three views.
    target.mStatusView = Utils.findRequiredViewAsType(source, R.id.status_text, "field 'mStatusView'", TextView.class);
    target.mQueueSizeView = Utils.findRequiredViewAsType(source, R.id.queue_size, "field 'mQueueSizeView'", TextView.class);
    target.mLoadingIndicatorView = Utils.findRequiredViewAsType(source, R.id.loading_indicator, "field 'mLoadingIndicatorView'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.download_queue_toolbar, "method 'onToolbarClick'");
    // The clicked view is kept so unbind can remove its listener.
    toolbarView = view;
    // DebouncingOnClickListener ignores clicks that arrive immediately after another, so a fast
    // double tap opens the queue screen only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onToolbarClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DownloadQueueToolbar target = this.target;
    // unbind may run only once; a second call throws because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStatusView = null;
    target.mQueueSizeView = null;
    target.mLoadingIndicatorView = null;

    toolbarView.setOnClickListener(null);
    toolbarView = null;
  }
}
