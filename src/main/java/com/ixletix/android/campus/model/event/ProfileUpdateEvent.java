package com.ixletix.android.campus.model.event;

import com.ixletix.android.campus.network.dto.BasicInformationDTO;

/**
 * Posted when the user's profile was updated on the server (e.g. a new picture).
 */
public class ProfileUpdateEvent {
    public BasicInformationDTO profile;

    public ProfileUpdateEvent(BasicInformationDTO profile) {
        this.profile = profile;
    }
}
