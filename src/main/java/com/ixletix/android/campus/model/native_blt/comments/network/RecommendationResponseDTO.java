package com.ixletix.android.campus.model.native_blt.comments.network;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Answer to adding or removing a recommendation; its content is not read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RecommendationResponseDTO {
}
