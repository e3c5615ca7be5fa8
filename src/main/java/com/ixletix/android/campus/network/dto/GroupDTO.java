/*
 * Social group record mapped from JSON, whose membership and owner fields describe the user's
 * relation to the group; isMember turns the numeric membership flag into a boolean.
 */
package com.ixletix.android.campus.network.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Social group (academic or community). Serializable, since it travels in fragment arguments.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GroupDTO implements Serializable {

    public int    groupid;
    public String grouptype;
    public String name;
    public String description;
    public String who_should_join;
    public String picture;
    public String member_count;
    public int    is_member;
    public int    owner_id;
    public String owner_name;
    public String owner_picture;

    /**
     * Kept out of JSON so Jackson does not write a "member" property from this is-getter.
     */
    @JsonIgnore
    public boolean isMember() {
        // Only exactly 1 counts as membership; 0 or any other number gives false.
        return is_member == 1;
    }
}
