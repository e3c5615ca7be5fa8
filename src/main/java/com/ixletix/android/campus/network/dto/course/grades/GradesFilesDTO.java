package com.ixletix.android.campus.network.dto.course.grades;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * JSON:API document of a grade item's submission files: file rows in data, the file records in
 * included.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GradesFilesDTO {

    public List<GradesFilesDataDTO> data;

    public List<GradesFilesIncludedDTO> included;
}
