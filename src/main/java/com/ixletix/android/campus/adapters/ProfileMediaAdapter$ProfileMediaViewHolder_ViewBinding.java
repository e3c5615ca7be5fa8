/*
 * Binds the views of a profile media row to the fields of a
 * ProfileMediaAdapter.ProfileMediaViewHolder and sends taps on the remove view to the holder's
 * onMediaRemove. The constructor looks up every view by id in the row view. It also keeps the
 * remove view in this object, so that unbind can still clear that click listener after the
 * holder's fields are nulled. unbind can run only once, and a later call throws.
 */
package com.ixletix.android.campus.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.util.KalturaImage;

public class ProfileMediaAdapter$ProfileMediaViewHolder_ViewBinding implements Unbinder {
  private ProfileMediaAdapter.ProfileMediaViewHolder target;

  /**
   * Held here because target.mMediaRemoveLayout is already null by the time unbind removes the
   * click listener.
   */
  private View mMediaRemoveClickView;

  @UiThread
  public ProfileMediaAdapter$ProfileMediaViewHolder_ViewBinding(final ProfileMediaAdapter.ProfileMediaViewHolder target,
      View source) {
    this.target = target;

    // findRequiredView returns a plain View for the fields declared as View, while the two image
    // fields use the typed lookup that checks their class.
    target.mFilenameView = Utils.findRequiredView(source, R.id.filename, "field 'mFilenameView'");
    target.mDateView = Utils.findRequiredView(source, R.id.file_date_created, "field 'mDateView'");
    target.mDisabledPopoverView = Utils.findRequiredView(source, R.id.disabled_popover, "field 'mDisabledPopoverView'");
    target.mLoadingIndicatorView = Utils.findRequiredView(source, R.id.loading, "field 'mLoadingIndicatorView'");
    target.mPlayButton = Utils.findRequiredView(source, R.id.play_button, "field 'mPlayButton'");
    target.mMockImageView = Utils.findRequiredViewAsType(source, R.id.mock_image_view, "field 'mMockImageView'", ImageView.class);
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'mImageView'", KalturaImage.class);
    View view = Utils.findRequiredView(source, R.id.media_remove, "field 'mMediaRemoveLayout' and method 'onMediaRemove'");
    target.mMediaRemoveLayout = view;
    mMediaRemoveClickView = view;
    // The debouncing listener ignores further clicks until the current one has been handled, so a
    // quick double tap does not open two delete dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMediaRemove(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileMediaAdapter.ProfileMediaViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFilenameView = null;
    target.mDateView = null;
    target.mDisabledPopoverView = null;
    target.mLoadingIndicatorView = null;
    target.mPlayButton = null;
    target.mMockImageView = null;
    target.mImageView = null;
    target.mMediaRemoveLayout = null;

    // Clearing the listener drops the anonymous class's reference to the holder, which it captured
    // as final target.
    mMediaRemoveClickView.setOnClickListener(null);
    mMediaRemoveClickView = null;
  }
}
