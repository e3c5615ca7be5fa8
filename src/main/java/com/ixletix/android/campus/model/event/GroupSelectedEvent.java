package com.ixletix.android.campus.model.event;

import com.ixletix.android.campus.network.dto.GroupDTO;

/**
 * Posted when the user picks a group in a group list.
 */
public class GroupSelectedEvent {
    public GroupDTO groupDTO;

    public GroupSelectedEvent(GroupDTO groupDTO) {
        this.groupDTO = groupDTO;
    }
}
