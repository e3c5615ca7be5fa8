/*
 * Connects InfoEditActivity's twenty view fields to the views in a layout, and clears them again
 * on unbind. The constructors find each view by its resource id under a root View and assign it to
 * the matching field. Lookups of a fixed type also cast the view to that type. unbind nulls the
 * same fields and drops the reference to the activity. Each binder instance can be unbound only
 * once.
 */
package com.ixletix.android.campus.navigation.activity.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.view.profile.MultiSectionInformationView;
import com.ixletix.android.campus.view.profile.WeekDaySelectView;

public class InfoEditActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity while its views are bound; it is set to null on unbind, and that null is
   * what marks the bindings as cleared.
   */
  private InfoEditActivity target;

  @UiThread
  public InfoEditActivity_ViewBinding(InfoEditActivity target) {
    // With no root given, the search starts at the window's decor view, so the activity's content
    // view must already be set when this is called.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InfoEditActivity_ViewBinding(InfoEditActivity target, View source) {
    this.target = target;

    // Utils.findRequiredView throws when the id is missing under source; the quoted field name is
    // used in that error message. These two label fields keep the plain View type with no cast.
    target.mCoursesLabelView = Utils.findRequiredView(source, R.id.courses_label, "field 'mCoursesLabelView'");
    target.mSocialGroupsLabelView = Utils.findRequiredView(source, R.id.social_groups_label, "field 'mSocialGroupsLabelView'");
    // findRequiredViewAsType also fails when the view found is not of the class given, so changing
    // a widget's type in the layout means changing it here too.
    target.mCoursesFieldView = Utils.findRequiredViewAsType(source, R.id.courses_field, "field 'mCoursesFieldView'", TextView.class);
    target.mSocialGroupsFieldView = Utils.findRequiredViewAsType(source, R.id.social_groups_field, "field 'mSocialGroupsFieldView'", TextView.class);
    target.mPersonalInformationTitleView = Utils.findRequiredViewAsType(source, R.id.personal_information_title_view, "field 'mPersonalInformationTitleView'", TextView.class);
    target.mEducationalInformationTitleView = Utils.findRequiredViewAsType(source, R.id.educational_information_title_view, "field 'mEducationalInformationTitleView'", TextView.class);
    target.mWebsiteInput = Utils.findRequiredViewAsType(source, R.id.website_field, "field 'mWebsiteInput'", EditText.class);
    target.mPhoneInput = Utils.findRequiredViewAsType(source, R.id.phone_field, "field 'mPhoneInput'", EditText.class);
    target.mLinkedInInput = Utils.findRequiredViewAsType(source, R.id.linkedin_field, "field 'mLinkedInInput'", EditText.class);
    target.mTwitterInput = Utils.findRequiredViewAsType(source, R.id.twitter_field, "field 'mTwitterInput'", EditText.class);
    target.mSkypeInput = Utils.findRequiredViewAsType(source, R.id.skype_field, "field 'mSkypeInput'", EditText.class);
    target.mGtalkInput = Utils.findRequiredViewAsType(source, R.id.gtalk_field, "field 'mGtalkInput'", EditText.class);
    target.mYahooField = Utils.findRequiredViewAsType(source, R.id.yahoo_field, "field 'mYahooField'", EditText.class);
    target.mMsnInput = Utils.findRequiredViewAsType(source, R.id.msn_field, "field 'mMsnInput'", EditText.class);
    target.mAimInput = Utils.findRequiredViewAsType(source, R.id.aim_field, "field 'mAimInput'", EditText.class);
    target.mEmailInput = Utils.findRequiredViewAsType(source, R.id.email_field, "field 'mEmailInput'", EditText.class);
    // Both information sections share the MultiSectionInformationView type and are told apart only
    // by their resource ids.
    target.mPersonalInformationView = Utils.findRequiredViewAsType(source, R.id.personal_information_view, "field 'mPersonalInformationView'", MultiSectionInformationView.class);
    target.mEducationalInformationView = Utils.findRequiredViewAsType(source, R.id.educational_information_view, "field 'mEducationalInformationView'", MultiSectionInformationView.class);
    // The preferred and additional availability pickers are both WeekDaySelectView instances,
    // bound from separate ids.
    target.mPreferredAvailabilitySelect = Utils.findRequiredViewAsType(source, R.id.preferred_availability_select, "field 'mPreferredAvailabilitySelect'", WeekDaySelectView.class);
    target.mAdditionalAvailabilitySelect = Utils.findRequiredViewAsType(source, R.id.additional_availability_select, "field 'mAdditionalAvailabilitySelect'", WeekDaySelectView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The field is read into a local and cleared before any view is released, so a second call
    // fails at once with "Bindings already cleared."
    InfoEditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field set in the constructor is set back to null here, so the activity no longer refers
    // to any bound view after unbind. A field added to the constructor needs a matching line in
    // this list.
    target.mCoursesLabelView = null;
    target.mSocialGroupsLabelView = null;
    target.mCoursesFieldView = null;
    target.mSocialGroupsFieldView = null;
    target.mPersonalInformationTitleView = null;
    target.mEducationalInformationTitleView = null;
    target.mWebsiteInput = null;
    target.mPhoneInput = null;
    target.mLinkedInInput = null;
    target.mTwitterInput = null;
    target.mSkypeInput = null;
    target.mGtalkInput = null;
    target.mYahooField = null;
    target.mMsnInput = null;
    target.mAimInput = null;
    target.mEmailInput = null;
    target.mPersonalInformationView = null;
    target.mEducationalInformationView = null;
    target.mPreferredAvailabilitySelect = null;
    target.mAdditionalAvailabilitySelect = null;
  }
}
