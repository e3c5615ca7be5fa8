/*
 * Binds one syllabus module from JSON, ignoring unknown properties, and adds a JsonIgnore helper
 * that checks the module type against a given value.
 */
package com.ixletix.android.campus.network.dto.course;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SyllabusDTO {

    public int     instanceid;

    public String  intro;

    public int     moduleid;

    public String  availableuntil;

    public String  instancename;

    public String  content;

    public String  availablefrom;

    public String  moduletype;


    /**
     * Compares moduletype exactly and case-sensitively. A null or empty moduletype never matches
     * any argument.
     */
    @JsonIgnore
    public boolean assertModuleSubType(String cmpModSubType) {
        return !TextUtils.isEmpty(moduletype) && moduletype.equals(cmpModSubType);
    }

}
