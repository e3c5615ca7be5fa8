/*
 * Binds the views of a PlacementPortalFacilityFragment to its fields by resource id and wires a
 * click on the facility map to onMapClick; unbind undoes all of it. The constructor looks up each
 * view under the given root and fails with the quoted field name when a view is missing or has the
 * wrong type. It keeps the map view so its listener can be removed later. unbind may run only
 * once; a second call throws.
 */
package com.ixletix.android.campus.navigation.fragment.placement;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.util.KalturaImage;

public class PlacementPortalFacilityFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the binding as already released.
   */
  private PlacementPortalFacilityFragment target;

  /**
   * The clickable map view, kept only so unbind can detach its listener.
   */
  private View view2131362045;

  @UiThread
  public PlacementPortalFacilityFragment_ViewBinding(final PlacementPortalFacilityFragment target,
      View source) {
    this.target = target;

    View view;
    // Field names and ids do not always match: supervisorName and supervisorTitle are read from
    // the preceptor ids, and website from the site_website id.
    target.facilityAddress = Utils.findRequiredViewAsType(source, R.id.facility_address, "field 'facilityAddress'", TextView.class);
    target.supervisorName = Utils.findRequiredViewAsType(source, R.id.preceptor_name, "field 'supervisorName'", TextView.class);
    target.supervisorTitle = Utils.findRequiredViewAsType(source, R.id.preceptor_title, "field 'supervisorTitle'", TextView.class);
    target.supervisorPhoneContainer = Utils.findRequiredView(source, R.id.supervisor_phone_container, "field 'supervisorPhoneContainer'");
    target.supervisorPhone = Utils.findRequiredViewAsType(source, R.id.supervisor_phone, "field 'supervisorPhone'", TextView.class);
    target.supervisorEmailContainer = Utils.findRequiredView(source, R.id.supervisor_email_container, "field 'supervisorEmailContainer'");
    target.supervisorEmail = Utils.findRequiredViewAsType(source, R.id.supervisor_email, "field 'supervisorEmail'", TextView.class);
    target.advisorName = Utils.findRequiredViewAsType(source, R.id.advisor_name, "field 'advisorName'", TextView.class);
    target.advisorEmail = Utils.findRequiredViewAsType(source, R.id.advisor_email, "field 'advisorEmail'", TextView.class);
    target.advisorPhone = Utils.findRequiredViewAsType(source, R.id.advisor_phone, "field 'advisorPhone'", TextView.class);
    target.specialistName = Utils.findRequiredViewAsType(source, R.id.specialist_name, "field 'specialistName'", TextView.class);
    target.specialistEmail = Utils.findRequiredViewAsType(source, R.id.specialist_email, "field 'specialistEmail'", TextView.class);
    target.specialistPhone = Utils.findRequiredViewAsType(source, R.id.specialist_phone, "field 'specialistPhone'", TextView.class);
    target.specialistPhoneContainer = Utils.findRequiredView(source, R.id.specialist_phone_container, "field 'specialistPhoneContainer'");
    target.website = Utils.findRequiredViewAsType(source, R.id.site_website, "field 'website'", TextView.class);
    target.websiteContainer = Utils.findRequiredView(source, R.id.website_container, "field 'websiteContainer'");
    target.facultyAdvisorContainer = Utils.findRequiredView(source, R.id.faculty_advisor_container, "field 'facultyAdvisorContainer'");
    // The map view is fetched once as a plain View for the listener and then cast for the field,
    // so both refer to the same view.
    view = Utils.findRequiredView(source, R.id.facility_address_map, "field 'facilityAddressMap' and method 'onMapClick'");
    target.facilityAddressMap = Utils.castView(view, R.id.facility_address_map, "field 'facilityAddressMap'", KalturaImage.class);
    view2131362045 = view;
    // The debouncing listener ignores a second click that arrives before the first has been
    // handled, so a quick double tap calls onMapClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMapClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PlacementPortalFacilityFragment target = this.target;
    // A second unbind fails loudly instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every bound field so the fragment keeps no reference to views after its view is gone.
    target.facilityAddress = null;
    target.supervisorName = null;
    target.supervisorTitle = null;
    target.supervisorPhoneContainer = null;
    target.supervisorPhone = null;
    target.supervisorEmailContainer = null;
    target.supervisorEmail = null;
    target.advisorName = null;
    target.advisorEmail = null;
    target.advisorPhone = null;
    target.specialistName = null;
    target.specialistEmail = null;
    target.specialistPhone = null;
    target.specialistPhoneContainer = null;
    target.website = null;
    target.websiteContainer = null;
    target.facultyAdvisorContainer = null;
    target.facilityAddressMap = null;

    // The listener captured the fragment, so removing it stops the map view from calling back into
    // a released fragment.
    view2131362045.setOnClickListener(null);
    view2131362045 = null;
  }
}
