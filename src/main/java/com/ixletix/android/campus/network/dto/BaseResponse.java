package com.ixletix.android.campus.network.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Envelope of every LMS web service reply: {"status": true, "body": [...]}. Unknown keys are
 * ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BaseResponse<T> {

    public boolean status;

    public T[] body;
}
