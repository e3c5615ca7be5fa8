/*
 * Jackson-mapped profile record whose public fields mirror the server's snake_case JSON keys, with
 * unknown keys ignored; the @JsonIgnore helpers derive display values without being written back
 * to JSON. Personal and educational info use only the first InformationDTO of each array, turned
 * into maps keyed by a prefix plus a running index. Availability is exchanged with the model
 * layer's ContactAvailability: getConvertedContactAvailability and getAvailabilityAsString read
 * the first entry of contact_availability_ng, and setAvailabilityFrom rebuilds that array with a
 * single entry.
 */
package com.ixletix.android.campus.network.dto;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.ixletix.android.campus.network.dto.profile.Availability;
import com.ixletix.android.campus.network.dto.profile.ContactAvailability;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BasicInformationDTO implements Serializable {

	private static final long serialVersionUID = -232326223421875028L;

	public int    userid;
	public String firstname;
	public String lastname;
	public String dob;
	public String gender;
	public String city;
	public String state;
	public String country;
	public String courses;
	public String social_groups;
	public String contact_phone;
	public String contact_aim;
	public String contact_msn;
	public String contact_yahoo;
	public String contact_skype;
	public String contact_gtalk;
	public String contact_linkedin;
	public String contact_twitter;
	public String contact_url;
	public String contact_email;
	public String contact_availability;
	/**
	 * Only index 0 is read or written by the helpers below.
	 */
	public ContactAvailability[] contact_availability_ng;
	public String profile_request_state;
	public String picture;
	public String video;
	public String picture_thumbnail_url;
	public InformationDTO[] educational_info;
	public InformationDTO[] personal_info;

	@JsonIgnore
	public String getReadableName() {
		// A null part appears literally as "null", e.g. firstname "Ann" and lastname null give
		// "Ann null".
		return this.firstname + " " + this.lastname;
	}

	@JsonIgnore
	public String getFormattedCityState() {
		StringBuilder cityState = new StringBuilder();

		if (!TextUtils.isEmpty(this.city)) {
			cityState.append(this.city);
		}
		if (!TextUtils.isEmpty(this.state)) {
			// The separator is added only when a city precedes, so city "Austin" with state "TX"
			// gives "Austin, TX" and a state alone gives "TX".
			cityState.append(cityState.length() == 0 ? "" : ", ");
			cityState.append(this.state);
		}

		return cityState.toString();
	}

	@JsonIgnore
	public boolean isContact() {
		// Compared case-insensitively, so "Contact" also counts as a contact.
		return !TextUtils.isEmpty(this.profile_request_state) && this.profile_request_state.equalsIgnoreCase(ProfileRequestState.CONTACT);
	}

	@JsonIgnore
	public boolean hasPersonalInformation() {
		// A non-empty array whose first slot is null counts as having no information, since only
		// element 0 is used.
		return this.personal_info != null && this.personal_info.length > 0 && this.personal_info[0] != null;
	}

	@JsonIgnore
	public boolean hasEducationalInformation() {
		return this.educational_info != null && this.educational_info.length > 0 && this.educational_info[0] != null;
	}

	@JsonIgnore
	public Map<String, String> getPersonalInformationAsMap() {
		Map<String, String> resultMap = new LinkedHashMap<>();

		if (hasPersonalInformation()) {
			// Numbering starts at the index of the first non-empty label and rises by one per
			// non-null data value. For example, label_0 empty and label_1 set, with data_1 and
			// data_2 non-null, give keys personalinfo1 and personalinfo2, kept in that order by
			// the LinkedHashMap.
			int counter = this.personal_info[0].getFirstNonEmptyIndex();
			for (String info : this.personal_info[0].getValues()) {
				resultMap.put("personalinfo" + counter, info);
				++counter;
			}
		}

		return resultMap;
	}

	@JsonIgnore
	public Map<String, String> getEducationalInformationAsMap() {
		Map<String, String> resultMap = new LinkedHashMap<>();

		if (hasEducationalInformation()) {
			// Same numbering as the personal map, with the eduinfo prefix.
			int counter = this.educational_info[0].getFirstNonEmptyIndex();
			for (String info : this.educational_info[0].getValues()) {
				resultMap.put("eduinfo" + counter, info);
				++counter;
			}
		}

		return resultMap;
	}

	public String getGender() {
		// Any value other than the three Gender codes, including null or empty, is reported as
		// NOT_SELECTED.
		return !TextUtils.isEmpty(this.gender) && Gender.getValues().contains(this.gender) ? this.gender : Gender.NOT_SELECTED;
	}

	public static final class ProfileRequestState {
		public static final String CONTACT     = "contact";
		public static final String NOT_CONTACT = "not contact";
		public static final String SENT        = "sent";
		public static final String APPROVE     = "approve";
	}

	public static final class Gender {
		public static final String NOT_SELECTED = "0";
		public static final String MALE         = "1";
		public static final String FEMALE       = "2";

		/**
		 * Unmodifiable, so callers of getValues cannot change the accepted set.
		 */
		private static final List<String> VALUES = Collections.unmodifiableList((Arrays.asList(NOT_SELECTED, MALE, FEMALE)));

		public static List<String> getValues() {
			return VALUES;
		}
	}

	@JsonIgnore
	public boolean hasAvailability() {
		return contact_availability_ng != null && contact_availability_ng.length > 0 && contact_availability_ng[0] != null;
	}

	@JsonIgnore
	public com.ixletix.android.campus.model.profile.ContactAvailability getConvertedContactAvailability() {
		// Stays null when there is no availability entry; otherwise the result always carries the
		// timezone, even if neither preferred nor additional is set.
		com.ixletix.android.campus.model.profile.ContactAvailability result = null;

		if (hasAvailability()) {
			result = new com.ixletix.android.campus.model.profile.ContactAvailability();

			// Only the first preferred slot and the first additional slot are converted.
			if (contact_availability_ng[0].getPreferred() != null && contact_availability_ng[0].getPreferred().length > 0) {
				result.setPreferredAvailability(contact_availability_ng[0].getPreferred()[0].convertTo());
			}

			if (contact_availability_ng[0].getAdditional() != null && contact_availability_ng[0].getAdditional().length > 0) {
				result.setAdditionalAvailability(contact_availability_ng[0].getAdditional()[0].convertTo());
			}

			result.setTimezone(contact_availability_ng[0].getTimezone());
		}

		return result;
	}

	/**
	 * @param formatPattern format pattern which will create the display string for one availability
	 * @return a human readable availability. If both preferred & additional availability exists, they will be divided with \n
	 */
	@JsonIgnore
	@Nullable
	public String getAvailabilityAsString(String formatPattern) {
		// formatPattern receives days, start time and end time in that order, e.g. a pattern like
		// "%s %s-%s".
		String result = null;

		if (hasAvailability()) {
			StringBuilder builder = new StringBuilder();

			if (contact_availability_ng[0].getPreferred() != null && contact_availability_ng[0].getPreferred().length > 0) {
				builder.append(String.format(formatPattern,
						contact_availability_ng[0].getPreferred()[0].getDays(),
						contact_availability_ng[0].getPreferred()[0].getTimeStart(),
						contact_availability_ng[0].getPreferred()[0].getTimeEnd()));
			}

			if (contact_availability_ng[0].getAdditional() != null && contact_availability_ng[0].getAdditional().length > 0) {
				// The newline is inserted only between two parts, so a lone additional slot yields
				// no leading line break.
				builder.append(builder.length() > 0 ? "\n" : "");
				builder.append(String.format(formatPattern,
						contact_availability_ng[0].getAdditional()[0].getDays(),
						contact_availability_ng[0].getAdditional()[0].getTimeStart(),
						contact_availability_ng[0].getAdditional()[0].getTimeEnd()));
			}

			result = builder.toString();
		}

		return result;
	}

	@JsonIgnore
	public void setAvailabilityFrom(com.ixletix.android.campus.model.profile.ContactAvailability availability) {
		if (availability == null) {
			// A null model clears the array, so hasAvailability then returns false.
			contact_availability_ng = null;
		} else {
			contact_availability_ng = new ContactAvailability[1];
			contact_availability_ng[0] = new ContactAvailability();
			contact_availability_ng[0].setTimezone(availability.getTimezone());

			// A slot with no days is left unset rather than sent with empty days.
			if (availability.getPreferredAvailability() != null &&
					availability.getPreferredAvailability().getDays() != null &&
					availability.getPreferredAvailability().getDays().size() > 0) {
				Availability[] preferred = new Availability[]{new Availability()};
				preferred[0].setTimeStart(availability.getPreferredAvailability().getTimeStart());
				preferred[0].setTimeEnd(availability.getPreferredAvailability().getTimeEnd());
				preferred[0].setDays(availability.getPreferredAvailability().getDaysAsString());
				contact_availability_ng[0].setPreferred(preferred);
			}

			if (availability.getAdditionalAvailability() != null &&
					availability.getAdditionalAvailability().getDays() != null &&
					availability.getAdditionalAvailability().getDays().size() > 0) {
				Availability[] additional = new Availability[]{new Availability()};
				additional[0].setTimeStart(availability.getAdditionalAvailability().getTimeStart());
				additional[0].setTimeEnd(availability.getAdditionalAvailability().getTimeEnd());
				additional[0].setDays(availability.getAdditionalAvailability().getDaysAsString());
				contact_availability_ng[0].setAdditional(additional);
			}
		}
	}
}
