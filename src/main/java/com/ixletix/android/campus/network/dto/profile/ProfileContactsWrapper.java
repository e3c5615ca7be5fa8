/*
 * Holds the contact list of a profile, which Jackson leaves null when the key is missing, so
 * hasContacts guards any use of the list.
 */
package com.ixletix.android.campus.network.dto.profile;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.ixletix.android.campus.network.dto.MemberDTO;

import java.util.List;

/**
 * The contacts of a profile.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ProfileContactsWrapper {

    public List<MemberDTO> contacts;

    @JsonIgnore
    public boolean hasContacts() {
        // False for both a null and an empty list, so callers can iterate only when this is true.
        return contacts != null && !contacts.isEmpty();
    }

    public List<MemberDTO> getContacts() {
        return contacts;
    }
}
