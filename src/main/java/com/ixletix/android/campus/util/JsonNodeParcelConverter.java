/*
 * Lets Parceler carry a Jackson JsonNode by writing it as a single JSON string and parsing that
 * string back with JsonMapper on read.
 */
package com.ixletix.android.campus.util;

import android.os.Parcel;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.ixletix.android.campus.network.json.JsonMapper;

import org.parceler.ParcelConverter;

public class JsonNodeParcelConverter implements ParcelConverter<JsonNode> {
	@Override
	public void toParcel(JsonNode object, Parcel parcel) {
		parcel.writeString(JsonMapper.string(object));
	}

	@Override
	public JsonNode fromParcel(Parcel parcel) {
		return JsonMapper.object(parcel.readString(), new TypeReference<JsonNode>() {
		});
	}
}
