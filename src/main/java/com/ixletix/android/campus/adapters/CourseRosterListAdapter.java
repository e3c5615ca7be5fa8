/*
 * Shows a course roster as list rows, binding each row as the grid adapter binds a card: full
 * name, an "instructor" label for roles mentioning teacher, and an avatar requested at 64 by 64
 * instead of 100. The caller's list is held directly, so clear empties it for the caller as well.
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

public class CourseRosterListAdapter extends BaseRecyclerAdapter<CourseRosterViewHolder> {

    private List<CourseRosterDTO> mCourseRoster;

    public CourseRosterListAdapter(List<CourseRosterDTO> roster) {
        mCourseRoster = roster;
        notifyDataSetChanged();
    }

    /**
     * Swaps in the new list reference and redraws every row rather than merging.
     */
    public void addAll(List<CourseRosterDTO> roster) {
        mCourseRoster = roster;
        notifyDataSetChanged();
    }

    @Override
    public CourseRosterViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.course_roster_list_item, viewGroup, false);
        return new CourseRosterViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CourseRosterViewHolder courseFilesViewHolder, int position) {
        CourseRosterDTO item = mCourseRoster.get(position);

        goneIfNull(courseFilesViewHolder.fullname, item.first_name + " " + item.last_name);
        // The item rides on the row container as its tag, for code that reads it back from the
        // view.
        courseFilesViewHolder.container.setTag(item);

        // Any role containing "teacher" gets the label; a null role would throw here.
        if(item.role.contains("teacher")) {
            goneIfNull(courseFilesViewHolder.title, "instructor");
        } else {
            // The label is hidden explicitly because a recycled row may still show it from an
            // instructor.
            courseFilesViewHolder.title.setVisibility(View.GONE);
        }


        ((KalturaImage) courseFilesViewHolder.avatar).getImageThumbByEntryIdWithPosterName(item.thumbnail_image_url, 64, 64, item.first_name);
    }

    @Override
    public int getItemCount() {
        return mCourseRoster.size();
    }

    public void clear() {
        // Empties the same list object the caller supplied, then redraws.
        mCourseRoster.clear();
        notifyDataSetChanged();
    }
}
