package com.ixletix.android.campus.network.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Element of the login response's support_info; nothing of it is read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SupportNumberDTO {
}
