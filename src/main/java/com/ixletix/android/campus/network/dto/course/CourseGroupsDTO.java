package com.ixletix.android.campus.network.dto.course;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A group (section) of a course, with its instructors.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CourseGroupsDTO {

    public int id;

    public String name;

    public CourseGroupsInstructorsDTO[] instructors;
}
