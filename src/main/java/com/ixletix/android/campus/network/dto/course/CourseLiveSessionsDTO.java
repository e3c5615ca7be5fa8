package com.ixletix.android.campus.network.dto.course;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A live session or recording of a course. Times are Unix seconds; timeserver is the server's
 * current time.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CourseLiveSessionsDTO {

    public String name;

    public String eventtype;

    public long timestart;

    public long timeduration;

    public long timeserver;

    public String timeperiodformatted;

    public String ufirstname;

    public String upicture;

    public String userThumbnail;

    /**
     * Adobe Connect meeting path.
     */
    public String actionlink;
}
