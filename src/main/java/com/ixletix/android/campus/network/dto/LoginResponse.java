/*
 * Jackson-mapped login reply holding session, profile, service configuration and support data as
 * public fields named after the JSON keys, with unknown keys ignored. The @JsonIgnore helpers turn
 * string flags into booleans and the user_info_category list into an id-to-name map. clone returns
 * a copy made by Object.clone.
 */
package com.ixletix.android.campus.network.dto;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.ixletix.android.campus.model.profile.UserInfoCategory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LoginResponse implements Cloneable {

	// Meta data
	public String message;

	// Basic profile data
	public String sessionid;
	public String uuid;
	public int    id;
	public String username;
	public String site;
	public String firstname;
	public String lastname;
	public int    highest_role;
	public String picture;
	public String picture_thumbnail_url;
	public String api_key;
	public String api_url;
	public String www_alias;
	public String www_user_program_root;
	public String profile_show_citystate;
	public String profile_show_country;
	public String profile_edit_lastname;
	public String timezone_name;
	public int    timezone_offset;

	/**
	 * Maps the snake_case JSON key onto a camelCase field.
	 */
	@JsonProperty("user_info_category")
	public List<UserInfoCategory> userInfoCategories;


	public String ios_app_version;
	public String android_app_version;
	public String acp_username;
	public String acp_password;
	public String acp_account_id;
	public String acp_server_url;
	public String marketing_info_url;
	public String analytics;
	public String analytics_secret_key;
	public String pubnub_subscribe_key;
	public String pubnub_publish_key;
	public String pubnub_secret_key;
	public String media_upload_url;
	public String media_upload_key;
	public String styles_url;
	public String lms_content_base_url;
	public String kaltura_cdn_base_url;
	public String kaltura_api_base_url;
	public String kaltura_partner_id;
	public String kaltura_subpartner_id;
	public String kaltura_secret;

	// Support information
	public SupportNumberDTO[] support_info;

	/**
	 * Public no-argument constructor through which Jackson can create the object before filling
	 * its fields.
	 */
	public LoginResponse() {
	}

	@JsonIgnore
	public boolean showCityState() {
		// The flag is true when the string ends with "1", e.g. "1" or "01" but not "10" or an
		// empty string.
		return !TextUtils.isEmpty(this.profile_show_citystate) && this.profile_show_citystate.endsWith("1");
	}

	@JsonIgnore
	public boolean showCountry() {
		return !TextUtils.isEmpty(this.profile_show_country) && this.profile_show_country.endsWith("1");
	}

	@JsonIgnore
	public boolean canEditLastName() {
		return !TextUtils.isEmpty(this.profile_edit_lastname) && this.profile_edit_lastname.endsWith("1");
	}

	@JsonIgnore
	public boolean hasUserInfoCategories() {
		return this.userInfoCategories != null && this.userInfoCategories.size() > 0;
	}

	/**
	 * Returns an empty map when there are no categories; with duplicate ids the later category's
	 * name wins because HashMap.put overwrites.
	 */
	@JsonIgnore
	public Map<Integer, String> getUserInfoCategories() {
		Map<Integer, String> resultMap = new HashMap<>();

		if (hasUserInfoCategories()) {
			for (UserInfoCategory category : this.userInfoCategories) {
				resultMap.put(category.getId(), category.getName());
			}
		}
		return resultMap;
	}

	/**
	 * Object.clone copies field values only, so arrays and the category list are shared between
	 * the original and the copy.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
