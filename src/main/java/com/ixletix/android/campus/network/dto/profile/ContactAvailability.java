package com.ixletix.android.campus.network.dto.profile;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Network form of a profile's availability: a timezone and the preferred and additional blocks,
 * each an array (only the first element is used). Counterpart of
 * {@link com.ixletix.android.campus.model.profile.ContactAvailability}.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ContactAvailability implements Serializable {

    private String timezone;
    private Availability[] preferred;
    private Availability[] additional;

    public ContactAvailability() {
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public Availability[] getPreferred() {
        return preferred;
    }

    public void setPreferred(Availability[] preferred) {
        this.preferred = preferred;
    }

    public Availability[] getAdditional() {
        return additional;
    }

    public void setAdditional(Availability[] additional) {
        this.additional = additional;
    }
}
