package com.ixletix.android.campus.network.dto.course;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A coursework section (unit) with its modules.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CourseworkDTO {

    public int sectionid;

    public String name;

    public String summary;

    public String percentage_complete;

    public CourseModulesDTO[] modules;

    /**
     * Set locally when the section is shown from downloaded content only.
     */
    @JsonIgnore
    public boolean offlineOnly;
}
