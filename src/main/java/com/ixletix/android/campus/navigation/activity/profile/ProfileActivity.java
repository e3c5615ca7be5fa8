/*
 * Shows one user's profile. It resolves which user id to display, fetches that user's basic
 * information, fills the header views from it and builds a tabbed pager whose pages depend on
 * whether the profile is the viewer's own, a contact's, or neither. Data flows from loadData
 * through the network callback into setData. setData is also reused after edits, contact-button
 * presses and returned activity results, so the header and the contact button stay in step with
 * mUserData. Picked or captured media either replaces the profile picture, or goes through a
 * gallery-details screen and is queued for upload, depending on mMediaUploadRequest.
 */
package com.ixletix.android.campus.navigation.activity.profile;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.model.MediaFile;
import com.ixletix.android.campus.model.event.ConnectionStateChangeEvent;
import com.ixletix.android.campus.model.event.ProfileUpdateEvent;
import com.ixletix.android.campus.model.misc.ContactAction;
import com.ixletix.android.campus.model.pubnub.PubnubTask;
import com.ixletix.android.campus.navigation.activity.gallery.ImageGalleryDetailsActivityAutoBundle;
import com.ixletix.android.campus.navigation.fragment.profile.ProfileAboutFragmentAutoBundle;
import com.ixletix.android.campus.navigation.fragment.profile.ProfileContactsFragmentAutoBundle;
import com.ixletix.android.campus.navigation.fragment.profile.ProfileMediaFragment;
import com.ixletix.android.campus.navigation.fragment.wall.WallFragment;
import com.ixletix.android.campus.network.ActivityHandledDataRequestCallback;
import com.ixletix.android.campus.network.HandledDataRequestCallback;
import com.ixletix.android.campus.network.dto.BaseResponse;
import com.ixletix.android.campus.network.dto.BasicInformationDTO;
import com.ixletix.android.campus.network.dto.StatusDTO;
import com.ixletix.android.campus.ui.base.activity.AbstractMediaSelectActivity;
import com.ixletix.android.campus.ui.base.fragment.EmptyFragment;
import com.ixletix.android.campus.ui.login.activity.LoginActivity;
import com.ixletix.android.campus.util.KalturaImage;
import com.ixletix.android.campus.util.Utils;
import com.ixletix.android.campus.util.helper.PubnubController;
import com.ixletix.android.campus.util.helper.pubnub.PubnubControllerV2;
import com.ixletix.android.campus.util.helper.pubnub.task.MediaUploadPendingTask;
import com.ixletix.android.campus.view.PagerSlidingTabStrip;
import com.zalnevex.autobundle.AutoBundleField;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/*
 * Activity managing information about user
 */

public class ProfileActivity extends AbstractMediaSelectActivity implements View.OnClickListener, PopupMenu.OnMenuItemClickListener {

	/**
	 * Intent extra key under which an edited BasicInformationDTO is returned; onActivityResult
	 * replaces mUserData with it when present.
	 */
	public static final String EXTRA_PROFILE = "extra_profile";
	/**
	 * Request code for the gallery-details screen; when media comes back with this code,
	 * handleResult queues the upload instead of opening the screen again.
	 */
	public static final int REQUEST_CODE_IMAGE_GALLERY_DETAILS = 101;
	/**
	 * Request code for the basic-info editor opened from onEditBasicInfoClick; onActivityResult
	 * treats any OK result the same way whatever the code.
	 */
	public static final int REQUEST_CODE_BASIC_INFO_EDIT = 301;
	/**
	 * Profile user id
	 */
	@AutoBundleField(required = false) public int mUserId;
	
	@BindView(R.id.root_view) protected View mRootView;
	@BindView(R.id.avatar_holder) protected View mAvatarHolder;
	@BindView(R.id.edit_basic_info) protected View mEditBasicInfoContainer;
	@BindView(R.id.add_contact_container) protected View mAddContactContainer;
	@BindView(R.id.picture_edit) protected View mProfilePictureEditButton;
	@BindView(R.id.profile_container) protected View mProfileContainer;
	@BindView(R.id.add_contact_button) protected View mContactActionButton;
	@BindView(R.id.profile_picture_loading_indicator) protected View mProfilePictureLoadingView;

	@BindView(R.id.name) protected TextView mProfileNameView;
	@BindView(R.id.city) protected TextView mProfileCityView;
	@BindView(R.id.country) protected TextView mProfileCountryView;
	@BindView(R.id.add_contact_text) protected TextView mAddContactTextView;
	@BindView(R.id.edit_info_label) protected TextView mEditInfoLabelView;

	@BindView(R.id.edit_info_icon) protected ImageView mEditInfoIconView;
	@BindView(R.id.add_contact_icon) protected ImageView mAddContactIconView;
	@BindView(R.id.picture_edit_icon) protected ImageView mPictureEditIconView;

	@BindView(R.id.profile_picture) protected KalturaImage mProfilePictureView;

	@BindView(R.id.pager) protected ViewPager mViewPager;
	@BindView(R.id.pager_title) protected PagerSlidingTabStrip mPagerSlidingTabStrip;

	/**
	 * String resource ids of the tabs in display order; each id is both the tab title and the key
	 * ProfilePageAdapter uses to choose a fragment. initPagesData rebuilds it and makes it
	 * unmodifiable whenever setData receives data.
	 */
	private List<Integer> mPages;
	/**
	 * Last loaded profile; null until the first successful fetch, and once set it makes loadData
	 * skip fetching unless a refresh is forced.
	 */
	private BasicInformationDTO mUserData;
	/**
	 * Chooses what handleResult does with picked media: true sends it to the upload flow, false
	 * makes it the new profile picture.
	 */
	private boolean mMediaUploadRequest;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile);
		ButterKnife.bind(this);

		// Restored state takes priority over the launch intent, so a recreated activity keeps the
		// user it was showing.
		if (savedInstanceState != null) {
			ProfileActivityAutoBundle.bind(this, savedInstanceState);
		} else {
			ProfileActivityAutoBundle.bind(this, getIntent());
		}

		// A missing or zero user id means the viewer's own profile, so isSelfProfile is true from
		// here on.
		if (mUserId == 0) {
			mUserId = CampusConfig.getInstance(this).getUserId();
		}

		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP);
		}
		// logout button is only shown on the own profile
		if (isSelfProfile()) {
			final View layoutButton = LayoutInflater.from(this).inflate(R.layout.view_toolbar_logout_button, null, false);
			addToolbarButton(layoutButton, R.id.toolbar_logout, this);
		}

		// With at most four tabs, three offscreen pages keeps every tab alive; from the first tab,
		// pages 1 to 3 are retained.
		mViewPager.setOffscreenPageLimit(3);
		mPagerSlidingTabStrip.setTypeface(Typeface.createFromAsset(getAssets(), "proxima_nova_regular.ttf"),
				Typeface.NORMAL);

		// City visibility is decided only here, from the login setting; setData later updates only
		// the text.
		mProfileCityView.setVisibility(getLogin() != null && getLogin().showCityState() ? View.VISIBLE : View.GONE);
		ViewCompat.setElevation(mAvatarHolder, 2);

		Answers.getInstance().logCustom(new CustomEvent("ui.profile-controller"));
	}

	@Override
	public void setLoading(boolean loadingMode) {
		super.setLoading(loadingMode);
		// The whole profile layout is hidden while loading, so partly filled views never show.
		mRootView.setVisibility(loadingMode ? View.GONE : View.VISIBLE);
	}

	@Override
	public void setEmptyView(final String text) {
		// nothing to do
	}

	/**
	 * Compares against the configured user id, so it also holds when mUserId came from the zero-id
	 * fallback in onCreate.
	 */
	private boolean isSelfProfile() {
		return CampusConfig.getInstance(this).getUserId() == mUserId;
	}

	@Override
	protected void loadData() {
		loadData(false);
	}

	/**
	 * Fetches only when nothing is loaded yet or a refresh is forced; otherwise the views stay as
	 * they are. Both callback paths pass isRefresh true to setData, so the pager is rebuilt, and
	 * both end the loading state.
	 */
	protected void loadData(boolean isRefresh) {
		if (mUserData == null || isRefresh) {
			setLoading(true);
			CampusConfig.getInstance(this).getUserProfile(mUserId, new ActivityHandledDataRequestCallback<BaseResponse<BasicInformationDTO>>(this, this) {
				@Override
				public void onHandledResult(@NonNull BaseResponse<BasicInformationDTO> result) {
					// Only the first element of the response body is used.
					setData(true, result.body[0]);
				}

				@Override
				public void onHandledException(Exception exception) {
					// A failed request still ends the loading state; with null data setData
					// changes nothing else, so any earlier profile stays on screen.
					setData(true, null);
				}
			});
		}
	}

	/**
	 * Applies a profile to the header, tabs and contact button. isRefresh true replaces the pager
	 * adapter and returns to the first tab; false keeps the current pager and only refreshes the
	 * header and the button. Null data only ends loading.
	 */
	private void setData(boolean isRefresh, BasicInformationDTO data) {
		setLoading(false);
		if (data != null) {
			mUserData = data;

			// The two resource arrays are read as parallel lists: a code's index in country_codes
			// selects the display name at the same index in country.
			final List<String> countriesList = Arrays.asList(getResources().getStringArray(R.array.country));
			final List<String> countriesCodesList = Arrays.asList(getResources().getStringArray(R.array.country_codes));

			mProfileNameView.setText(mUserData.getReadableName());
			mProfileCityView.setText(mUserData.getFormattedCityState());
			// The thumbnail URL is preferred and the picture value is the fallback; either is
			// requested at 100x100 with the first name passed along.
			if (mUserData.picture_thumbnail_url != null) {
				mProfilePictureView.getImageThumbByEntryIdWithPosterName(mUserData.picture_thumbnail_url, 100, 100, mUserData.firstname);
			} else {
				mProfilePictureView.getImageThumbByEntryIdWithPosterName(mUserData.picture, 100, 100, mUserData.firstname);
			}
			// Example: a code found at index 5 of the code list shows the name at index 5; a code
			// that is not in the list, null included, is shown as it is.
			mProfileCountryView.setText(countriesCodesList.contains(mUserData.country) ? countriesList.get(countriesCodesList.indexOf(mUserData.country)) : mUserData.country);
			mProfileCountryView.setVisibility(getCampusConfig().getSession() != null && getCampusConfig().getSession().showCountry() ? View.VISIBLE : View.GONE);

			// Own profile shows the edit container and hides the contact container; any other
			// profile shows the reverse. The picture edit button stays hidden in both cases.
			mAddContactContainer.setVisibility(isSelfProfile() ? View.GONE : View.VISIBLE);
			mProfilePictureEditButton.setVisibility(View.GONE);
			mEditBasicInfoContainer.setVisibility(isSelfProfile() ? View.VISIBLE : View.GONE);
			mProfileContainer.setVisibility(View.VISIBLE);

			// Contact mode, meaning another user who is not a contact, limits the tabs to About;
			// see initPagesData.
			initPagesData(!isSelfProfile() && !mUserData.isContact());
			// The adapter is replaced rather than notified, because mPages may now differ in
			// length and order.
			if (isRefresh) {
				mViewPager.setOffscreenPageLimit(3);
				mViewPager.setAdapter(new ProfilePageAdapter(getSupportFragmentManager()));
				mViewPager.setCurrentItem(0);
				mPagerSlidingTabStrip.setViewPager(mViewPager);
			}

			updateButtonsVisibility();

			// The button follows profile_request_state, and only when that state is non-empty. A
			// contact or a sent request leaves the button disabled; approve and any other value
			// enable it with the matching label.
			if (!isSelfProfile() && !TextUtils.isEmpty(mUserData.profile_request_state)) {
				mContactActionButton.setEnabled(false);
				if (mUserData.isContact()) {
					mAddContactIconView.setImageResource(R.drawable.icon_contact_added);
					mAddContactTextView.setText(R.string.profile_contact_added);
				} else if (mUserData.profile_request_state.equalsIgnoreCase("approve")) {
					mAddContactIconView.setImageResource(R.drawable.icon_add_contact);
					mAddContactTextView.setText(R.string.profile_approve_request);
					mContactActionButton.setEnabled(true);
				} else if (mUserData.profile_request_state.equalsIgnoreCase("sent")) {
					mAddContactIconView.setImageResource(R.drawable.icon_contact_request_sent);
					mAddContactTextView.setText(R.string.profile_request_sent);
				} else {
					mAddContactIconView.setImageResource(R.drawable.icon_add_contact);
					mAddContactTextView.setText(R.string.profile_add_contact);
					mContactActionButton.setEnabled(true);
				}
			}
		}
	}

	/**
	 * Opens the editor only for the viewer's own loaded profile while online; the edited profile
	 * comes back through onActivityResult.
	 */
	@OnClick(R.id.edit_basic_info) protected void onEditBasicInfoClick() {
		if (isSelfProfile() && mUserData != null && Utils.isOnline(this)) {
			startActivityForResult(BasicInfoEditActivityAutoBundle.builder(mUserData).build(this), REQUEST_CODE_BASIC_INFO_EDIT);
		}
	}

	@OnClick(R.id.add_contact_button) protected void onContactActionClick() {
		// The request state is advanced locally before the server call, so the button changes at
		// once.
		if (!isSelfProfile() && mUserData != null && mUserData.profile_request_state != null && Utils.isOnline(this)) {
			ContactAction action = null;
			// Only the exact, case-sensitive values approve and not contact trigger an action; any
			// other state leaves everything unchanged.
			switch (mUserData.profile_request_state) {
				case "approve":
					action = ContactAction.CONFIRM;
					mUserData.profile_request_state = "contact";
					break;
				case "not contact":
					action = ContactAction.ADD;
					mUserData.profile_request_state = "sent";
					break;
			}
			if (action != null) {
				// Confirming rebuilds the pager, since the page list grows; adding redraws with
				// false so only the button reflects the new state.
				setData(action == ContactAction.CONFIRM, mUserData);
				// The server result is not used; the local state already reflects the request.
				CampusConfig.getInstance(this).setContactRequestAction(mUserId, action, new HandledDataRequestCallback<BaseResponse<StatusDTO>>() {

					@Override
					public void onSuccess(@NonNull BaseResponse<StatusDTO> result) {

					}
				});
			}
		}
	}

	/**
	 * Set from outside to choose the upload flow for the next media that handleResult receives.
	 */
	public void setMediaUploadRequest(boolean mMediaUploadRequest) {
		this.mMediaUploadRequest = mMediaUploadRequest;
	}


	@OnClick(R.id.profile_picture) protected void onPhotoEditClick(View view) {
		// picture editing is disabled
	}

	@Override
	public void onClick(View view) {
		// Logs out, then starts the login screen in a new, cleared task so no earlier screen stays
		// on the back stack; extra_skip_login is passed to it.
		if (view.getId() == R.id.toolbar_logout) {
			CampusConfig.getInstance(getApplicationContext()).getLoginController().logout();
			final Intent intent = new Intent(this, LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.putExtra("extra_skip_login", true);
			startActivity(intent);
		}
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		// Media choices are ignored while offline; the item is reported as handled in every case.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		} else if (Utils.isOnline(this)) {
			if (item.getItemId() == R.id.wall_choose_gallery) {
				chooseFromGallery(true);
			} else if (item.getItemId() == R.id.wall_choose_gallery_video) {
				chooseVideoFromGallery();
			} else if (item.getItemId() == R.id.wall_take_photo) {
				takeNewPhoto(true);
			}
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem menuItem) {
		if (menuItem.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(menuItem);
	}

	@Override
	public void handleResult(int requestCode, MediaFile mediaFile) {
		// A null media file is ignored.
		if (mediaFile != null) {
			// The upload flow runs in two passes. The first opens gallery details for the media,
			// and its return with REQUEST_CODE_IMAGE_GALLERY_DETAILS queues a PubnubTask for it.
			if (mMediaUploadRequest) {
				if (requestCode == REQUEST_CODE_IMAGE_GALLERY_DETAILS) {
					PubnubControllerV2.getInstance(this).addTask(new PubnubTask(mediaFile, new MediaUploadPendingTask(this, mediaFile), true));
				} else {
					startActivityForResult(ImageGalleryDetailsActivityAutoBundle.builder(mediaFile).build(this), REQUEST_CODE_IMAGE_GALLERY_DETAILS);
				}
			} else {
				// Picture flow: the local file is shown at once with caching off and the loading
				// indicator is shown. The pending profile update is then requested, and a later
				// ProfileUpdateEvent clears the indicator.
				ImageLoader.getInstance().displayImage(mediaFile.getUri(), mProfilePictureView, new DisplayImageOptions.Builder().cacheOnDisk(false).cacheInMemory(false).build());
				mProfilePictureLoadingView.setVisibility(View.VISIBLE);
				PubnubController pubnubController = PubnubController.getInstance(this);
				pubnubController.subscribe();
				pubnubController.requestPendingProfileUpdate(mediaFile, mUserData);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any OK result redraws with isRefresh false and keeps the current pager; an EXTRA_PROFILE
		// extra first replaces mUserData.
		if (resultCode == RESULT_OK) {
			if (data != null && data.hasExtra(EXTRA_PROFILE)) {
				mUserData = (BasicInformationDTO) data.getSerializableExtra(EXTRA_PROFILE);
			}
			setData(false, mUserData);
		}
	}

	/**
	 * Example: the own profile gives Wall, About me, Media, Contacts; another user who is a
	 * contact gives Wall, About, Contacts; anyone else gives only About.
	 */
	private void initPagesData(boolean isContactMode) {
		mPages = new ArrayList<>();
		if (isContactMode) {
			mPages.add(R.string.profile_page_about);
		} else {
			mPages.add(R.string.profile_page_wall);
			mPages.add(isSelfProfile() ? R.string.profile_page_about_me : R.string.profile_page_about);
			if (isSelfProfile()) {
				mPages.add(R.string.profile_page_media);
			}
			mPages.add(R.string.profile_page_contacts);
		}
		mPages = Collections.unmodifiableList(mPages);
	}

	@Override
	public void onEvent(@NonNull ConnectionStateChangeEvent event) {
		super.onEvent(event);
		// Restyles the controls for the new connection state after the base handling.
		updateButtonsVisibility();
	}

	public void onEvent(@NonNull ProfileUpdateEvent event) {
		if (mProfilePictureLoadingView != null) {
			// The changes are posted to the view so they run on the UI thread; only the picture
			// value is copied from the event, and the rest of mUserData is kept.
			mProfilePictureLoadingView.post(() -> {
				mProfilePictureLoadingView.setVisibility(View.GONE);
				if (mUserData != null && event.profile != null) {
					mUserData.picture = event.profile.picture;
					mProfilePictureView.getImageThumbByEntryIdWithPosterName(mUserData.picture, 100, 100, mUserData.firstname);
				}
			});
		}
	}

	private void updateButtonsVisibility() {
		// Skipped once the activity is finishing.
		if (!isFinishing()) {
			// Online: link color, untinted icons, clickable contact button, hidden popover, and
			// the picture indicator shown only while a profile update task is pending. Offline:
			// disabled tint, contact clicks blocked, popover shown, indicator hidden.
			if (Utils.isOnline(this)) {
				mEditInfoLabelView.setTextColor(ContextCompat.getColor(this, R.color.link_color));
				mEditInfoIconView.getDrawable().clearColorFilter();
				mPictureEditIconView.getDrawable().clearColorFilter();
				mContactActionButton.setClickable(true);
				((View) mContactActionButton.getParent()).findViewById(R.id.disabled_popover).setVisibility(View.GONE);
				mProfilePictureLoadingView.setVisibility(PubnubController.getInstance(this).hasPendingProfileUpdateTask() ? View.VISIBLE : View.GONE);
			} else {
				mEditInfoLabelView.setTextColor(ContextCompat.getColor(this, R.color.disabled_button_color));
				mEditInfoIconView.getDrawable().setColorFilter(ContextCompat.getColor(this, R.color.disabled_button_color), PorterDuff.Mode.SRC_IN);
				mPictureEditIconView.getDrawable().setColorFilter(ContextCompat.getColor(this, R.color.disabled_button_color), PorterDuff.Mode.SRC_IN);
				mContactActionButton.setClickable(false);
				((View) mContactActionButton.getParent()).findViewById(R.id.disabled_popover).setVisibility(View.VISIBLE);
				mProfilePictureLoadingView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the auto-bundle fields, mUserId among them, so onCreate can restore them.
		ProfileActivityAutoBundle.pack(this, outState);
	}

	/**
	 * Maps each entry of mPages to a fragment, reading mPages, mUserData and mUserId at the moment
	 * each fragment is created.
	 */
	private class ProfilePageAdapter extends FragmentStatePagerAdapter {

		public ProfilePageAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment result;
			// Both About variants get the same fragment, built from the loaded profile.
			switch (mPages.get(position)) {
				case R.string.profile_page_about:
				case R.string.profile_page_about_me:
					result = ProfileAboutFragmentAutoBundle.builder(mUserData).build();
					break;
				case R.string.profile_page_contacts:
				case R.string.profile_page_media:
					// Media and Contacts share this branch and are told apart by position: any tab
					// before the last is Media. Example with the four own-profile tabs: position 2
					// gives 3 > 2, so Media; position 3 gives 3 > 3, false, so Contacts.
					result = getCount() - 1 > position ? new ProfileMediaFragment() : ProfileContactsFragmentAutoBundle.builder(mUserId).build();
					break;
				case R.string.profile_page_wall:
					result = new WallFragment();
					// Arguments select this user's profile wall, ordered by most recent.
					Bundle data = new Bundle();
					data.putInt("wall_tid", mUserId);
					data.putString("wall_type", "profile");
					data.putString("order_by", "recent");
					result.setArguments(data);
					break;
				// Any id not handled above yields an empty fragment.
				default:
					result = new EmptyFragment();
			}
			return result;
		}

		@Override
		public int getCount() {
			return mPages.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return getString(mPages.get(position));
		}

	}
}
