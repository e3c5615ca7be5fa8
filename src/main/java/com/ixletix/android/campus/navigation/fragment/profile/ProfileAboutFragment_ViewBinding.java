/*
 * Connects ProfileAboutFragment's view fields to the views of an inflated layout, and routes taps
 * on the edit button to the fragment's onEditAboutInfoClicked. The constructor finds each view by
 * id in source and assigns it straight into the fragment. unbind reverses this, so the two are
 * used as a pair with the constructor first.
 */
package com.ixletix.android.campus.navigation.fragment.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;

public class ProfileAboutFragment_ViewBinding implements Unbinder {
  private ProfileAboutFragment target;

  /**
   * Kept apart from the fragment's field so that unbind can still detach the click listener after
   * it has cleared the fragment's fields.
   */
  private View editAboutInfoView;

  @UiThread
  public ProfileAboutFragment_ViewBinding(final ProfileAboutFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from source; the quoted description names the
    // field and method in that error message.
    view = Utils.findRequiredView(source, R.id.edit_about_info, "field 'mEditAboutInfoButton' and method 'onEditAboutInfoClicked'");
    target.mEditAboutInfoButton = view;
    editAboutInfoView = view;
    // DebouncingOnClickListener drops a tap that arrives while an earlier one is still pending, so
    // a quick double tap calls onEditAboutInfoClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditAboutInfoClicked();
      }
    });
    // The three containers are bound as plain Views, so no type check is done on them.
    target.mPhoneContainer = Utils.findRequiredView(source, R.id.phone_container, "field 'mPhoneContainer'");
    target.mEmailContainer = Utils.findRequiredView(source, R.id.email_container, "field 'mEmailContainer'");
    target.mAvailabilityContainer = Utils.findRequiredView(source, R.id.availability_container, "field 'mAvailabilityContainer'");
    // findRequiredViewAsType also casts the found view to the given class and throws if the view
    // has another type. A layout change to these ids must therefore keep the TextView, ImageView
    // and LinearLayout types.
    target.mProfilePhoneView = Utils.findRequiredViewAsType(source, R.id.profile_phone, "field 'mProfilePhoneView'", TextView.class);
    target.mProfileEmailView = Utils.findRequiredViewAsType(source, R.id.profile_email, "field 'mProfileEmailView'", TextView.class);
    target.mProfileWebsiteView = Utils.findRequiredViewAsType(source, R.id.profile_website, "field 'mProfileWebsiteView'", TextView.class);
    target.mProfileAvailabilityView = Utils.findRequiredViewAsType(source, R.id.profile_availability, "field 'mProfileAvailabilityView'", TextView.class);
    target.mProfileSocialGroupView = Utils.findRequiredViewAsType(source, R.id.profile_social_groups, "field 'mProfileSocialGroupView'", TextView.class);
    target.mProfileCoursesView = Utils.findRequiredViewAsType(source, R.id.profile_courses, "field 'mProfileCoursesView'", TextView.class);
    target.mProfileYahooView = Utils.findRequiredViewAsType(source, R.id.profile_yahoo, "field 'mProfileYahooView'", TextView.class);
    target.mProfileGtalkView = Utils.findRequiredViewAsType(source, R.id.profile_gtalk, "field 'mProfileGtalkView'", TextView.class);
    target.mProfileAimView = Utils.findRequiredViewAsType(source, R.id.profile_aim, "field 'mProfileAimView'", TextView.class);
    target.mProfileMsnView = Utils.findRequiredViewAsType(source, R.id.profile_msn, "field 'mProfileMsnView'", TextView.class);
    target.mProfileLinkedinView = Utils.findRequiredViewAsType(source, R.id.profile_linkedin, "field 'mProfileLinkedinView'", TextView.class);
    target.mProfileTwitterView = Utils.findRequiredViewAsType(source, R.id.profile_twitter, "field 'mProfileTwitterView'", TextView.class);
    target.mEditInfoLabelView = Utils.findRequiredViewAsType(source, R.id.edit_info_label, "field 'mEditInfoLabelView'", TextView.class);
    target.mProfileSkypeView = Utils.findRequiredViewAsType(source, R.id.profile_skype, "field 'mProfileSkypeView'", TextView.class);
    target.mEditInfoIconView = Utils.findRequiredViewAsType(source, R.id.edit_info_icon, "field 'mEditInfoIconView'", ImageView.class);
    target.mMultiSectionGroup = Utils.findRequiredViewAsType(source, R.id.multi_section_group, "field 'mMultiSectionGroup'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileAboutFragment target = this.target;
    // target is cleared before anything else, so a second unbind call fails here rather than
    // working on a fragment that has already been released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;
    // Every field is nulled so the fragment can outlive its view hierarchy without keeping those
    // views reachable.
    target.mEditAboutInfoButton = null;
    target.mPhoneContainer = null;
    target.mEmailContainer = null;
    target.mAvailabilityContainer = null;
    target.mProfilePhoneView = null;
    target.mProfileEmailView = null;
    target.mProfileWebsiteView = null;
    target.mProfileAvailabilityView = null;
    target.mProfileSocialGroupView = null;
    target.mProfileCoursesView = null;
    target.mProfileYahooView = null;
    target.mProfileGtalkView = null;
    target.mProfileAimView = null;
    target.mProfileMsnView = null;
    target.mProfileLinkedinView = null;
    target.mProfileTwitterView = null;
    target.mEditInfoLabelView = null;
    target.mProfileSkypeView = null;
    target.mEditInfoIconView = null;
    target.mMultiSectionGroup = null;

    // The anonymous click listener holds the fragment, so removing it from the button drops that
    // reference too.
    editAboutInfoView.setOnClickListener(null);
    editAboutInfoView = null;
  }
}
