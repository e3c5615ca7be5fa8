/*
 * Holds one included gradebook resource and merges resources of several types into one Attributes
 * object through copyFrom, which picks fields to copy by the other resource's type. Item
 * definitions, responses, submissions, categories and calculation results can thus be combined
 * into one grade row. getItemType then maps the merged item type string onto the TYPE_ constants.
 */
package com.ixletix.android.campus.network.dto.course.grades;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GradesIncludedDTO {

    /**
     * These are the codes getItemType returns; it returns -1 when the item type is missing or
     * unknown.
     */
    public static final int TYPE_LIVE_SESSION = 0;
    public static final int TYPE_AIO          = 1;
    public static final int TYPE_OFFLINE      = 2;
    public static final int TYPE_QUIZ         = 3;

    public String id;

    public String type;

    public Attributes attributes;

    /**
     * A null other, or other with null attributes, changes nothing, and a missing attributes
     * object is created before the first merge. Each case overwrites only its own fields, so the
     * result depends on which resources have been merged. Types not listed change nothing.
     */
    public void copyFrom(GradesIncludedDTO other) {
        if ((other == null) || (other.attributes == null)) {
            return;
        }

        if (attributes == null) {
            attributes = new Attributes();
        }

        switch (other.type) {

            // Item definitions also copy the other resource's outer id into attributes.id, so the
            // item id stays with the merged fields.
            case "ap_grade_items":
                attributes.id = other.id;
                attributes.name = other.attributes.name;
                attributes.weight = other.attributes.weight;
                attributes.scale = other.attributes.scale;
                attributes.fullCreditScore = other.attributes.fullCreditScore;
                attributes.creditNoCredit = other.attributes.creditNoCredit;
                attributes.editUrl = other.attributes.editUrl;
                attributes.allowExtraCredit = other.attributes.allowExtraCredit;
                attributes.courseModuleName = other.attributes.courseModuleName;
                attributes.itemType = other.attributes.itemType;
                attributes.percentOfCourse = other.attributes.percentOfCourse;
                attributes.isGroupGradeble = other.attributes.isGroupGradeble;
                break;

            // score is a boxed Float, so an absent score is copied as null rather than turned into
            // 0.
            case "ap_grade_item_responses":
                attributes.score = other.attributes.score;
                attributes.feedback = other.attributes.feedback;
                attributes.published = other.attributes.published;
                attributes.publishedUpdatedAt = other.attributes.publishedUpdatedAt;
                break;

            // Of all the cases, only submissions set timeModified.
            case "moodle_assignment_submissions":
                attributes.assignmentId = other.attributes.assignmentId;
                attributes.teacherText = other.attributes.teacherText;
                attributes.submissionState = other.attributes.submissionState;
                attributes.studentText = other.attributes.studentText;
                attributes.timeModified = other.attributes.timeModified;
                break;

            // Category name and weight go into categoriesName and categoriesWeight rather than
            // name and weight, so merging a category does not overwrite the item's own name and
            // weight.
            case "ap_grade_categories":
                attributes.categoriesName = other.attributes.name;
                attributes.categoriesWeight = other.attributes.weight;
                attributes.aggregationType = other.attributes.aggregationType;
                attributes.keepHighest = other.attributes.keepHighest;
                attributes.dropLowest = other.attributes.dropLowest;
                break;

            case "grade_book_common_grades_grade_calculations":
                attributes.includedInCalculation = other.attributes.includedInCalculation;
                attributes.percentToDate = other.attributes.percentToDate;
                attributes.dropped = other.attributes.dropped;
                break;
        }
    }

    /**
     * Matching is exact. Both "twotorallinone" and "aio" give TYPE_AIO, which is 1. A null
     * attributes object, a null itemType or an unlisted string leaves the result at -1.
     */
    public int getItemType() {
        int type = -1;
        if (attributes != null && attributes.itemType != null) {
            switch (attributes.itemType) {
                case "livesession":
                    type = TYPE_LIVE_SESSION;
                    break;
                case "twotorallinone":
                case "aio":
                    type = TYPE_AIO;
                    break;
                case "offline":
                    type = TYPE_OFFLINE;
                    break;
                case "quiz":
                    type = TYPE_QUIZ;
                    break;
            }
        }
        return type;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Attributes {

        public String name;

        public float weight;

        public float scale;

        @JsonProperty("full_credit_score")
        public float fullCreditScore;

        @JsonProperty("credit_no_credit")
        public boolean creditNoCredit;

        @JsonProperty("edit_url")
        public String editUrl;

        @JsonProperty("allow_extra_credit")
        public boolean allowExtraCredit;

        @JsonProperty("course_module_name")
        public String courseModuleName;

        @JsonProperty("item_type")
        public String itemType;

        /**
         * Boxed so that an absent score can be told apart from a score of 0.
         */
        public Float score;

        public String feedback;

        public boolean published;

        @JsonProperty("published_updated_at")
        public String publishedUpdatedAt;

        @JsonProperty("aggregation_type")
        public String aggregationType;

        /**
         * Jackson ignores this field; only copyFrom fills it, from a category's name.
         */
        @JsonIgnore
        public String categoriesName;

        /**
         * Jackson ignores this field; only copyFrom fills it, from a category's weight.
         */
        @JsonIgnore
        public float categoriesWeight;

        @JsonProperty("assignment_id")
        public int assignmentId;

        @JsonProperty("teacher_text")
        public String teacherText;

        @JsonProperty("submission_state")
        public String submissionState;

        @JsonProperty("student_text")
        public String studentText;

        @JsonProperty("timemodified")
        public long timeModified;

        /**
         * Jackson ignores this field; copyFrom fills it from the outer id of an item definition.
         */
        @JsonIgnore
        public String id;

        @JsonProperty("included_in_calculation")
        public boolean includedInCalculation;

        @JsonProperty("percent_to_date")
        public float percentToDate;

        @JsonProperty("keep_highest")
        public int keepHighest;

        @JsonProperty("drop_lowest")
        public int dropLowest;

        public boolean dropped;

        @JsonProperty("percent_of_course")
        public float percentOfCourse;

        /**
         * Bound from the JSON key group_gradable.
         */
        @JsonProperty("group_gradable")
        public boolean isGroupGradeble;
    }
}
