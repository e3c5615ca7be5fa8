/*
 * Holds one member record that Jackson binds from JSON, ignoring unknown properties, and derives a
 * display name from it. Flags such as iscontact, reqsent and isonline stay as raw ints instead of
 * booleans, so callers compare them as numbers.
 */
package com.ixletix.android.campus.network.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MemberDTO {
    public String  firstname;
    public String  lastname;
    public String  email;
    public String  fullname;
    public String  picture;
    public String  picture_thumbnail_url;
    public int     iscontact;
    public int     reqsent;
    public int     access;
    public int     isonline;
    public String  aim;
    public String  msn;
    public String  skype;
    public String  gtalk;
    public String  yahoo;
    public String  twitter;
    public String  linkedin;
    public int     request_sent;
    public int     userid;
    public int     num_mutual_contacts;

    /**
     * JsonIgnore keeps this derived value out of Jackson's property handling. Only a null fullname
     * triggers the fallback to first and last name joined by one space, so an empty fullname is
     * returned as it is.
     */
    @JsonIgnore
    public String getName() {
        if (fullname != null) {
            return fullname;
        } else {
            return firstname + " " + lastname;
        }
    }
}
