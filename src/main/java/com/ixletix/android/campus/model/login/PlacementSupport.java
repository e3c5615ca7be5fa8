package com.ixletix.android.campus.model.login;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Placement support contacts; parsed from the configuration's "placements_support" JSON text.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PlacementSupport {

    public String email;
    public String phone;

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }
}
