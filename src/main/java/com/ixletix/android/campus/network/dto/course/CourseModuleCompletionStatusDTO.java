package com.ixletix.android.campus.network.dto.course;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Body element of the completion status reply; nothing of it is read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CourseModuleCompletionStatusDTO {
}
