/*
 * Shows a course roster as cards. Each card gets the member's full name, an "instructor" label
 * when the member's role mentions teacher, and a 100 by 100 avatar loaded through a KalturaImage
 * view. The list passed in is held, not copied, so clear empties the caller's list too.
 */
package com.ixletix.android.campus.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.network.dto.course.CourseRosterDTO;
import com.ixletix.android.campus.util.KalturaImage;
import com.ixletix.android.campus.view.courses.CourseRosterViewHolder;

import java.util.List;

public class CourseRosterGridAdapter extends BaseRecyclerAdapter<CourseRosterViewHolder> {

    private List<CourseRosterDTO> mCourseRoster;

    public CourseRosterGridAdapter(List<CourseRosterDTO> roster) {
        mCourseRoster = roster;
        notifyDataSetChanged();
    }

    public void addAll(List<CourseRosterDTO> roster) {
        mCourseRoster = roster;
        notifyDataSetChanged();
    }

    @Override
    public CourseRosterViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.course_roster_card_screen, viewGroup, false);
        return new CourseRosterViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CourseRosterViewHolder courseFilesViewHolder, int position) {
        CourseRosterDTO item = mCourseRoster.get(position);

        // The name is first and last name joined by one space.
        goneIfNull(courseFilesViewHolder.fullname, item.first_name + " " + item.last_name);
        // The item is attached to the card container as its tag, for code that reads it back from
        // the view.
        courseFilesViewHolder.container.setTag(item);

        // Substring match, so any role containing "teacher" counts; role must be non-null.
        if(item.role.contains("teacher")) {
            goneIfNull(courseFilesViewHolder.title, "instructor");
        } else {
            // Hidden explicitly so that a recycled card does not keep an earlier member's label.
            courseFilesViewHolder.title.setVisibility(View.GONE);
        }

        ((KalturaImage) courseFilesViewHolder.avatar).getImageThumbByEntryIdWithPosterName(item.thumbnail_image_url, 100, 100, item.first_name);
    }

    @Override
    public int getItemCount() {
        return mCourseRoster.size();
    }

    public void clear() {
        mCourseRoster.clear();
        notifyDataSetChanged();
    }
}
