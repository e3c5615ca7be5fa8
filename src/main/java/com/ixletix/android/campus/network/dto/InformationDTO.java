/*
 * Holds up to ten label/data pairs from a flat JSON object (label_0/data_0 through label_9/data_9)
 * and exposes them as lists and maps. getActiveSectionMap and getActiveSectionNumber select pairs
 * by non-empty label, while getValues selects by non-null data. getFirstNonEmptyIndex gives the
 * first labelled slot so callers such as BasicInformationDTO can number the values. setValueFor
 * writes values back by matching label.
 */
package com.ixletix.android.campus.network.dto;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class InformationDTO implements Serializable {

	public String label_0;
	public String data_0;
	public String label_1;
	public String data_1;
	public String label_2;
	public String data_2;
	public String label_3;
	public String data_3;
	public String label_4;
	public String data_4;
	public String label_5;
	public String data_5;
	public String label_6;
	public String data_6;
	public String label_7;
	public String data_7;
	public String label_8;
	public String data_8;
	public String label_9;
	public String data_9;

	@JsonIgnore
	public int getActiveSectionNumber() {
		// Builds the full map only to count it, so two slots with the same label count once.
		return getActiveSectionMap().size();
	}

	@JsonIgnore
	public Map<String, String> getActiveSectionMap() {
		// Insertion order follows slot order 0 to 9; a later slot with a duplicate label replaces
		// the earlier value but keeps the first position.
		Map<String, String> resultMap = new LinkedHashMap<>();

		if (!TextUtils.isEmpty(this.label_0)) {
			resultMap.put(this.label_0, this.data_0);
		}
		if (!TextUtils.isEmpty(this.label_1)) {
			resultMap.put(this.label_1, this.data_1);
		}
		if (!TextUtils.isEmpty(this.label_2)) {
			resultMap.put(this.label_2, this.data_2);
		}
		if (!TextUtils.isEmpty(this.label_3)) {
			resultMap.put(this.label_3, this.data_3);
		}
		if (!TextUtils.isEmpty(this.label_4)) {
			resultMap.put(this.label_4, this.data_4);
		}
		if (!TextUtils.isEmpty(this.label_5)) {
			resultMap.put(this.label_5, this.data_5);
		}
		if (!TextUtils.isEmpty(this.label_6)) {
			resultMap.put(this.label_6, this.data_6);
		}
		if (!TextUtils.isEmpty(this.label_7)) {
			resultMap.put(this.label_7, this.data_7);
		}
		if (!TextUtils.isEmpty(this.label_8)) {
			resultMap.put(this.label_8, this.data_8);
		}
		if (!TextUtils.isEmpty(this.label_9)) {
			resultMap.put(this.label_9, this.data_9);
		}

		return resultMap;
	}

	/**
	 * Stores the value in every data field whose label matches, ignoring case
	 */
	public void setValueFor(String label, String value) {
		// label must not be null, since it is the receiver of equalsIgnoreCase; null field labels
		// never match.
		if (label.equalsIgnoreCase(this.label_0)) {
			this.data_0 = value;
		}
		if (label.equalsIgnoreCase(this.label_1)) {
			this.data_1 = value;
		}
		if (label.equalsIgnoreCase(this.label_2)) {
			this.data_2 = value;
		}
		if (label.equalsIgnoreCase(this.label_3)) {
			this.data_3 = value;
		}
		if (label.equalsIgnoreCase(this.label_4)) {
			this.data_4 = value;
		}
		if (label.equalsIgnoreCase(this.label_5)) {
			this.data_5 = value;
		}
		if (label.equalsIgnoreCase(this.label_6)) {
			this.data_6 = value;
		}
		if (label.equalsIgnoreCase(this.label_7)) {
			this.data_7 = value;
		}
		if (label.equalsIgnoreCase(this.label_8)) {
			this.data_8 = value;
		}
		if (label.equalsIgnoreCase(this.label_9)) {
			this.data_9 = value;
		}
	}

	@JsonIgnore
	public int getFirstNonEmptyIndex() {
		// Returns 0 both when label_0 is set and when no label is set at all, e.g. all ten labels
		// empty.
		int result = 0;

		// Example: label_0 and label_1 empty and label_2 "School" give 2.
		if (TextUtils.isEmpty(this.label_0)) {
			if (!TextUtils.isEmpty(this.label_1)) {
				result = 1;
			} else if (!TextUtils.isEmpty(this.label_2)) {
				result = 2;
			} else if (!TextUtils.isEmpty(this.label_3)) {
				result = 3;
			} else if (!TextUtils.isEmpty(this.label_4)) {
				result = 4;
			} else if (!TextUtils.isEmpty(this.label_5)) {
				result = 5;
			} else if (!TextUtils.isEmpty(this.label_6)) {
				result = 6;
			} else if (!TextUtils.isEmpty(this.label_7)) {
				result = 7;
			} else if (!TextUtils.isEmpty(this.label_8)) {
				result = 8;
			} else if (!TextUtils.isEmpty(this.label_9)) {
				result = 9;
			}
		}

		return result;
	}

	@JsonIgnore
	public List<String> getValues() {
		// Only null data is skipped; empty strings are kept, and the list is packed, so positions
		// shift past any null slot.
		List<String> values = new ArrayList<>();

		if (this.data_0 != null) {
			values.add(this.data_0);
		}
		if (this.data_1 != null) {
			values.add(this.data_1);
		}
		if (this.data_2 != null) {
			values.add(this.data_2);
		}
		if (this.data_3 != null) {
			values.add(this.data_3);
		}
		if (this.data_4 != null) {
			values.add(this.data_4);
		}
		if (this.data_5 != null) {
			values.add(this.data_5);
		}
		if (this.data_6 != null) {
			values.add(this.data_6);
		}
		if (this.data_7 != null) {
			values.add(this.data_7);
		}
		if (this.data_8 != null) {
			values.add(this.data_8);
		}
		if (this.data_9 != null) {
			values.add(this.data_9);
		}

		return values;
	}
}
