/*
 * Green light session or account record with a uuid and an email address; clone returns a
 * field-by-field copy.
 */
package com.ixletix.android.campus.network.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Green light session (api/sessions, api/accounts).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GreenlightDTO implements Cloneable {

    public String uuid;
    public String email;

    public GreenlightDTO() {
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone copies both fields shallowly, but they are immutable Strings, so the copy
        // and the source can't affect each other.
        return super.clone();
    }
}
