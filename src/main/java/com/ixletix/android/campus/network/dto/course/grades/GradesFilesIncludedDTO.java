/*
 * Holds one included file resource and merges related resources into a single Attributes object.
 * copyFrom picks which attribute fields to take from the other resource according to that
 * resource's type. Merging a file resource and then a similarity resource therefore fills both
 * groups of fields on one object.
 */
package com.ixletix.android.campus.network.dto.course.grades;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GradesFilesIncludedDTO {

    public String id;

    public String type;

    public Attributes attributes;

    /**
     * Does nothing when other or its attributes are null, and creates attributes on the first
     * merge. Types other than the two handled leave attributes unchanged. Only the listed fields
     * are overwritten, and this object's own id and type are never touched.
     */
    public void copyFrom(GradesFilesIncludedDTO other) {
        if ((other == null) || (other.attributes == null)) {
            return;
        }

        if (attributes == null) {
            attributes = new Attributes();
        }

        switch (other.type) {
            case "moodle_files":
                attributes.fileName = other.attributes.fileName;
                attributes.timeModified = other.attributes.timeModified;
                attributes.apiDownloadUrl = other.attributes.apiDownloadUrl;
                attributes.assignmentSubmissionId = other.attributes.assignmentSubmissionId;
                break;

            case "moodle_tii_files":
                attributes.similarityScore = other.attributes.similarityScore;
                attributes.statusCode = other.attributes.statusCode;
                break;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Attributes {

        @JsonProperty("assignment_submission_id")
        public int assignmentSubmissionId;

        @JsonProperty("timemodified")
        public long timeModified;

        @JsonProperty("filename")
        public String fileName;

        @JsonProperty("similarityscore")
        public int similarityScore;

        @JsonProperty("statuscode")
        public String statusCode;

        /**
         * Jackson does not bind this field and copyFrom does not copy it, so it holds only what
         * callers set.
         */
        @JsonIgnore
        public int notificationCount;

        @JsonProperty("api_download_url")
        public String apiDownloadUrl;
    }
}
