package com.ixletix.android.campus.network.dto.course.grades;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A submission file row of {@link GradesFilesDTO}. Its relationships point by id and type to the
 * "moodle_files" and "moodle_tii_files" entries of included.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GradesFilesDataDTO {

    public Attributes attributes;

    public Relationships relationships;

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Attributes {

        @JsonProperty("notification_count")
        public int notificationCount;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Relationships {

        public Relationship file;

        @JsonProperty("tii_file")
        public Relationship tiiFile;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Relationship {

        public Data data;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Data {

        public String id;

        public String type;
    }
}
