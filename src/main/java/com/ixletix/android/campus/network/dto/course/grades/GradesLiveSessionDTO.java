package com.ixletix.android.campus.network.dto.course.grades;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * JSON:API document of a live session grade item: the student's attendance in data, the session
 * in included.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GradesLiveSessionDTO {

    public Data data;

    public List<Included> included;

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Data {

        public DataAttributes attributes;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class DataAttributes {

        /**
         * Attended time as text, e.g. "45 minutes".
         */
        @JsonProperty("time_attended")
        public String timeAttended;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Included {

        public IncludedAttributes attributes;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class IncludedAttributes {

        /**
         * Session start, Unix seconds.
         */
        @JsonProperty("time_start")
        public Long timeStart;
    }
}
