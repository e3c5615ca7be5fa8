/*
 * Wraps a course's syllabus entries in one array, which is null when the key is absent.
 */
package com.ixletix.android.campus.network.dto.course;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CourseSyllabusDTO {

    public SyllabusDTO[] syllabus;
}
