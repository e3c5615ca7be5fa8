package com.ixletix.android.campus.network.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Adobe Connect account of the session user, taken from the login response.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AcpAccountDTO {

    public String acp_server_url;
    public String acp_username;
    public String acp_password;
    public String acp_accout_id;

    public AcpAccountDTO(String serverUrl, String username, String password, String accountId) {
        this.acp_server_url = serverUrl;
        this.acp_username = username;
        this.acp_password = password;
        this.acp_accout_id = accountId;
    }
}
