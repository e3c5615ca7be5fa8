/*
 * Roster member record mapped from JSON and passed between Android components as a Parcel through
 * Parceler; every field is public and plain.
 */
package com.ixletix.android.campus.network.dto.course;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import org.parceler.Parcel;

/**
 * A member of a course section's roster (api/courses/{c}/sections/{g}/roster).
 */
@Parcel
@JsonIgnoreProperties(ignoreUnknown = true)
public class CourseRosterDTO {

    public int id;
    public String first_name;
    public String last_name;
    public String role;
    public String email;
    public String city;
    public String state;
    public String thumbnail_image_url;
    public String current_employer;
    public String last_access;

    /**
     * Jackson and Parceler both build instances through this empty constructor before they fill
     * the public fields.
     */
    public CourseRosterDTO() {
    }
}
