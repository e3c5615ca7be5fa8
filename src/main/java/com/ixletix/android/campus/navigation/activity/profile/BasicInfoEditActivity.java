/*
 * Lets the user edit the first name, last name, city, state and country held in a
 * BasicInformationDTO, then hands the edited object back to the caller. onCreate restores the DTO
 * from saved state or the launching intent, builds the code and name lists for the spinners, sets
 * field visibility from the login, and calls setData to fill the views. onClick copies the views
 * back into the same DTO, checks the last name when it is editable, starts the profile update and
 * finishes with the DTO as the result. onSaveInstanceState packs the DTO so a recreated activity
 * takes the saved-state path.
 */
package com.ixletix.android.campus.navigation.activity.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.network.HandledDataRequestCallback;
import com.ixletix.android.campus.network.dto.BaseResponse;
import com.ixletix.android.campus.network.dto.BasicInformationDTO;
import com.ixletix.android.campus.network.dto.StatusDTO;
import com.ixletix.android.campus.ui.base.activity.AbstractToolsActivity;
import com.ixletix.android.campus.util.CampusLogger;
import com.zalnevex.autobundle.AutoBundle;
import com.zalnevex.autobundle.AutoBundleField;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An Activity class for editing the basic information
 */
public class BasicInfoEditActivity extends AbstractToolsActivity implements View.OnClickListener {
    public static final int ACTION_EDIT_BASIC_DATA = 301;

    private static final String TAG = BasicInfoEditActivity.class.getSimpleName();

    /**
     * User data
     */
    @AutoBundleField
    public BasicInformationDTO mUserData;

    /**
     * First and last name EditText in the UI
     */
    @BindView(R.id.first_name_field) protected EditText mFirstNameView;
    /**
     * Only one of this input and mLastNameView is visible; onCreate picks between them using the
     * login's canEditLastName().
     */
    @BindView(R.id.last_name_field) protected EditText mLastNameInputView;

    /**
     * Last name TextView in the UI
     */
    @BindView(R.id.last_name) protected TextView mLastNameView;

    /**
     * Spinner to select the state and country in the UI
     */
    @BindView(R.id.state_spinner) protected Spinner mStateSelectSpinner;
    /**
     * Its positions index both mCountries, which it displays, and mCountryCodes, which onClick
     * saves.
     */
    @BindView(R.id.country_spinner) protected Spinner mCountrySelectSpinner;

    /**
     * EditText for entering the city of the user
     */
    @BindView(R.id.city_field) protected EditText mCityView;

    /**
     * View for state and city labels
     */
    @BindView(R.id.city_label) protected View mCityLabelView;
    @BindView(R.id.state_label) protected View mStateLabelView;

    /**
     * State codes with an empty first entry, so spinner position 0 means no state; position i here
     * and in mStateNames is the same state.
     */
    private List<String> mStates;
    private List<String> mStateNames;
    private List<String> mCountries;
    /**
     * Country codes in the same order as mCountries; onClick stores the code at the selected
     * spinner position.
     */
    private List<String> mCountryCodes;

    /**
     * Maps alternative country names to country codes
     */
    private Map<String, String> mDuplicateCountryMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_basic_info_edit);

        ButterKnife.bind(this);

        // Saved state wins over the intent, so a recreated activity keeps the DTO as it was
        // packed. The Bundle form throws IllegalStateException when mUserData is absent, while an
        // intent with no extras leaves mUserData null.
        if (savedInstanceState != null) {
            BasicInfoEditActivityAutoBundle.bind(this, savedInstanceState);
        } else {
            BasicInfoEditActivityAutoBundle.bind(this, getIntent());
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayOptions(4);
        }

        // Inflated without a parent and handed to the toolbar; clicks on it arrive in onClick with
        // id R.id.toolbar_save.
        View mSaveButtonView = LayoutInflater.from(this).inflate(
                R.layout.toolbar_profile_save_button, null, false);
        ((TextView) mSaveButtonView.findViewById(R.id.text)).setText(R.string.profile_save);
        addToolbarButton(mSaveButtonView, R.id.toolbar_save, this);

        // Initialize the lists of states and countries
        mStates = new ArrayList<>();
        // Example: codes [X, Y] become ["", X, Y], so spinner position 2 maps to Y and position 0
        // maps to the empty string.
        mStates.add("");
        mStates.addAll(Arrays.asList(getResources().getStringArray(R.array.state_codes)));
        mStateNames = new ArrayList<>();
        mStateNames.add("");
        mStateNames.addAll(Arrays.asList(getResources().getStringArray(R.array.state_names)));
        mCountries = Arrays.asList(getResources().getStringArray(R.array.country));
        mCountryCodes = Arrays.asList(getResources().getStringArray(R.array.country_codes));

        // Must run before setData, which reads the map to normalise the incoming country.
        loadDuplicateCountryMap();

        // The closed spinner shows the state code, and the drop-down shows the matching name from
        // mStateNames.
        mStateSelectSpinner.setAdapter(new StateSelectAdapter(this, mStates, mStateNames));
        // No drop-down list is given, so both the closed spinner and its drop-down show the
        // country name.
        mCountrySelectSpinner.setAdapter(new StateSelectAdapter(this, mCountries));

        // State and city are shown depending on the login settings
        mStateSelectSpinner.setVisibility((getLogin() != null && getLogin().showCityState())
                ? View.VISIBLE : View.GONE);
        // The same condition applies to the label, city field and city label, so all four show or
        // hide together; a null login hides them.
        mStateLabelView.setVisibility((getLogin() != null && getLogin().showCityState())
                ? View.VISIBLE : View.GONE);
        mCityView.setVisibility((getLogin() != null && getLogin().showCityState())
                ? View.VISIBLE : View.GONE);
        mCityLabelView.setVisibility((getLogin() != null && getLogin().showCityState())
                ? View.VISIBLE : View.GONE);

        // Editing of lastname is shown depending on the login settings
        mLastNameInputView.setVisibility(
                (getLogin() != null && getLogin().canEditLastName())
                        ? View.VISIBLE : View.GONE);
        // This is the inverse of the input's condition, so the read-only last name shows whenever
        // editing is off, including when there is no login.
        mLastNameView.setVisibility(
                (getLogin() == null || !getLogin().canEditLastName())
                        ? View.VISIBLE : View.GONE);

        // Set the user data
        setData();
    }

    /**
     * Load the map of duplicate country names to country codes
     */
    private void loadDuplicateCountryMap() {
        // The two arrays are read in step by index, so the codes array needs at least as many
        // entries as the names array; a name listed twice keeps its last code.
        String[] duplicateCountryArr = getResources().getStringArray(R.array.duplicate_country);
        String[] duplicateCountryCodeArr
                = getResources().getStringArray(R.array.duplicate_country_codes);
        mDuplicateCountryMap = new HashMap<>();

        for (int i = 0; i < duplicateCountryArr.length; ++i) {
            mDuplicateCountryMap.put(duplicateCountryArr[i], duplicateCountryCodeArr[i]);
        }
    }

    /**
     * Load the provided information into the respective views
     */
    private void setData() {
        // Nothing is filled in, and the views keep their layout defaults.
        if (mUserData == null) {
            CampusLogger.logE(TAG, "Empty user's data");
        } else {
            mFirstNameView.setText(mUserData.firstname != null ? mUserData.firstname : "");
            mLastNameView.setText(mUserData.lastname != null ? mUserData.lastname : "");
            // Both last-name views get the value, since either may be the visible one; null fields
            // show as empty text.
            mLastNameInputView.setText(mUserData.lastname != null ? mUserData.lastname : "");

            mCityView.setText(mUserData.city != null ? mUserData.city : "");

            // Selects only a known code; otherwise the spinner stays at position 0, the empty
            // entry. Example: a state at index 5 of mStates selects position 5.
            if (!TextUtils.isEmpty(mUserData.state) && mStates.contains(mUserData.state)) {
                mStateSelectSpinner.setSelection(mStates.indexOf(mUserData.state));
            }

            // This is decided from the session only when user data exists; no country label is
            // toggled here.
            mCountrySelectSpinner.setVisibility(
                    (getCampusConfig().getSession() != null
                            && getCampusConfig().getSession().showCountry())
                            ? View.VISIBLE : View.GONE);

            if (!TextUtils.isEmpty(mUserData.country)) {
                // This overwrites the country on the held DTO itself, so the DTO carries the code
                // from here on.
                if (mDuplicateCountryMap.containsKey(mUserData.country)) {
                    // If country is in the duplicate naming, convert it to country code
                    mUserData.country = mDuplicateCountryMap.get(mUserData.country);
                }

                // Tries the value as a code first, then as a name: a code at index 10 of
                // mCountryCodes selects position 10. A value that matches neither leaves the
                // spinner at its first position.
                if (mCountryCodes.contains(mUserData.country) || mCountries.contains(mUserData.country)) {
                    mCountrySelectSpinner.setSelection(
                            mCountryCodes.contains(mUserData.country)
                                    ? mCountryCodes.indexOf(mUserData.country) :
                                    mCountries.indexOf(mUserData.country));
                }
            }
        }
    }

    @Override
    protected void loadData() {
        // no-op
    }

    @Override
    public void setEmptyView(String noDataText) {
        // no-op
    }

    @Override
    public void onClick(View v) {
        // If the save button is clicked
        if (v.getId() == R.id.toolbar_save) {
            // The DTO from the bundle is changed in place, and the same object goes back in the
            // result.
            mUserData.firstname = mFirstNameView.getText().toString();
            mUserData.city = mCityView.getText().toString();
            // The selected item is the state code, or the empty string when position 0 is
            // selected.
            mUserData.state = (String) mStateSelectSpinner.getSelectedItem();
            // Whatever form the country arrived in, the saved value is the code at the selected
            // position.
            mUserData.country = mCountryCodes.get(mCountrySelectSpinner.getSelectedItemPosition());

            // Read even when the input is hidden; setData filled it with the current last name, so
            // that value carries over.
            mUserData.lastname = mLastNameInputView.getText().toString();

            // The empty check applies only when the last name is editable. On failure a toast
            // shows and the activity stays open, with the DTO already changed in memory.
            if (getLogin() != null && getLogin().canEditLastName()
                    && TextUtils.isEmpty(mUserData.lastname)) {
                Toast.makeText(this, R.string.profile_edit_last_name_empty_error,
                        Toast.LENGTH_LONG).show();
            } else {
                // The success callback does nothing, and the activity finishes right away without
                // waiting for the response.
                CampusConfig.getInstance(BasicInfoEditActivity.this).updateUserProfile(
                        true, mUserData, new HandledDataRequestCallback<BaseResponse<StatusDTO>>() {
                            @Override
                            public void onSuccess(BaseResponse<StatusDTO> result) {
                            }
                        });
                Intent intent = new Intent();
                intent.putExtra("extra_profile", mUserData);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores mUserData so onCreate can rebuild from saved state; pack throws
        // IllegalStateException if it is null.
        AutoBundle.pack(this, outState);
    }

    /**
     * An adapter for the states and country select Spinner views
     */
    private class StateSelectAdapter extends ArrayAdapter<String> {
        private List<String> dropDownItems;

        public StateSelectAdapter(Context context, List<String> items) {
            // The resource id is 0 because both getView and getDropDownView inflate their own
            // layouts.
            super(context, 0, items);
        }

        public StateSelectAdapter(Context context, List<String> items, List<String> dropDownItems) {
            super(context, 0, items);
            this.dropDownItems = dropDownItems;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            final View view;
            // A recycled row is reused only if it carries the DROPDOWN tag, so rows built with
            // getView's layout are never mixed in.
            if (convertView != null && convertView.getTag().toString().equals("DROPDOWN")) {
                view = convertView;
            } else {
                view = getLayoutInflater().inflate(R.layout.toolbar_spinner_item_dropdown, parent, false);
                view.setTag("DROPDOWN");
            }

            TextView textView = (TextView) view.findViewById(android.R.id.text1);
            // Falls back to the item itself when there is no label list or the list is too short
            // for the position.
            textView.setText(dropDownItems != null && dropDownItems.size() > position
                    ? dropDownItems.get(position)
                    : getItem(position));
            return view;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final View view;
            if (convertView != null && convertView.getTag().toString().equals("NON_DROPDOWN")) {
                view = convertView;
            } else {
                view = getLayoutInflater().inflate(R.layout.view_spinner_item,
                        parent, false);
                view.setTag("NON_DROPDOWN");
            }

            TextView textView = (TextView) view.findViewById(android.R.id.text1);
            // Shows the item itself, which is the state code or the country name.
            textView.setText(getItem(position));
            return view;
        }
    }
}
