/*
 * Fills the About tab from a BasicInformationDTO taken from the fragment arguments. Each row whose
 * value is empty is hidden, and the personal and educational sections are built at run time. The
 * edit button shows only when isSameUser accepts the profile's user id. It is recoloured and
 * enabled by connectivity on resume and on each ConnectionStateChangeEvent received between
 * onResume and onPause. An edit started here comes back through onActivityResult, which stores the
 * new profile in the arguments and redraws the views if they are still bound.
 */
package com.ixletix.android.campus.navigation.fragment.profile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.model.event.ConnectionStateChangeEvent;
import com.ixletix.android.campus.navigation.activity.profile.InfoEditActivityAutoBundle;
import com.ixletix.android.campus.navigation.activity.profile.ProfileActivity;
import com.ixletix.android.campus.network.dto.BasicInformationDTO;
import com.ixletix.android.campus.network.dto.InformationDTO;
import com.ixletix.android.campus.ui.base.fragment.BaseFragment;
import com.ixletix.android.campus.util.Utils;
import com.zalnevex.autobundle.AutoBundleField;

import de.greenrobot.event.EventBus;

import java.util.Map;

/**
 * "About" tab of a profile: contact details, availability, courses, social groups and the
 * personal and educational sections. On the own profile it offers the editor of these details
 * (InfoEditActivity), online only.
 */
public class ProfileAboutFragment extends BaseFragment {

    /**
     * Marks results from the info editor in onActivityResult; results with any other request code
     * reach only the superclass handler.
     */
    private static final int REQUEST_CODE_INFO_EDIT = 302;

    /**
     * Filled from the arguments by ProfileAboutFragmentAutoBundle.bind in onCreate and written
     * back by pack after an edit. While it is null, loadData leaves the inflated layout untouched
     * and the edit click does nothing.
     */
    @AutoBundleField
    public BasicInformationDTO mUserProfile;

    /**
     * The whole edit control; its label and icon are tinted together with its enabled state in
     * updateEditButtonState.
     */
    @BindView(R.id.edit_about_info) protected View mEditAboutInfoButton;
    @BindView(R.id.edit_info_label) protected TextView mEditInfoLabelView;
    @BindView(R.id.edit_info_icon) protected ImageView mEditInfoIconView;

    /**
     * Phone, email and availability have their own container ids. The website, messenger, course
     * and group rows are hidden through parentOf, so each of those TextViews must sit directly
     * inside the view that forms its row.
     */
    @BindView(R.id.phone_container) protected View mPhoneContainer;
    @BindView(R.id.profile_phone) protected TextView mProfilePhoneView;
    @BindView(R.id.email_container) protected View mEmailContainer;
    @BindView(R.id.profile_email) protected TextView mProfileEmailView;
    @BindView(R.id.profile_website) protected TextView mProfileWebsiteView;
    @BindView(R.id.availability_container) protected View mAvailabilityContainer;
    @BindView(R.id.profile_availability) protected TextView mProfileAvailabilityView;

    @BindView(R.id.profile_skype) protected TextView mProfileSkypeView;
    @BindView(R.id.profile_gtalk) protected TextView mProfileGtalkView;
    @BindView(R.id.profile_yahoo) protected TextView mProfileYahooView;
    @BindView(R.id.profile_aim) protected TextView mProfileAimView;
    @BindView(R.id.profile_msn) protected TextView mProfileMsnView;
    @BindView(R.id.profile_linkedin) protected TextView mProfileLinkedinView;
    @BindView(R.id.profile_twitter) protected TextView mProfileTwitterView;

    @BindView(R.id.profile_courses) protected TextView mProfileCoursesView;
    @BindView(R.id.profile_social_groups) protected TextView mProfileSocialGroupView;

    /**
     * Rebuilt on every loadData from the section title and field rows that addSection appends.
     */
    @BindView(R.id.multi_section_group) protected LinearLayout mMultiSectionGroup;

    /**
     * Set in onViewCreated and used in onDestroyView; onActivityResult checks it together with
     * getView() before touching views.
     */
    private Unbinder mUnbinder;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onViewCreated, because loadData reads mUserProfile.
        ProfileAboutFragmentAutoBundle.bind(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile_about, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come first, since loadData writes into the bound views.
        mUnbinder = ButterKnife.bind(this, view);
        // loadData ignores the bundle; everything shown comes from mUserProfile.
        loadData(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers only if not already registered, so repeated resumes keep a single
        // subscription.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Connectivity may have changed while paused, when no events were delivered, so the button
        // state is refreshed here.
        updateEditButtonState();
    }

    @Override
    public void onPause() {
        // Pairs with the registration in onResume; events missed while paused are covered by the
        // refresh in onResume.
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mUnbinder.unbind();
    }

    @Override
    protected String getTitle() {
        return null;
    }

    @Override
    public void loadData(Bundle savedInstanceState) {
        if (mUserProfile == null) {
            return;
        }
        // Recomputed on every load, so the button stays correct after the profile is replaced by
        // an edit.
        mEditAboutInfoButton.setVisibility(isSameUser(mUserProfile.userid) ? View.VISIBLE : View.GONE);

        setRow(mPhoneContainer, mProfilePhoneView, mUserProfile.contact_phone);
        setRow(mEmailContainer, mProfileEmailView, mUserProfile.contact_email);
        setRow(parentOf(mProfileWebsiteView), mProfileWebsiteView, mUserProfile.contact_url);
        // The DTO formats availability with this format string; an empty result hides the row like
        // any other empty value.
        setRow(mAvailabilityContainer, mProfileAvailabilityView,
                mUserProfile.getAvailabilityAsString(getString(R.string.sc_profile_availability_format)));

        setRow(parentOf(mProfileSkypeView), mProfileSkypeView, mUserProfile.contact_skype);
        setRow(parentOf(mProfileGtalkView), mProfileGtalkView, mUserProfile.contact_gtalk);
        setRow(parentOf(mProfileYahooView), mProfileYahooView, mUserProfile.contact_yahoo);
        setRow(parentOf(mProfileAimView), mProfileAimView, mUserProfile.contact_aim);
        setRow(parentOf(mProfileMsnView), mProfileMsnView, mUserProfile.contact_msn);
        setRow(parentOf(mProfileLinkedinView), mProfileLinkedinView, mUserProfile.contact_linkedin);
        setRow(parentOf(mProfileTwitterView), mProfileTwitterView, mUserProfile.contact_twitter);

        setRow(parentOf(mProfileCoursesView), mProfileCoursesView, mUserProfile.courses);
        setRow(parentOf(mProfileSocialGroupView), mProfileSocialGroupView, mUserProfile.social_groups);

        // Cleared first so that a second load, for example after an edit, does not append the
        // sections twice.
        mMultiSectionGroup.removeAllViews();
        if (mUserProfile.hasPersonalInformation()) {
            // Only the first element of the personal_info array is shown.
            addSection(R.string.sc_profile_personal_info, mUserProfile.personal_info[0]);
        }
        if (mUserProfile.hasEducationalInformation()) {
            // Likewise only educational_info[0] is used.
            addSection(R.string.sc_profile_educational_info, mUserProfile.educational_info[0]);
        }
        // Hidden when nothing was added, either because both checks failed or because addSection
        // found every active map empty.
        mMultiSectionGroup.setVisibility(mMultiSectionGroup.getChildCount() > 0 ? View.VISIBLE : View.GONE);
    }

    @OnClick(R.id.edit_about_info)
    protected void onEditAboutInfoClicked() {
        // All three conditions are checked again at click time; the profile may be null, and the
        // enabled state set on resume can lag behind connectivity.
        if (mUserProfile != null && isSameUser(mUserProfile.userid) && Utils.isOnline(getActivity())) {
            // Started from the fragment: the edited profile comes back here and, through the
            // activity's own result handling, to ProfileActivity as well.
            startActivityForResult(InfoEditActivityAutoBundle.builder(mUserProfile).build(getActivity()), REQUEST_CODE_INFO_EDIT);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The superclass gets every result first; only an OK result from the editor carrying a
        // profile extra is used.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_INFO_EDIT && resultCode == Activity.RESULT_OK
                && data != null && data.hasExtra(ProfileActivity.EXTRA_PROFILE)) {
            // Replaces the shown profile with the editor's copy.
            mUserProfile = (BasicInformationDTO) data.getSerializableExtra(ProfileActivity.EXTRA_PROFILE);
            // Kept in the arguments so that a re-created page shows the edited details too.
            if (getArguments() != null) {
                ProfileAboutFragmentAutoBundle.pack(this, getArguments());
            }
            // If the result arrives after onDestroyView, the views are not touched; the stored
            // profile is then shown by the next onViewCreated.
            if (mUnbinder != null && getView() != null) {
                loadData(null);
            }
        }
    }

    /**
     * Called by EventBus by method name for each posted ConnectionStateChangeEvent while
     * registered.
     */
    @SuppressWarnings("unused")
    public void onEvent(@NonNull ConnectionStateChangeEvent event) {
        // Skips the update when the fragment is detached or its views are gone, since the bound
        // views may already be cleared.
        if (isAdded() && getView() != null) {
            updateEditButtonState();
        }
    }

    private void updateEditButtonState() {
        // Offline the editor cannot save, so the button is greyed out like ProfileActivity's.
        boolean online = Utils.isOnline(getActivity());
        // Online uses the link colour and offline the disabled colour; the same colour is applied
        // to both the label and the icon.
        int color = ContextCompat.getColor(getActivity(), online ? R.color.link_color : R.color.disabled_button_color);
        mEditInfoLabelView.setTextColor(color);
        // SRC_IN paints the colour over the icon's opaque pixels only, keeping its shape.
        mEditInfoIconView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        mEditAboutInfoButton.setEnabled(online);
    }

    /**
     * Adds nothing, not even a title, when the active section map is empty. Otherwise it adds one
     * title and then one row per entry, in the map's iteration order. Empty values show the "not
     * specified" text instead of hiding the row.
     */
    private void addSection(@StringRes int titleRes, InformationDTO information) {
        Map<String, String> fields = information.getActiveSectionMap();
        if (fields.isEmpty()) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Inflated with the group as parent for layout params but not attached; the cast requires
        // the item layout's root to be a TextView.
        TextView title = (TextView) inflater.inflate(R.layout.item_profile_about_section, mMultiSectionGroup, false);
        title.setText(titleRes);
        mMultiSectionGroup.addView(title);
        for (Map.Entry<String, String> field : fields.entrySet()) {
            View row = inflater.inflate(R.layout.item_profile_about_field, mMultiSectionGroup, false);
            ((TextView) row.findViewById(R.id.sc_field_label)).setText(field.getKey());
            ((TextView) row.findViewById(R.id.sc_field_value)).setText(
                    TextUtils.isEmpty(field.getValue()) ? getString(R.string.sc_not_specified) : field.getValue());
            mMultiSectionGroup.addView(row);
        }
    }

    /**
     * Casts the ViewParent to View, so each row's value view must have a View as its parent.
     */
    private static View parentOf(View view) {
        return (View) view.getParent();
    }

    /**
     * A null or empty value hides the whole row. Otherwise the text is set and the row shown
     * again, because the same views are reused when loadData runs again after an edit. For
     * example, a phone number added in the editor makes a hidden row visible.
     */
    private static void setRow(View row, TextView valueView, String value) {
        if (TextUtils.isEmpty(value)) {
            row.setVisibility(View.GONE);
        } else {
            valueView.setText(value);
            row.setVisibility(View.VISIBLE);
        }
    }
}
