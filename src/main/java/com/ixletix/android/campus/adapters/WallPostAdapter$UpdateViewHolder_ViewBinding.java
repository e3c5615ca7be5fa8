/*
 * Binds the app-update card's views to WallPostAdapter.UpdateViewHolder. The constructor resolves
 * the four required ids, with class checks for the two custom text views and the button, and
 * unbind() clears them.
 */
package com.ixletix.android.campus.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.view.CustomTextView;

public class WallPostAdapter$UpdateViewHolder_ViewBinding implements Unbinder {
  private WallPostAdapter.UpdateViewHolder target;

  @UiThread
  public WallPostAdapter$UpdateViewHolder_ViewBinding(WallPostAdapter.UpdateViewHolder target,
      View source) {
    // Kept so unbind() can reach the same holder. It is set to null there, which makes a second
    // unbind() throw.
    this.target = target;

    target.supportImage = Utils.findRequiredView(source, R.id.support_image, "field 'supportImage'");
    target.updateTitle = Utils.findRequiredViewAsType(source, R.id.wall_post_update_title, "field 'updateTitle'", CustomTextView.class);
    target.updateText = Utils.findRequiredViewAsType(source, R.id.wall_post_update_text, "field 'updateText'", CustomTextView.class);
    // Resolved as a Button because the holder registers itself as this button's click listener
    // right after binding.
    target.updateButton = Utils.findRequiredViewAsType(source, R.id.wall_post_update_button, "field 'updateButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WallPostAdapter.UpdateViewHolder target = this.target;
    // A repeated unbind() throws instead of silently clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.supportImage = null;
    target.updateTitle = null;
    target.updateText = null;
    target.updateButton = null;
  }
}
