package com.ixletix.android.campus.network.dto.course.grades;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Score-to-date document of a course section; nothing of it is read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GradesScoreDTO {
}
