package com.ixletix.android.campus.network.dto.course;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One section of a course's activity report, with its modules.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CourseActivityDTO {

    public int sectionid;

    public String name;

    public CourseModulesDTO[] modules;
}
