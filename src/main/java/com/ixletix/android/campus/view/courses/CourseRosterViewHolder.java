/*
 * Holds one roster row and opens a user profile when the row is tapped. The whole row is the click
 * target. The profile id comes from the model object the row view carries as its tag, which may be
 * a course roster entry, a group instructor or a meeting member.
 */
package com.ixletix.android.campus.view.courses;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.navigation.RoutingManager;
import com.ixletix.android.campus.network.dto.course.CourseGroupsInstructorsDTO;
import com.ixletix.android.campus.network.dto.course.CourseRosterDTO;
import com.ixletix.android.campus.network.dto.meeting.MeetingMembersDTO;

public class CourseRosterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public View container;

    @BindView(R.id.fullname)
    public View fullname;

    @BindView(R.id.title)
    public View title;

    @BindView(R.id.avatar)
    public View avatar;

    public CourseRosterViewHolder(View convertView) {
        super(convertView);
        ButterKnife.bind(this, convertView);
        container = convertView;
        // Only the row view gets this listener, so onClick receives it as v and reads its tag.
        container.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A missing tag, or a tag of any other type, does nothing.
        if(v.getTag() != null) {
            if(v.getTag() instanceof CourseRosterDTO) {
                RoutingManager.openProfile(v.getContext(), ((CourseRosterDTO)v.getTag()).id);
            } else if(v.getTag() instanceof CourseGroupsInstructorsDTO) {
                RoutingManager.openProfile(v.getContext(), ((CourseGroupsInstructorsDTO)v.getTag()).id);
            }
            else if(v.getTag() instanceof MeetingMembersDTO) {
                // Meeting members use invitee_id rather than id as the profile id.
                RoutingManager.openProfile(v.getContext(), ((MeetingMembersDTO)v.getTag()).invitee_id);

            }
        }
    }
}
