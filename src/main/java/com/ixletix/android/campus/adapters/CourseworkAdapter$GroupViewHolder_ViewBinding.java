/*
 * Binds a GroupViewHolder to its row layout through ButterKnife. The constructor looks up eighteen
 * views by resource id in the source view and stores them in the holder's fields, and unbind later
 * sets the same eighteen fields back to null. Each holder gets one binding, and unbind may run
 * only once on it. The GroupViewHolder constructor calls ButterKnife.bind before it attaches any
 * click listener, so these fields are filled before they are used.
 */
package com.ixletix.android.campus.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;

public class CourseworkAdapter$GroupViewHolder_ViewBinding implements Unbinder {
  private CourseworkAdapter.GroupViewHolder target;

  @UiThread
  public CourseworkAdapter$GroupViewHolder_ViewBinding(CourseworkAdapter.GroupViewHolder target, View source) {
    this.target = target;

    // Every lookup is a required one: if the id is missing from the inflated layout, the lookup
    // fails with an error that names the field from the description string, rather than leaving
    // the field null.
    target.mDivider = Utils.findRequiredView(source, R.id.last_divider, "field 'mDivider'");
    target.mDisabledPopOverView = Utils.findRequiredView(source, R.id.disabled_popover, "field 'mDisabledPopOverView'");
    target.mHeader = Utils.findRequiredView(source, R.id.header_view, "field 'mHeader'");
    target.mDeleteDownloadContainer = Utils.findRequiredView(source, R.id.delete_downloads_container, "field 'mDeleteDownloadContainer'");
    target.mDownloadAllContainer = Utils.findRequiredView(source, R.id.download_all_container, "field 'mDownloadAllContainer'");
    target.mTextContainer = Utils.findRequiredView(source, R.id.module_text_container, "field 'mTextContainer'");
    target.mRestrictedIcon = Utils.findRequiredView(source, R.id.restricted_icon, "field 'mRestrictedIcon'");
    // The AsType variant also casts the found view to TextView or ImageView. Fields looked up with
    // findRequiredView stay plain View references.
    target.mDownloadAllLabel = Utils.findRequiredViewAsType(source, R.id.download_all_text, "field 'mDownloadAllLabel'", TextView.class);
    target.mRestrictedContentText = Utils.findRequiredViewAsType(source, R.id.restricted_text, "field 'mRestrictedContentText'", TextView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.module_title, "field 'mTitle'", TextView.class);
    target.mDownloadedSize = Utils.findRequiredViewAsType(source, R.id.downloaded_size, "field 'mDownloadedSize'", TextView.class);
    target.mCompleteIcon = Utils.findRequiredViewAsType(source, R.id.complete_icon, "field 'mCompleteIcon'", ImageView.class);
    target.mDownloadIcon = Utils.findRequiredViewAsType(source, R.id.download_icon, "field 'mDownloadIcon'", ImageView.class);
    target.mDownloadButton = Utils.findRequiredView(source, R.id.download_container, "field 'mDownloadButton'");
    target.mDownloadAllIcon = Utils.findRequiredViewAsType(source, R.id.icon_download_all, "field 'mDownloadAllIcon'", ImageView.class);
    target.mHeaderBox = Utils.findRequiredView(source, R.id.header_box, "field 'mHeaderBox'");
    target.mCompleteContainer = Utils.findRequiredView(source, R.id.complete_container, "field 'mCompleteContainer'");
    target.mContentContainer = Utils.findRequiredView(source, R.id.module_content_container, "field 'mContentContainer'");
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseworkAdapter.GroupViewHolder target = this.target;
    // Guards against a double unbind. The target is read into a local first so the fields can
    // still be cleared after this.target is set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing all eighteen fields drops the holder's references to the row's views after
    // unbinding.
    target.mDivider = null;
    target.mDisabledPopOverView = null;
    target.mHeader = null;
    target.mDeleteDownloadContainer = null;
    target.mDownloadAllContainer = null;
    target.mTextContainer = null;
    target.mRestrictedIcon = null;
    target.mDownloadAllLabel = null;
    target.mRestrictedContentText = null;
    target.mTitle = null;
    target.mDownloadedSize = null;
    target.mCompleteIcon = null;
    target.mDownloadIcon = null;
    target.mDownloadButton = null;
    target.mDownloadAllIcon = null;
    target.mHeaderBox = null;
    target.mCompleteContainer = null;
    target.mContentContainer = null;
  }
}
