/*
 * Maps one included record of the all-in-one grade document. Both record kinds share one
 * Attributes class, so fields that don't belong to a record's kind stay null or false, and type
 * decides which of them mean anything.
 */
package com.ixletix.android.campus.network.dto.course.grades;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Included record of {@link GradesAioDTO}: a "moodle_assignment_submissions" entry (student text,
 * submission state) or an "ap_grade_item_responses" entry (feedback).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GradesAioIncludedDTO {

    /**
     * JSON:API record type, which tells a submission entry from a feedback entry.
     */
    public String type;

    public Attributes attributes;

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Attributes {

        @JsonProperty("student_text")
        public String studentText;

        @JsonProperty("submission_state")
        public String submissionState;

        public String feedback;

        /**
         * A missing key leaves this false, the primitive default.
         */
        @JsonProperty("group_response")
        public boolean groupResponse;

        public boolean isGroupResponse() {
            return groupResponse;
        }
    }
}
