package com.ixletix.android.campus.network.dto.course.grades;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * JSON:API document of a student's grades in a course section: grade rows in data, the records
 * they point to in included.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CourseNewGradesDTO {

    public List<GradesDataDTO> data;

    public List<GradesIncludedDTO> included;
}
