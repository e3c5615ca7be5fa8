/*
 * Binds one graded module entry from JSON, ignoring unknown properties. Grades, percentages and
 * dates all arrive as strings, each date in both a formatted and a timestamp form, and nothing
 * here parses them.
 */
package com.ixletix.android.campus.network.dto.course;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CourseGradesDTO {

    public int sectionnum;

    public int instanceid;

    public int moduleid;

    public String moduletype;

    public String instancename;

    public String grade;

    public String grade_percentage;

    public String rawgrade;

    public String rawgrade_percentage;

    public String due_formatted;

    public String date_submitted_timestamp;

    public String date_graded_formatted;

    public String date_graded_timestamp;

    public String date_submitted_formatted;

    public String due_timestamp;
}
