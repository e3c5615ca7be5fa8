package com.ixletix.android.campus.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One support contact of the configuration's "support" JSON text (a map of label to contact).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SupportInfo {

    public String phone;
    public String email;
}
