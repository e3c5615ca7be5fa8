package com.ixletix.android.campus.model.meetings;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Current user of the academic platform API (JSON:API document), giving the tenant and user
 * uuids that the meetings API paths need.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CurrentUserItem {

    public Data data;

    public Data getData() {
        return data;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Data {
        public CurrentUserAttributes attributes;

        public CurrentUserAttributes getAttributes() {
            return attributes;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class CurrentUserAttributes {
        public String tenantUuid;
        public String uuid;

        public String getTenantUuid() {
            return tenantUuid;
        }

        public String getUuid() {
            return uuid;
        }
    }
}
