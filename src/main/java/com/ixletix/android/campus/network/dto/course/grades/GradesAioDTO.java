package com.ixletix.android.campus.network.dto.course.grades;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * JSON:API document of an all-in-one grade item's focus: the student's submission and the
 * feedback responses, in included.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GradesAioDTO {

    public List<GradesAioIncludedDTO> included;
}
