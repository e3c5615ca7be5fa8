package com.ixletix.android.campus.network.dto.profile;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Network form of one availability block (profile contact_availability_ng). Unlike
 * {@link com.ixletix.android.campus.model.profile.Availability} the days are one String of day
 * codes separated by spaces, e.g. "MON WED".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Availability implements Serializable {

    private String days;
    @JsonProperty("time_start")
    private String timeStart;
    @JsonProperty("time_end")
    private String timeEnd;

    public Availability() {
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public String getTimeStart() {
        return timeStart;
    }

    public void setTimeStart(String timeStart) {
        this.timeStart = timeStart;
    }

    public String getTimeEnd() {
        return timeEnd;
    }

    public void setTimeEnd(String timeEnd) {
        this.timeEnd = timeEnd;
    }

    /**
     * @return the model form, its days split from the day string ("MON WED" gives [MON, WED])
     */
    public com.ixletix.android.campus.model.profile.Availability convertTo() {
        com.ixletix.android.campus.model.profile.Availability result = new com.ixletix.android.campus.model.profile.Availability();
        result.setTimeStart(timeStart);
        result.setTimeEnd(timeEnd);
        // A modifiable list, since the model adds and removes days in place.
        result.setDays(TextUtils.isEmpty(days) || days.trim().isEmpty()
                ? new ArrayList<String>()
                : new ArrayList<>(Arrays.asList(days.trim().split("\\s+"))));
        return result;
    }
}
