/*
 * Maps one included record of the feedback response document; from JSON only type and the
 * attributes' feedback text and group flag are read, and any other key is skipped.
 */
package com.ixletix.android.campus.network.dto.course.grades;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Included record of {@link GradesResponseDTO}; "ap_grade_item_responses" entries carry the
 * individual or group feedback.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GradesResponseIncludedDTO {

    public String type;

    public Attributes attributes;

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Attributes {

        public String feedback;

        /**
         * Tells group feedback from individual feedback; a missing key gives false.
         */
        @JsonProperty("group_response")
        public boolean groupResponse;

        public boolean isGroupResponse() {
            return groupResponse;
        }
    }
}
