package com.ixletix.android.campus.network.dto.course;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Course and section number of a module.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CourseRoutingDTO {

    public int courseid;

    public int sectionnum;
}
