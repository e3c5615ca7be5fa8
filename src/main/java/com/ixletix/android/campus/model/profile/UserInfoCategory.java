package com.ixletix.android.campus.model.profile;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One of the profile's additional information categories of the session ("user_info_category").
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserInfoCategory {

    public int id;
    public String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
