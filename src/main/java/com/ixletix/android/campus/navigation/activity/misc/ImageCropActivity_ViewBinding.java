/*
 * Stores ImageCropActivity's cancel/retake button and crop view in its fields. It routes clicks on
 * the cancel/retake and use-photo buttons to the activity's handlers. Each view that gets a
 * listener is also kept in a field, so unbind can remove the listener later.
 */
package com.ixletix.android.campus.navigation.activity.misc;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.theartofdev.edmodo.cropper.CropImageView;
import com.ixletix.android.campus.R;

public final class ImageCropActivity_ViewBinding implements Unbinder {
  private ImageCropActivity target;

  /**
   * Holds the cancel/retake button so unbind can remove its click listener.
   */
  private View view2131361873;

  /**
   * Holds the use-photo button so unbind can remove its click listener.
   */
  private View view2131361876;

  @UiThread
  public ImageCropActivity_ViewBinding(ImageCropActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ImageCropActivity_ViewBinding(final ImageCropActivity target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the button field and its click handler.
    view = Utils.findRequiredView(source, R.id.button_cancel_retake, "field 'mCancelRetakeButton' and method 'onCancelRetakeButtonClick'");
    target.mCancelRetakeButton = Utils.castView(view, R.id.button_cancel_retake, "field 'mCancelRetakeButton'", Button.class);
    view2131361873 = view;
    // The debouncing listener drops a second click that comes before the first is handled, so a
    // fast double tap can't finish the activity twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelRetakeButtonClick();
      }
    });
    target.mCropImageView = Utils.findRequiredViewAsType(source, R.id.crop_image_view, "field 'mCropImageView'", CropImageView.class);
    // The use-photo button has only a click handler and no field, so it is kept only in
    // view2131361876.
    view = Utils.findRequiredView(source, R.id.button_use_photo, "method 'onUsePhotoButtonClick'");
    view2131361876 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUsePhotoButtonClick();
      }
    });
  }

  @Override
  public void unbind() {
    ImageCropActivity target = this.target;
    // A second unbind throws, because the target is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCancelRetakeButton = null;
    target.mCropImageView = null;

    // Removing the listeners stops the buttons from keeping a reference to the activity.
    view2131361873.setOnClickListener(null);
    view2131361873 = null;
    view2131361876.setOnClickListener(null);
    view2131361876 = null;
  }
}
