/*
 * Assigns BasicInfoEditActivity's bound view fields by looking up each id under a root view, and
 * clears them again in unbind. Each lookup uses the required variant, which throws when the id is
 * absent, so every bound id must exist in the inflated layout. unbind may run only once; a second
 * call throws.
 */
package com.ixletix.android.campus.navigation.activity.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;

public class BasicInfoEditActivity_ViewBinding implements Unbinder {
  private BasicInfoEditActivity target;

  @UiThread
  public BasicInfoEditActivity_ViewBinding(BasicInfoEditActivity target) {
    // Uses the window's decor view as root, so the content view must already be set, as onCreate
    // does before ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BasicInfoEditActivity_ViewBinding(BasicInfoEditActivity target, View source) {
    this.target = target;

    // The string names the field in the exception message when the view is missing.
    target.mCityLabelView = Utils.findRequiredView(source, R.id.city_label, "field 'mCityLabelView'");
    target.mStateLabelView = Utils.findRequiredView(source, R.id.state_label, "field 'mStateLabelView'");
    // The AsType form also casts the found view to the given class.
    target.mFirstNameView = Utils.findRequiredViewAsType(source, R.id.first_name_field, "field 'mFirstNameView'", EditText.class);
    target.mLastNameInputView = Utils.findRequiredViewAsType(source, R.id.last_name_field, "field 'mLastNameInputView'", EditText.class);
    target.mCityView = Utils.findRequiredViewAsType(source, R.id.city_field, "field 'mCityView'", EditText.class);
    target.mLastNameView = Utils.findRequiredViewAsType(source, R.id.last_name, "field 'mLastNameView'", TextView.class);
    target.mStateSelectSpinner = Utils.findRequiredViewAsType(source, R.id.state_spinner, "field 'mStateSelectSpinner'", Spinner.class);
    target.mCountrySelectSpinner = Utils.findRequiredViewAsType(source, R.id.country_spinner, "field 'mCountrySelectSpinner'", Spinner.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BasicInfoEditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind hit the exception above.
    this.target = null;

    target.mCityLabelView = null;
    target.mStateLabelView = null;
    target.mFirstNameView = null;
    target.mLastNameInputView = null;
    target.mCityView = null;
    target.mLastNameView = null;
    target.mStateSelectSpinner = null;
    target.mCountrySelectSpinner = null;
  }
}
