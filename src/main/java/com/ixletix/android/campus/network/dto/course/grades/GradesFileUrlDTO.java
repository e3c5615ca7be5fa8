package com.ixletix.android.campus.network.dto.course.grades;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Resolved download URL of a submission file.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GradesFileUrlDTO {

    public String fileUrl;
}
