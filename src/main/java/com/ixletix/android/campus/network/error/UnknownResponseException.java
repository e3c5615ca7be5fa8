package com.ixletix.android.campus.network.error;

import com.android.volley.VolleyError;

/**
 * The server replied with data but reported a failed status.
 */
public class UnknownResponseException extends VolleyError {

    public UnknownResponseException() {
        super();
    }
}
