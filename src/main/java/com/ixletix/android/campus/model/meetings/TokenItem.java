package com.ixletix.android.campus.model.meetings;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * JWT used as the "jwt_token" cookie of the meetings API.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TokenItem {

    public String token;

    public String getToken() {
        return token;
    }
}
