/*
 * An instructor of a course group, given by id and by first and last name.
 */
package com.ixletix.android.campus.network.dto.course;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CourseGroupsInstructorsDTO {

    public int id;

    public String firstname;

    public String lastname;
}
