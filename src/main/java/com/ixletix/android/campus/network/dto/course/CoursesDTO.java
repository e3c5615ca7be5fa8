/*
 * Course record mapped from JSON; has_syllabus and useAcademicProduct stay as raw text, while
 * completionEnabled arrives as a number.
 */
package com.ixletix.android.campus.network.dto.course;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A course of the user, with its groups.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CoursesDTO {

    public int id;

    public String fullname;

    public String shortname;

    public String has_syllabus;

    public String useAcademicProduct;

    /**
     * Numeric flag kept raw, since nothing here turns it into a boolean.
     */
    public int completionEnabled;

    public CourseGroupsDTO[] groups;
}
