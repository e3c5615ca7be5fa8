package com.ixletix.android.campus.model.native_blt.network;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * The cards of a guided discussion (BLT).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GuidedDiscussionWrapperDTO {
    public List<GuidedDiscussionDTO> cards;
}
