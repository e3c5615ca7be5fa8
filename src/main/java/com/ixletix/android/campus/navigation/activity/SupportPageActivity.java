/*
 * Shows support contacts, the app version, and links to the terms and privacy pages. onCreate
 * takes the SupportService from the config and closes the screen when there is none. Otherwise it
 * fills phone and email either from the service's plain values or from its support text, a JSON
 * map of labels to contacts. loadData then asks the server for a SupportDTO unless the
 * KEY_NO_REQUESTS extra was set, and setData shows its phone and email, falling back to the
 * support text map for any that are empty. Pull to refresh repeats loadData, and setLoading also
 * stops the refresh spinner.
 */
package com.ixletix.android.campus.navigation.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.fasterxml.jackson.core.type.TypeReference;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.model.SupportInfo;
import com.ixletix.android.campus.model.network.SupportService;
import com.ixletix.android.campus.navigation.RoutingManager;
import com.ixletix.android.campus.network.ActivityHandledDataRequestCallback;
import com.ixletix.android.campus.network.dto.support.SupportDTO;
import com.ixletix.android.campus.network.error.EmptyResultException;
import com.ixletix.android.campus.network.json.JsonMapper;
import com.ixletix.android.campus.ui.base.activity.BaseActivity;
import com.ixletix.android.campus.util.CampusLogger;
import com.ixletix.android.campus.view.CustomTextView;

import java.io.IOException;
import java.util.Map;

import me.zhanghai.android.materialprogressbar.IndeterminateHorizontalProgressDrawable;

/**
 * Shows the support page of the app, displaying a list of contacts.
 */
public class SupportPageActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
	private static final String TAG = SupportPageActivity.class.getSimpleName();

	/**
	 * Boolean intent extra that hides the terms and privacy links and keeps loadData off the
	 * network.
	 */
	public static final String KEY_NO_REQUESTS = "no_requests";

	@BindView(R.id.support_phone)
	protected CustomTextView mSupportPhone;

	@BindView(R.id.support_email)
	protected CustomTextView mSupportEmail;

	@BindView(R.id.support_timings)
	protected CustomTextView mSupportTimings;

	@BindView(R.id.support_timings_container)
	protected View mSupportTimingsContainer;

	@BindView(R.id.support_timings_label)
	protected CustomTextView mSupportTimingsLabel;

	@BindView(R.id.support_terms)
	protected CustomTextView mSupportTerms;

	@BindView(R.id.support_privacy)
	protected CustomTextView mSupportPrivacy;

	@BindView(R.id.loading)
	protected ProgressBar mProgressBar;

	@BindView(R.id.swipe_refresh_layout)
	protected SwipeRefreshLayout mSwipeRefreshLayout;

	@BindView(R.id.version_number)
	protected CustomTextView mVersionNumber;

	private SupportService mSupportService;
	private boolean requestsDisabled = false;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_support_page);
		ButterKnife.bind(this);
		setNavigationIcon(R.drawable.icon_toolbar_navigation_back_light);
		setTitle(getString(R.string.title_activity_support_page));
		setTitleTextColor(ContextCompat.getColor(SupportPageActivity.this, R.color.toolbar_text_color));
		mSupportService = getCampusConfig().getSupportService();

		if (mSupportService == null) {
			// Without a service nothing is set up; the rest of onCreate runs only in the else
			// branch.
			finish();
		}
		else {
			requestsDisabled = getIntent().getBooleanExtra(KEY_NO_REQUESTS, false);
			final String supportInfoMapString = mSupportService.getSupportText();

			// The links are wired only when requests are allowed, and their URLs are read from the
			// service on each click.
			if (getIntent() != null && requestsDisabled) {
				mSupportPrivacy.setVisibility(View.GONE);
				mSupportTerms.setVisibility(View.GONE);
			}
			else {
				mSupportPrivacy.setOnClickListener(v ->
						RoutingManager.openExternalBrowser(SupportPageActivity.this, mSupportService.getPrivacyUrl()));

				mSupportTerms.setOnClickListener(view ->
						RoutingManager.openExternalBrowser(SupportPageActivity.this, mSupportService.getTermsUrl()));
			}
			// With no support text, the service's single phone and email are shown; otherwise both
			// fields come from the parsed map.
			if (supportInfoMapString == null) {
				goneIfNull(mSupportPhone, mSupportService.getPhoneNumber());
				goneIfNull(mSupportEmail, mSupportService.getEmail());
			}
			else {
				setSupportInfo(supportInfoMapString, true, true);
			}
			// Tinted indeterminate drawable for the progress bar, with its background track turned
			// off.
			final IndeterminateHorizontalProgressDrawable drawable = new IndeterminateHorizontalProgressDrawable(this);
			drawable.setTint(ContextCompat.getColor(this, R.color.app_theme));
			drawable.setShowBackground(false);

			mSwipeRefreshLayout.setOnRefreshListener(this);
			mProgressBar.setIndeterminateDrawable(drawable);

			String versionNumber = String.format(getResources().getString(R.string.support_version), "4.4.20");

			mVersionNumber.setText(versionNumber);
			Answers.getInstance().logCustom(new CustomEvent("ui.support-controller"));
		}
	}

	@Override
	protected void loadData() {
		// No request is made, so only the loading state and the refresh spinner are cleared.
		if (requestsDisabled) {
			setLoading(false);
		}
		else {
			CampusConfig.getInstance(SupportPageActivity.this).getSupport(
					new ActivityHandledDataRequestCallback<SupportDTO>(false, this, this) {
						@Override
						public void onHandledResult(SupportDTO item) {
							setData(item);
						}

						@Override
						public void onHandledException(final Exception e) {
							setLoading(false);
							// An empty server result counts as no data: setData(null) only ends
							// loading and keeps what onCreate showed. Any other failure just stops
							// loading.
							if (e instanceof EmptyResultException) {
								setData(null);
							}
						}
					});
		}
	}

	/**
	 * Populates the view with the set support information.
	 *
	 * @param supportDTO The support info item.
	 */
	private synchronized void setData(final SupportDTO supportDTO) {
		setLoading(false);
		if (supportDTO != null) {
			// These flags mark a field that the DTO left null or empty, which the support text map
			// must then fill.
			boolean showEmail = false;
			boolean showPhone = false;

			if (supportDTO.email != null && !supportDTO.email.isEmpty()) {
				mSupportEmail.setText(supportDTO.email);
			}
			else {
				showEmail = true;
			}
			if (supportDTO.phone != null && !supportDTO.phone.isEmpty()) {
				mSupportPhone.setText(supportDTO.phone);
			}
			else {
				showPhone = true;
			}
			// Without a support text the fallback values were already set in onCreate
			final String supportText = mSupportService.getSupportText();
			// Example: a DTO with an email but no phone sets only showPhone, so setSupportInfo
			// rewrites the phone field and leaves the email taken from the DTO.
			if ((showPhone || showEmail) && supportText != null) {
				setSupportInfo(supportText, showPhone, showEmail);
			}
		}
	}

	@Override
	public void setEmptyView(final String text) {
	}

	/**
	 * Sets the information from the map in a readable format.
	 *
	 * @param contactInfo A JSON string mapping labels to support contacts.
	 */
	private void setSupportInfo(final String contactInfo, boolean setPhone, boolean setEmail)
	{
		try {
			// Every backslash is stripped from the text before Jackson parses it into a map of
			// labels to SupportInfo.
			final String rep = contactInfo.replace("\\", "");
			final Map<String, SupportInfo> supportMap =
					JsonMapper.get().readValue(rep, new TypeReference<Map<String, SupportInfo>>() {
				});
			String supportPhoneString = "";
			String supportAddressString = "";
			final int size = supportMap.size();
			int iterator = 0;

			// Each entry adds a newline, then "label : phone" and "label : email", with one more
			// newline between entries. Example: entries A and B give "\nA : p1\n\nB : p2".
			for (final Map.Entry<String, SupportInfo> entry : supportMap.entrySet()) {
				supportPhoneString += "\n" + entry.getKey();
				supportAddressString += "\n" + entry.getKey();

				supportPhoneString += " : " + entry.getValue().phone;
				supportAddressString += " : " + entry.getValue().email;

				if (iterator != size - 1) {
					supportPhoneString += "\n";
					supportAddressString += "\n";
				}

				iterator++;
			}

			// Only the fields the caller flagged are replaced, so values already taken from the
			// DTO stay.
			if (setPhone) {
				goneIfNull(mSupportPhone, supportPhoneString);
			}
			if (setEmail) {
				goneIfNull(mSupportEmail, supportAddressString);
			}
		}
		catch (final IOException e) {
			goneIfNull(mSupportPhone, mSupportService.getPhoneNumber());
			goneIfNull(mSupportEmail, mSupportService.getEmail());
			CampusLogger.logE(TAG, e.getMessage());
		}
	}

	@Override
	public void onRefresh() {
		loadData();
	}

	@Override
	public void setLoading(final boolean loading) {
		super.setLoading(loading);
		// Ending a load also ends any pull-to-refresh animation; starting one leaves that
		// animation as it is.
		if (!loading) {
			mSwipeRefreshLayout.setRefreshing(false);
		}
	}
}
