/*
 * Holds a login and password pair for Jackson to map, built in one step by its constructor;
 * unknown JSON keys are skipped when one is read.
 */
package com.ixletix.android.campus.network.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CredentialsDTO {

    public String login;
    public String password;

    public CredentialsDTO(String login, String password) {
        this.login = login;
        this.password = password;
    }
}
