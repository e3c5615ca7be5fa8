/*
 * Connects ProfileActivity's annotated fields to views found by id in a source view, and wires
 * three click handlers. Construction assigns every field and fails with the quoted field
 * description if a required view is missing or has the wrong type. The edit-info container, the
 * contact button and the profile picture each forward clicks to the matching activity method.
 * unbind reverses all of this and may be called only once.
 */
package com.ixletix.android.campus.navigation.activity.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.util.KalturaImage;
import com.ixletix.android.campus.view.PagerSlidingTabStrip;

public class ProfileActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the bindings as already released.
   */
  private ProfileActivity target;

  /**
   * The three views that have click listeners are kept, so unbind can detach exactly those
   * listeners.
   */
  private View view2131362018;

  private View view2131361823;

  private View view2131362358;

  @UiThread
  public ProfileActivity_ViewBinding(ProfileActivity target) {
    // Binds against the whole window content, so every id must be present somewhere in the
    // activity's layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProfileActivity_ViewBinding(final ProfileActivity target, View source) {
    this.target = target;

    target.mRootView = Utils.findRequiredView(source, R.id.root_view, "field 'mRootView'");
    target.mAvatarHolder = Utils.findRequiredView(source, R.id.avatar_holder, "field 'mAvatarHolder'");
    View view;
    // A view with a click handler is looked up once, stored both in the activity field and
    // locally, and then given its listener.
    view = Utils.findRequiredView(source, R.id.edit_basic_info, "field 'mEditBasicInfoContainer' and method 'onEditBasicInfoClick'");
    target.mEditBasicInfoContainer = view;
    view2131362018 = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a quick double tap does not
    // start the editor twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditBasicInfoClick();
      }
    });
    target.mAddContactContainer = Utils.findRequiredView(source, R.id.add_contact_container, "field 'mAddContactContainer'");
    target.mProfilePictureEditButton = Utils.findRequiredView(source, R.id.picture_edit, "field 'mProfilePictureEditButton'");
    target.mProfileContainer = Utils.findRequiredView(source, R.id.profile_container, "field 'mProfileContainer'");
    view = Utils.findRequiredView(source, R.id.add_contact_button, "field 'mContactActionButton' and method 'onContactActionClick'");
    target.mContactActionButton = view;
    view2131361823 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContactActionClick();
      }
    });
    target.mProfilePictureLoadingView = Utils.findRequiredView(source, R.id.profile_picture_loading_indicator, "field 'mProfilePictureLoadingView'");
    target.mProfileNameView = Utils.findRequiredViewAsType(source, R.id.name, "field 'mProfileNameView'", TextView.class);
    target.mProfileCityView = Utils.findRequiredViewAsType(source, R.id.city, "field 'mProfileCityView'", TextView.class);
    target.mProfileCountryView = Utils.findRequiredViewAsType(source, R.id.country, "field 'mProfileCountryView'", TextView.class);
    target.mAddContactTextView = Utils.findRequiredViewAsType(source, R.id.add_contact_text, "field 'mAddContactTextView'", TextView.class);
    target.mEditInfoLabelView = Utils.findRequiredViewAsType(source, R.id.edit_info_label, "field 'mEditInfoLabelView'", TextView.class);
    target.mEditInfoIconView = Utils.findRequiredViewAsType(source, R.id.edit_info_icon, "field 'mEditInfoIconView'", ImageView.class);
    target.mAddContactIconView = Utils.findRequiredViewAsType(source, R.id.add_contact_icon, "field 'mAddContactIconView'", ImageView.class);
    target.mPictureEditIconView = Utils.findRequiredViewAsType(source, R.id.picture_edit_icon, "field 'mPictureEditIconView'", ImageView.class);
    // The picture is found as a plain View for the listener, then cast to KalturaImage for the
    // field.
    view = Utils.findRequiredView(source, R.id.profile_picture, "field 'mProfilePictureView' and method 'onPhotoEditClick'");
    target.mProfilePictureView = Utils.castView(view, R.id.profile_picture, "field 'mProfilePictureView'", KalturaImage.class);
    view2131362358 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Only this handler receives the clicked view.
        target.onPhotoEditClick(p0);
      }
    });
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mViewPager'", ViewPager.class);
    target.mPagerSlidingTabStrip = Utils.findRequiredViewAsType(source, R.id.pager_title, "field 'mPagerSlidingTabStrip'", PagerSlidingTabStrip.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileActivity target = this.target;
    // A second unbind fails instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped first, so any later call hits the check above.
    this.target = null;

    // After this, code in the activity that reads these fields sees null.
    target.mRootView = null;
    target.mAvatarHolder = null;
    target.mEditBasicInfoContainer = null;
    target.mAddContactContainer = null;
    target.mProfilePictureEditButton = null;
    target.mProfileContainer = null;
    target.mContactActionButton = null;
    target.mProfilePictureLoadingView = null;
    target.mProfileNameView = null;
    target.mProfileCityView = null;
    target.mProfileCountryView = null;
    target.mAddContactTextView = null;
    target.mEditInfoLabelView = null;
    target.mEditInfoIconView = null;
    target.mAddContactIconView = null;
    target.mPictureEditIconView = null;
    target.mProfilePictureView = null;
    target.mViewPager = null;
    target.mPagerSlidingTabStrip = null;

    // Listeners are removed from the stored views so they no longer reference the activity.
    view2131362018.setOnClickListener(null);
    view2131362018 = null;
    view2131361823.setOnClickListener(null);
    view2131361823 = null;
    view2131362358.setOnClickListener(null);
    view2131362358 = null;
  }
}
