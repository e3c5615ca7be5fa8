package com.ixletix.android.campus.navigation;

import com.ixletix.android.campus.network.dto.GroupDTO;
import com.ixletix.android.campus.util.CampusConstants;

import java.io.Serializable;

/**
 * A route that HomeActivity opens when it is started with the "extra_routing" extra: a group
 * (Groups), or a course with its group and tab (Courses).
 */
public class RoutingDTO implements Serializable {

    public final CampusConstants.LMSPageType type;

    public final GroupDTO group;

    public final String courseName;
    public final String courseShortName;
    public final int courseId;
    public final int groupId;
    public final int activeTab;

    public RoutingDTO(CampusConstants.LMSPageType type, GroupDTO group) {
        this(type, group, null, null, 0, 0, 0);
    }

    public RoutingDTO(CampusConstants.LMSPageType type, String courseName, String courseShortName,
                      int courseId, int groupId, int activeTab) {
        this(type, null, courseName, courseShortName, courseId, groupId, activeTab);
    }

    private RoutingDTO(CampusConstants.LMSPageType type, GroupDTO group, String courseName,
                       String courseShortName, int courseId, int groupId, int activeTab) {
        this.type = type;
        this.group = group;
        this.courseName = courseName;
        this.courseShortName = courseShortName;
        this.courseId = courseId;
        this.groupId = groupId;
        this.activeTab = activeTab;
    }
}
