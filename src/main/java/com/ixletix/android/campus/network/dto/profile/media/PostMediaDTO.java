package com.ixletix.android.campus.network.dto.profile.media;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Reply of api/portfolio_media: the portfolio context of the posted media.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PostMediaDTO {

    public String contextId;
}
