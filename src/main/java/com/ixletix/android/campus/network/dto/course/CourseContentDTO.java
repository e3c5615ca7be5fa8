/*
 * Binds one course content item from JSON, ignoring unknown properties, and keeps flag-like server
 * values as strings. Its three helpers are marked JsonIgnore so Jackson does not treat them as
 * properties. Each one turns those strings into a boolean by comparing them exactly.
 */
package com.ixletix.android.campus.network.dto.course;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CourseContentDTO {

    public String activity_lastmodified_datestr;

    public String name;

    public int    moduleid;

    public String resource_popup;

    public String availabilityrestricted;

    public int    instanceid;

    public String modsubtype;

    public String moduletype;

    public String availableuntil;

    public String content;

    public String availabilityinfo;

    public String reference;

    public String availablefrom;

    public String kaltura_media_id;

    public String wallenabled;

    public String intro;

    /**
     * True only for the exact string "1"; null, "0" or any other text counts as disabled.
     */
    @JsonIgnore
    public boolean isWallEnabled() {
        return wallenabled != null && wallenabled.equals("1");
    }

    /**
     * A null or empty availabilityinfo, or exactly "0", counts as available; any other text means
     * the item is restricted.
     */
    @JsonIgnore
    public boolean isAvailable() {
        return TextUtils.isEmpty(availabilityinfo) || availabilityinfo.equals("0");
    }

    /**
     * Matches modsubtype exactly and case-sensitively. A null or empty modsubtype never matches,
     * even when the argument is also empty.
     */
    @JsonIgnore
    public boolean assertModuleSubType(String cmpModSubType) {
        return !TextUtils.isEmpty(modsubtype) && modsubtype.equals(cmpModSubType);
    }


}
