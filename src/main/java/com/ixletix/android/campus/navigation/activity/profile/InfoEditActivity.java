/*
 * Shows and edits a user's contact fields, the first personal and educational information entries,
 * and preferred and additional weekly availability, all held in one BasicInformationDTO. onCreate
 * restores the DTO from saved state or the intent and finishes at once if none is found. It adds a
 * save button only for the profile's own user, then calls setData to fill the views. Saving copies
 * every view back into the same DTO, rebuilds its availability, starts the profile update and
 * returns the DTO as the activity result. Both onSaveInstanceState overloads pack the DTO, so
 * recreation rebuilds the views from it.
 */
package com.ixletix.android.campus.navigation.activity.profile;

import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.model.profile.ContactAvailability;
import com.ixletix.android.campus.network.HandledDataRequestCallback;
import com.ixletix.android.campus.network.dto.BaseResponse;
import com.ixletix.android.campus.network.dto.BasicInformationDTO;
import com.ixletix.android.campus.network.dto.LoginResponse;
import com.ixletix.android.campus.network.dto.StatusDTO;
import com.ixletix.android.campus.ui.base.activity.AbstractToolsActivity;
import com.ixletix.android.campus.view.profile.MultiSectionInformationView;
import com.ixletix.android.campus.view.profile.WeekDaySelectView;
import com.zalnevex.autobundle.AutoBundle;
import com.zalnevex.autobundle.AutoBundleField;

import java.util.Map;

/**
 * An Activity class for editing the personal, educational and availability information of the user
 */
public class InfoEditActivity extends AbstractToolsActivity implements View.OnClickListener {
    public static final int ACTION_EDIT_DATA = 302;

    /**
     * User profile data
     */
    @AutoBundleField public BasicInformationDTO mUserProfile;

    /**
     * TextViews for showing courses and social groups information
     */
    @BindView(R.id.courses_field) protected TextView mCoursesFieldView;
    @BindView(R.id.social_groups_field) protected TextView mSocialGroupsFieldView;

    /**
     * Labels for the courses and social groups information
     */
    @BindView(R.id.courses_label) protected View mCoursesLabelView;
    @BindView(R.id.social_groups_label) protected View mSocialGroupsLabelView;

    /**
     * EditText views for entering the user's contact information
     */
    @BindView(R.id.website_field) protected EditText mWebsiteInput;
    @BindView(R.id.phone_field) protected EditText mPhoneInput;
    @BindView(R.id.linkedin_field) protected EditText mLinkedInInput;
    @BindView(R.id.twitter_field) protected EditText mTwitterInput;
    @BindView(R.id.skype_field) protected EditText mSkypeInput;
    @BindView(R.id.gtalk_field) protected EditText mGtalkInput;
    @BindView(R.id.yahoo_field) protected EditText mYahooField;
    @BindView(R.id.msn_field) protected EditText mMsnInput;
    @BindView(R.id.aim_field) protected EditText mAimInput;

    /**
     * EditText views for entering the user's email information
     */
    @BindView(R.id.email_field) protected EditText mEmailInput;

    /**
     * Views for the user's personal and educational information
     */
    @BindView(R.id.personal_information_view) protected MultiSectionInformationView mPersonalInformationView;
    /**
     * Each of these views edits only entry 0 of its DTO array.
     */
    @BindView(R.id.educational_information_view) protected MultiSectionInformationView mEducationalInformationView;

    /**
     * TextViews for showing personal and educational information group titles
     */
    @BindView(R.id.personal_information_title_view) protected TextView mPersonalInformationTitleView;
    @BindView(R.id.educational_information_title_view) protected TextView mEducationalInformationTitleView;

    /**
     * Views for selecting preferred and additional availability
     */
    @BindView(R.id.preferred_availability_select) protected WeekDaySelectView mPreferredAvailabilitySelect;
    /**
     * Enabled only while the preferred selector has at least one day chosen; the listener is set
     * in onCreate.
     */
    @BindView(R.id.additional_availability_select) protected WeekDaySelectView mAdditionalAvailabilitySelect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_info_edit);

        ButterKnife.bind(this);

        // Saved state comes first, so a recreated activity uses the packed DTO rather than the
        // intent's.
        if (savedInstanceState != null) {
            AutoBundle.bind(this, savedInstanceState);
        } else {
            AutoBundle.bind(this);
        }

        // With no profile the activity closes, and none of the setup in the else branch runs.
        if (mUserProfile == null) {
            finish();
        } else {
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayOptions(4);
            }

            // Only the profile's own user gets the save button, and saveAndFinish is reachable
            // only through it.
            if (isSameUser(mUserProfile.userid)) {
                View mSaveButtonView = LayoutInflater.from(this).inflate(
                        R.layout.toolbar_profile_save_button, null, false);
                ((TextView) mSaveButtonView.findViewById(R.id.text)).setText(R.string.profile_save);
                addToolbarButton(mSaveButtonView, R.id.toolbar_save, this);
            }

            // Enable additional availability select when a preferred availability is selected
            mPreferredAvailabilitySelect.setOnDaySelectionStateChangeListener(
                    count -> mAdditionalAvailabilitySelect.setEnabled(count > 0));

            // Their rows repeat view ids, so a restored state would land in every row alike.
            mPersonalInformationView.setSaveFromParentEnabled(false);
            mEducationalInformationView.setSaveFromParentEnabled(false);
            mPreferredAvailabilitySelect.setSaveFromParentEnabled(false);
            mAdditionalAvailabilitySelect.setSaveFromParentEnabled(false);
            // Runs after saving is disabled for the four views, so after recreation their content
            // comes from mUserProfile rather than from their own saved state.
            setData();
        }
    }

    /**
     * Load the provided user data into their respective views
     */
    private void setData() {
        if (mUserProfile != null) {
            // Contact values go in as they are; null shows as empty text.
            mWebsiteInput.setText(mUserProfile.contact_url);
            mPhoneInput.setText(mUserProfile.contact_phone);

            mEmailInput.setText(mUserProfile.contact_email);

            mLinkedInInput.setText(mUserProfile.contact_linkedin);
            mTwitterInput.setText(mUserProfile.contact_twitter);
            mSkypeInput.setText(mUserProfile.contact_skype);
            mGtalkInput.setText(mUserProfile.contact_gtalk);
            mYahooField.setText(mUserProfile.contact_yahoo);
            mMsnInput.setText(mUserProfile.contact_msn);
            mAimInput.setText(mUserProfile.contact_aim);

            // Only the first personal_info entry is loaded; any others are neither shown nor
            // changed.
            if (mUserProfile.hasPersonalInformation()) {
                mPersonalInformationView.setInformation(mUserProfile.personal_info[0]);
            }

            if (mUserProfile.hasEducationalInformation()) {
                mEducationalInformationView.setInformation(mUserProfile.educational_info[0]);
            }

            // Empty or null text is passed through as is. Other text is parsed as HTML and shown
            // plain, so "<b>Math</b>" appears as Math.
            mCoursesFieldView.setText(TextUtils.isEmpty(mUserProfile.courses)
                    ? mUserProfile.courses
                    : Html.fromHtml(mUserProfile.courses).toString());
            mSocialGroupsFieldView.setText(TextUtils.isEmpty(mUserProfile.social_groups)
                    ? mUserProfile.social_groups
                    : Html.fromHtml(mUserProfile.social_groups).toString());

            // The label and field hide together when the text is empty or null.
            mCoursesLabelView.setVisibility(
                    TextUtils.isEmpty(mUserProfile.courses) ? View.GONE : View.VISIBLE);
            mCoursesFieldView.setVisibility(
                    TextUtils.isEmpty(mUserProfile.courses) ? View.GONE : View.VISIBLE);
            mSocialGroupsLabelView.setVisibility(
                    TextUtils.isEmpty(mUserProfile.social_groups) ? View.GONE : View.VISIBLE);
            mSocialGroupsFieldView.setVisibility(
                    TextUtils.isEmpty(mUserProfile.social_groups) ? View.GONE : View.VISIBLE);

            // Without a session or categories, both titles keep their layout text.
            LoginResponse login = getCampusConfig().getSession();

            if (login != null && login.hasUserInfoCategories()) {
                // Keys are numeric category ids; a missing key leaves that title as it was.
                Map<Integer, String> categories = login.getUserInfoCategories();

                // Category 3 holds the personal information title
                if (categories.containsKey(3)) {
                    mPersonalInformationTitleView.setText(
                            categories.get(3));
                }

                // Category 5 holds the educational information title
                if (categories.containsKey(5)) {
                    mEducationalInformationTitleView.setText(
                            categories.get(5));
                }

            }

            // Availability is loaded whether or not the session has info categories.
            if (mUserProfile.hasAvailability()) {
                // The DTO's stored availability is converted once and split between the two
                // selectors.
                ContactAvailability contactAvailability
                        = mUserProfile.getConvertedContactAvailability();
                mPreferredAvailabilitySelect.setAvailability(
                        contactAvailability.getPreferredAvailability());
                mAdditionalAvailabilitySelect.setAvailability(
                        contactAvailability.getAdditionalAvailability());
            }
        }
    }

    /**
     * No-op: everything shown comes from the bundled DTO.
     */
    @Override
    protected void loadData() {
    }

    @Override
    public void setEmptyView(String noDataText) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.toolbar_save) {
            saveAndFinish();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        // Covers the persistable save path and packs into outState just as the one-argument
        // overload does.
        super.onSaveInstanceState(outState, outPersistentState);
        AutoBundle.pack(this, outState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores mUserProfile so onCreate takes the saved-state branch on recreation.
        AutoBundle.pack(this, outState);
    }

    private void saveAndFinish() {
        // Each field is read back unconditionally; an emptied input stores an empty string, not
        // null.
        mUserProfile.contact_url = mWebsiteInput.getText().toString();
        mUserProfile.contact_phone = mPhoneInput.getText().toString();

        mUserProfile.contact_linkedin = mLinkedInInput.getText().toString();
        mUserProfile.contact_twitter = mTwitterInput.getText().toString();
        mUserProfile.contact_skype = mSkypeInput.getText().toString();
        mUserProfile.contact_gtalk = mGtalkInput.getText().toString();
        mUserProfile.contact_yahoo = mYahooField.getText().toString();
        mUserProfile.contact_msn = mMsnInput.getText().toString();
        mUserProfile.contact_aim = mAimInput.getText().toString();

        mUserProfile.contact_email = mEmailInput.getText().toString();

        // Overwrites the first entry in place, only when the array is non-null and non-empty.
        if (mUserProfile.personal_info != null && mUserProfile.personal_info.length > 0) {
            // Replaces the first entry with the view's current content. When the array is null or
            // empty, the view's edits are dropped.
            mUserProfile.personal_info[0] = mPersonalInformationView.getInformation();
        }
        if (mUserProfile.educational_info != null && mUserProfile.educational_info.length > 0) {
            mUserProfile.educational_info[0] = mEducationalInformationView.getInformation();
        }

        // A fresh object built from both selectors is stored on the DTO and also passed to the
        // update request.
        ContactAvailability contactAvailability = new ContactAvailability();
        contactAvailability.setPreferredAvailability(
                mPreferredAvailabilitySelect.getAvailability());
        contactAvailability.setAdditionalAvailability(
                mAdditionalAvailabilitySelect.getAvailability());
        mUserProfile.setAvailabilityFrom(contactAvailability);

        // The success callback is empty, and the activity finishes right after starting the
        // request without waiting for a response.
        getCampusConfig().updateUserProfile(false, true, mUserProfile,
                contactAvailability,
                new HandledDataRequestCallback<BaseResponse<StatusDTO>>() {
                    @Override
                    public void onSuccess(BaseResponse<StatusDTO> result) {
                    }
                });
        Intent intent = new Intent();
        // Uses the same "extra_profile" key that BasicInfoEditActivity uses for its result.
        intent.putExtra("extra_profile", mUserProfile);
        setResult(RESULT_OK, intent);
        finish();
    }
}
