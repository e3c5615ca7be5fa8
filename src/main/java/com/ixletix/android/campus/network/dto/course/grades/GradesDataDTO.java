/*
 * Maps the relationships object of a grade row into five named links, each a Relationship that
 * wraps a Data id and type. A link absent from the JSON stays null, so each step of
 * relationships.link.data.id may need a null check.
 */
package com.ixletix.android.campus.network.dto.course.grades;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A grade row of {@link CourseNewGradesDTO}. Its relationships point by id and type to entries of
 * the document's included list.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GradesDataDTO {

    /**
     * Null when the row has no relationships key.
     */
    public Relationships relationships;

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Relationships {

        @JsonProperty("ap_grade_item")
        public Relationship apGradeItem;

        @JsonProperty("ap_grade_item_response")
        public Relationship apGradeItemResponse;

        @JsonProperty("assignment_submission")
        public Relationship assignmentSubmission;

        @JsonProperty("ap_grade_category")
        public Relationship apGradeCategory;

        @JsonProperty("grade_calculation")
        public Relationship gradeCalculation;
    }

    /**
     * One JSON:API relationship, unwrapped by one level down to its data member.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Relationship {

        public Data data;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Data {

        /**
         * JSON:API sends ids as strings, so this is kept as a String rather than an int.
         */
        public String id;

        public String type;
    }
}
