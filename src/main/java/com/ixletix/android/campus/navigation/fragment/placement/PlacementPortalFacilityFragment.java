/*
 * Shows one site of one placement, chosen by the two positions that
 * PlacementPortalFacilityFragmentAutoBundle.bind fills in onCreate, and reads every text from
 * PlacementPortalHelper.getInstance(). onViewCreated binds the views and then runs loadData.
 * loadData fills the address and a static map image, the site's supervisor, the placement's
 * specialist and faculty advisor, and the site link, and setTextOrHide hides each optional row
 * whose value is empty. The plain address kept in mMapAddress is what a map tap hands to a
 * PlacementPortalActivity host. onDestroyView releases the bindings.
 */
package com.ixletix.android.campus.navigation.fragment.placement;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.apollo.fragment.SitesDetails;
import com.ixletix.android.campus.navigation.activity.PlacementPortalActivity;
import com.ixletix.android.campus.ui.base.fragment.BaseFragment;
import com.ixletix.android.campus.util.KalturaImage;
import com.ixletix.android.campus.util.PlacementPortalHelper;
import com.zalnevex.autobundle.AutoBundleField;

/**
 * One facility (site) card of a placement: the site address with a static map, the site's
 * preceptor (supervisor of the same slot), the placement specialist, the faculty advisor and the
 * site website. Everything is read from the data PlacementPortalHelper already holds.
 */
public class PlacementPortalFacilityFragment extends BaseFragment {

    /**
     * Index of the placement in the helper's data; it also picks the page title and the specialist
     * and advisor shown.
     */
    @AutoBundleField
    public int mPlacementPosition;

    /**
     * Index of the site within that placement, used together with mPlacementPosition for every
     * site and supervisor lookup.
     */
    @AutoBundleField
    public int mFacilityPosition;

    @BindView(R.id.facility_address) protected TextView facilityAddress;
    @BindView(R.id.facility_address_map) protected KalturaImage facilityAddressMap;

    @BindView(R.id.preceptor_name) protected TextView supervisorName;
    @BindView(R.id.preceptor_title) protected TextView supervisorTitle;
    /**
     * The row that holds the phone text; setTextOrHide hides this whole row, not only the text.
     */
    @BindView(R.id.supervisor_phone_container) protected View supervisorPhoneContainer;
    @BindView(R.id.supervisor_phone) protected TextView supervisorPhone;
    @BindView(R.id.supervisor_email_container) protected View supervisorEmailContainer;
    @BindView(R.id.supervisor_email) protected TextView supervisorEmail;

    /**
     * Hidden as a whole when the advisor's name is empty, whatever the email and phone hold.
     */
    @BindView(R.id.faculty_advisor_container) protected View facultyAdvisorContainer;
    @BindView(R.id.advisor_name) protected TextView advisorName;
    @BindView(R.id.advisor_email) protected TextView advisorEmail;
    @BindView(R.id.advisor_phone) protected TextView advisorPhone;

    @BindView(R.id.specialist_name) protected TextView specialistName;
    @BindView(R.id.specialist_email) protected TextView specialistEmail;
    @BindView(R.id.specialist_phone_container) protected View specialistPhoneContainer;
    @BindView(R.id.specialist_phone) protected TextView specialistPhone;

    @BindView(R.id.website_container) protected View websiteContainer;
    @BindView(R.id.site_website) protected TextView website;

    private Unbinder mUnbinder;
    /**
     * Reset on each loadData; an empty value both hides the map and makes onMapClick do nothing.
     */
    private String mMapAddress;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PlacementPortalFacilityFragmentAutoBundle.bind(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_placement_facility, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mUnbinder = ButterKnife.bind(this, view);
        loadData(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mUnbinder.unbind();
    }

    @Override
    protected String getTitle() {
        // The title comes from the placement, so every facility page of one placement shows the
        // same one.
        return PlacementPortalHelper.getInstance().getPlacementTitle(mPlacementPosition);
    }

    @Override
    public void loadData(Bundle savedInstanceState) {
        PlacementPortalHelper helper = PlacementPortalHelper.getInstance();
        // May be null; the website line at the end checks for that, while the address calls pass
        // it on unchanged.
        SitesDetails site = helper.getSite(mPlacementPosition, mFacilityPosition);

        // Site: name and address as text, the address alone for the map and its actions.
        facilityAddress.setText(helper.getSiteAddress(site, true));
        mMapAddress = helper.getSiteAddress(site, false);
        // Without an address no map URL is built and the image view is set to GONE.
        if (!TextUtils.isEmpty(mMapAddress)) {
            facilityAddressMap.setImageUrl(helper.getStaticMapUrl(mMapAddress),
                    CampusConfig.getInstance(getActivity()).getImageLoader());
            facilityAddressMap.setVisibility(View.VISIBLE);
        } else {
            facilityAddressMap.setVisibility(View.GONE);
        }

        // Site N is supervised by supervisor N.
        supervisorName.setText(helper.getSupervisorName(mPlacementPosition, mFacilityPosition));
        // Passing the text view as its own container hides just that line when the credentials are
        // empty.
        setTextOrHide(supervisorTitle, supervisorTitle, helper.getSupervisorCredentials(mPlacementPosition, mFacilityPosition));
        setTextOrHide(supervisorPhoneContainer, supervisorPhone, helper.getSupervisorPhone(mPlacementPosition, mFacilityPosition));
        setTextOrHide(supervisorEmailContainer, supervisorEmail, helper.getSupervisorEmail(mPlacementPosition, mFacilityPosition));

        // The specialist's name is always set and never hidden, unlike the email and phone below
        // it.
        specialistName.setText(helper.getSpecialistName(mPlacementPosition));
        setTextOrHide(specialistEmail, specialistEmail, helper.getSpecialistEmail(mPlacementPosition));
        setTextOrHide(specialistPhoneContainer, specialistPhone, helper.getSpecialistPhone(mPlacementPosition));

        String advisor = helper.getAdvisorName(mPlacementPosition);
        // An empty name hides the whole block, yet email and phone are still set or hidden inside
        // it, so their state is current when a later load shows the block.
        facultyAdvisorContainer.setVisibility(TextUtils.isEmpty(advisor) ? View.GONE : View.VISIBLE);
        advisorName.setText(advisor);
        setTextOrHide(advisorEmail, advisorEmail, helper.getAdvisorEmail(mPlacementPosition));
        setTextOrHide(advisorPhone, advisorPhone, helper.getAdvisorPhone(mPlacementPosition));

        setTextOrHide(websiteContainer, website, site == null ? null : helper.getSiteLink(site));
    }

    @OnClick(R.id.facility_address_map)
    public void onMapClick() {
        // The host offers share, Google Maps and copy for the address.
        if (getActivity() instanceof PlacementPortalActivity && !TextUtils.isEmpty(mMapAddress)) {
            ((PlacementPortalActivity) getActivity()).mapClick(mMapAddress);
        }
    }

    /**
     * Visibility is set in both branches, so a row hidden by one loadData comes back on a later
     * one that has text. Example: a phone of null or "" makes the row GONE and leaves the old text
     * in place; "555 0100" is written and the row turns VISIBLE.
     */
    private static void setTextOrHide(View container, TextView textView, String text) {
        if (TextUtils.isEmpty(text)) {
            container.setVisibility(View.GONE);
        } else {
            textView.setText(text);
            container.setVisibility(View.VISIBLE);
        }
    }
}
