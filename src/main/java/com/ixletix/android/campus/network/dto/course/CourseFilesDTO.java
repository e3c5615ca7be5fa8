/*
 * A course file entry: its name, a URL to fetch it from and its creation time kept as text.
 */
package com.ixletix.android.campus.network.dto.course;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CourseFilesDTO {

    public String filename;

    public String url;

    /**
     * ISO 8601 text, "yyyy-MM-dd'T'HH:mm:ssZ".
     */
    public String time_created;
}
