package com.ixletix.android.campus.network.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Body element of replies that only report success; nothing of it is read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class StatusDTO {
}
