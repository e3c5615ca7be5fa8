/*
 * Connects the views of a new wall post screen to fields of NewWallPostActivity, routes taps on
 * six views to its handler methods, and later undoes both. The one-argument constructor takes the
 * activity window's decor view as the lookup root and passes it to the two-argument constructor.
 * That constructor finds each view by id under that root and stores it on the target. For each
 * clickable view it also keeps a private reference so the listener can be removed later. unbind
 * may succeed only once per instance; it nulls the target's view fields and detaches every
 * listener set here.
 */
package com.ixletix.android.campus.navigation.activity.wall;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.view.CustomTextView;
import com.ixletix.android.campus.view.DetailImageView;
import com.ixletix.android.campus.view.DetailKalturaImageView;

public class NewWallPostActivity_ViewBinding implements Unbinder {
  private NewWallPostActivity target;

  /**
   * Private copies of the clickable views, kept because unbind nulls the target's fields before it
   * clears listeners, and because input_area and post_remove_button have no target field at all.
   */
  private View posterImageView;
  private View takePhotoView;
  private View postImageView;
  private View postImageViewLocalView;
  private View inputAreaView;
  private View postRemoveButtonView;

  @UiThread
  public NewWallPostActivity_ViewBinding(NewWallPostActivity target) {
    // The decor view is the root of the whole window, so the activity's content view must already
    // be set or the required lookups below throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewWallPostActivity_ViewBinding(final NewWallPostActivity target, View source) {
    this.target = target;

    // findRequiredView throws when the id is absent under source, and the quoted description names
    // the field in that error.
    target.mFullname = Utils.findRequiredView(source, R.id.poster_fullname, "field 'mFullname'");
    target.mContainerView = Utils.findRequiredView(source, R.id.container, "field 'mContainerView'");
    target.mPosterImage = Utils.findRequiredView(source, R.id.poster_image, "field 'mPosterImage' and method 'onPosterImageClick'");
    posterImageView = target.mPosterImage;
    // ButterKnife's DebouncingOnClickListener ignores further clicks until the current one has
    // been handled, so a quick double tap calls onPosterImageClick once.
    posterImageView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The listener captures the final target parameter, not this.target, so it keeps calling
        // the activity until unbind removes the listener.
        target.onPosterImageClick();
      }
    });
    target.mTakePhotoView = Utils.findRequiredView(source, R.id.take_photo, "field 'mTakePhotoView' and method 'onCameraClick'");
    takePhotoView = target.mTakePhotoView;
    takePhotoView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCameraClick();
      }
    });
    target.mPlayVideoButton = Utils.findRequiredView(source, R.id.play_video_button, "field 'mPlayVideoButton'");
    target.mAttachmentContainer = Utils.findRequiredView(source, R.id.post_attachment, "field 'mAttachmentContainer'");
    target.mAttachmentUploadingContainer = Utils.findRequiredView(source, R.id.attachment_uploading_container, "field 'mAttachmentUploadingContainer'");
    // The AsType variant also casts the found view and fails with the field named if it is not a
    // CustomTextView.
    target.mAttachmentUploadingText = Utils.findRequiredViewAsType(source, R.id.attachment_uploading_text, "field 'mAttachmentUploadingText'", CustomTextView.class);
    target.mFooterView = Utils.findRequiredView(source, R.id.footer, "field 'mFooterView'");
    target.mPostTitleView = Utils.findRequiredViewAsType(source, R.id.post_title, "field 'mPostTitleView'", TextView.class);
    target.mInput = Utils.findRequiredViewAsType(source, R.id.text_input, "field 'mInput'", EditText.class);
    // Lookup and cast are separate calls so the lookup's error can name both the field and the
    // click method bound to post_image.
    target.mPostImageView = Utils.castView(Utils.findRequiredView(source, R.id.post_image, "field 'mPostImageView' and method 'onPostImageClick'"), R.id.post_image, "field 'mPostImageView'", DetailKalturaImageView.class);
    postImageView = target.mPostImageView;
    postImageView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPostImageClick();
      }
    });
    target.mPostImageViewLocal = Utils.castView(Utils.findRequiredView(source, R.id.post_image_local, "field 'mPostImageViewLocal' and method 'onPosterImageLocalClick'"), R.id.post_image_local, "field 'mPostImageViewLocal'", DetailImageView.class);
    postImageViewLocalView = target.mPostImageViewLocal;
    postImageViewLocalView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPosterImageLocalClick();
      }
    });
    target.mPostScrollContentView = Utils.findRequiredViewAsType(source, R.id.post_content_scrollview, "field 'mPostScrollContentView'", ScrollView.class);
    target.mPostUploadingIndicatorView = Utils.findRequiredViewAsType(source, R.id.post_uploading_indicator, "field 'mPostUploadingIndicatorView'", ProgressBar.class);
    target.mPostDate = Utils.findRequiredViewAsType(source, R.id.date, "field 'mPostDate'", CustomTextView.class);
    // input_area is bound only for its click handler, and the local variable view is reused for
    // post_remove_button below.
    View view = Utils.findRequiredView(source, R.id.input_area, "method 'onScrollViewClick'");
    inputAreaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onScrollViewClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.post_remove_button, "method 'onPostRemoveClicked'");
    postRemoveButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPostRemoveClicked();
      }
    });
  }

  /**
   * A subclass that overrides unbind must call this version, as the CallSuper annotation requires.
   */
  @Override
  @CallSuper
  public void unbind() {
    NewWallPostActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the nulling makes a second unbind call throw at the check above
    // instead of repeating the teardown.
    this.target = null;

    target.mFullname = null;
    target.mContainerView = null;
    target.mPosterImage = null;
    target.mTakePhotoView = null;
    target.mPlayVideoButton = null;
    target.mAttachmentContainer = null;
    target.mAttachmentUploadingContainer = null;
    target.mAttachmentUploadingText = null;
    target.mFooterView = null;
    target.mPostTitleView = null;
    target.mInput = null;
    target.mPostImageView = null;
    target.mPostImageViewLocal = null;
    target.mPostScrollContentView = null;
    target.mPostUploadingIndicatorView = null;
    target.mPostDate = null;

    // Removing the listeners drops the anonymous classes' references to the activity, which would
    // otherwise stay reachable from these views.
    posterImageView.setOnClickListener(null);
    posterImageView = null;
    takePhotoView.setOnClickListener(null);
    takePhotoView = null;
    postImageView.setOnClickListener(null);
    postImageView = null;
    postImageViewLocalView.setOnClickListener(null);
    postImageViewLocalView = null;
    inputAreaView.setOnClickListener(null);
    inputAreaView = null;
    postRemoveButtonView.setOnClickListener(null);
    postRemoveButtonView = null;
  }
}
