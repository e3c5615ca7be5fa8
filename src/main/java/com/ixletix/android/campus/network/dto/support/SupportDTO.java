package com.ixletix.android.campus.network.dto.support;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Support contacts of the program (api/support).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SupportDTO {

    public String email;

    public String phone;
}
