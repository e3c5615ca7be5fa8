package com.ixletix.android.campus.network.dto.course;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A module of a course section.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CourseModulesDTO {

    private static final String MODULE_TYPE_LABEL = "label";

    public int moduleid;

    public String moduletype;

    public String instancename;

    public int sectionid;

    /**
     * 1 completed, 0 not completed, -1 completion not tracked.
     */
    public int completionstatus;

    /**
     * 1 when completion is set by the server, not by the user.
     */
    public int completionAuto;

    /**
     * Restriction text; null, empty or "0" when the module is available.
     */
    public String availabilityinfo;

    /**
     * "Viewed" when the user has opened the module (activity report).
     */
    public String activity;

    /**
     * Date the module was viewed (activity report).
     */
    public String viewed;

    /**
     * Set locally when the module is downloaded for offline use.
     */
    @JsonIgnore
    public boolean isDownloaded;

    @JsonIgnore
    public boolean isCompleted() {
        return completionstatus == 1;
    }

    @JsonIgnore
    public boolean isAvailable() {
        return TextUtils.isEmpty(availabilityinfo) || availabilityinfo.equals("0");
    }

    @JsonIgnore
    public boolean isLabel() {
        return MODULE_TYPE_LABEL.equals(moduletype);
    }
}
