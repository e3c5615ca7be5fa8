package com.ixletix.android.campus.network.dto.support;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Body element of twotor_site_get_support_info; nothing of it is read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SupportInfoDTO {
}
