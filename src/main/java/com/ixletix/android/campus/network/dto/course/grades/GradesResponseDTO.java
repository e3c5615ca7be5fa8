package com.ixletix.android.campus.network.dto.course.grades;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * JSON:API document of a grade item's feedback responses, in included.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GradesResponseDTO {

    public List<GradesResponseIncludedDTO> included;
}
