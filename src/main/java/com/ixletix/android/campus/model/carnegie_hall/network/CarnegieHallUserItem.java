package com.ixletix.android.campus.model.carnegie_hall.network;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A user of the content service (content/v1/users), found by uuid.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CarnegieHallUserItem {

    public String uuid;
    public String name;
    @JsonProperty("thumbnail_url")
    public String thumbnailUrl;
}
