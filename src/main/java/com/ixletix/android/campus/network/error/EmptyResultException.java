package com.ixletix.android.campus.network.error;

import com.android.volley.VolleyError;

/**
 * The server replied with no data (no response, or an empty body).
 */
public class EmptyResultException extends VolleyError {

    public EmptyResultException() {
        super();
    }
}
