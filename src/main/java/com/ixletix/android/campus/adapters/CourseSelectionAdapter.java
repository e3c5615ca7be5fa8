/*
 * Shows courses as an expandable list where each course is a parent row and its groups are child
 * rows, but only when the course has more than one group. A course with a single group shows that
 * group's name on the parent row instead. Row taps either change the parent's expand state or open
 * CourseNavigationFragment for the chosen course and group, with the course fields passed in a
 * Bundle. Counts, ids and binding all read the shared mCourses list, so it has to stay in step
 * with what the list view was last told.
 */
package com.ixletix.android.campus.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableItemViewHolder;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.navigation.fragment.course.CourseNavigationFragment;
import com.ixletix.android.campus.network.dto.course.CourseGroupsDTO;
import com.ixletix.android.campus.network.dto.course.CourseGroupsInstructorsDTO;
import com.ixletix.android.campus.network.dto.course.CoursesDTO;
import com.ixletix.android.campus.util.ViewUtils;

import java.util.List;

public class CourseSelectionAdapter extends AbstractExpandableItemAdapter<CourseSelectionAdapter.CourseViewHolder,
        CourseSelectionAdapter.CourseGroupViewHolder> {

    public final static String TAG = CourseSelectionAdapter.class.getSimpleName();

    /**
     * Must be a FragmentActivity, because gotoSelectedCourse casts it to reach the support
     * fragment manager; it also supplies the resources for the instructor text.
     */
    private Context mContext;
    private List<CoursesDTO> mCourses;

    public CourseSelectionAdapter(Context context, List<CoursesDTO> objects) {
        this.mContext = context;
        this.mCourses = objects;
        // Stable ids come from the course id for parents and the group id for children, so those
        // ids should be unique within the list.
        setHasStableIds(true);
    }

    /**
     * Replaces the list without notifying the adapter, so the caller has to trigger a refresh
     * after calling it.
     */
    public void setData(List<CoursesDTO> data) {
        mCourses = data;
    }

    /**
     * Does no diffing of its own and only delegates to setData.
     */
    public void setDiffData(List<CoursesDTO> data) {
        setData(data);
    }

    @Override
    public CourseViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.courses_list_item, parent, false);
        return new CourseViewHolder(v);
    }

    @Override
    public CourseGroupViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_course_groups_list, parent, false);
        return new CourseGroupViewHolder(v);
    }

    /**
     * True only for the last child of a course, that is when pos + 1 equals the number of groups;
     * with three groups, only pos 2 shows the divider that closes the expanded block.
     */
    private boolean showDivider(int parent, int pos) {
        if (parent > -1 && parent <= mCourses.size()) {
            CourseGroupsDTO[] groups = mCourses.get(parent).groups;
            if (groups != null && groups.length > 0 && groups.length == pos + 1)
                return true;
        }

        return false;
    }

    /**
     * Needs at least two groups, because a course with exactly one group has no child rows and
     * shows that group inline on its parent row.
     */
    private boolean hasChilds(int position) {
        return mCourses.get(position).groups != null && mCourses.get(position).groups.length > 1;
    }

    @Override
    public int getGroupCount() {
        return mCourses.size();
    }

    @Override
    public int getChildCount(int groupPosition) {
        int result = 0;

        // Zero for courses with null, empty or single-element groups, so those parents never
        // expand.
        if (hasChilds(groupPosition))
            result = mCourses.get(groupPosition).groups.length;

        return result;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return mCourses.get(groupPosition).id;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The -1 is returned only when there are no children, and then getChildCount is zero, so
        // the list has no child row to ask about.
        long result = -1;

        if (hasChilds(groupPosition))
            result = mCourses.get(groupPosition).groups[childPosition].id;

        return result;
    }

    @Override
    public int getGroupItemViewType(int groupPosition) {
        return 0;
    }

    @Override
    public int getChildItemViewType(int groupPosition, int childPosition) {
        return 0;
    }

    private CoursesDTO getGroup(int groupPosition) {
        return mCourses.get(groupPosition);
    }

    /**
     * Returns null for courses without children; child binding relies on the child count to keep
     * such positions from being requested.
     */
    private CourseGroupsDTO getChild(int groupPosition, int childPosition) {
        CourseGroupsDTO courseModulesDTO = null;

        if (hasChilds(groupPosition))
            courseModulesDTO = mCourses.get(groupPosition).groups[childPosition];

        return courseModulesDTO;
    }

    @Override
    public void onBindGroupViewHolder(CourseViewHolder holder, int groupPosition, int viewType) {
        CoursesDTO item = getGroup(groupPosition);

        if (item != null) {
            holder.fullName.setText(item.fullname);
            // Kept on the holder so the click handler can find the course later.
            holder.parentPosition = groupPosition;

            // The counter and the short name exclude each other: multi-group courses show how many
            // groups they have, single-group courses show that group's name, and courses with no
            // groups show neither.
            if (hasChilds(groupPosition)) {
                holder.childCount.setText(String.valueOf(getChildCount(groupPosition)));
                holder.counterContainer.setVisibility(View.VISIBLE);
                holder.shortName.setVisibility(View.GONE);
            } else {
                holder.counterContainer.setVisibility(View.GONE);

                if (item.groups != null && item.groups.length > 0) {
                    CourseGroupsDTO courseGroupsDTO = item.groups[0];
                    holder.shortName.setText(courseGroupsDTO.name);
                    holder.shortName.setVisibility(View.VISIBLE);
                } else {
                    holder.shortName.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onBindChildViewHolder(CourseGroupViewHolder holder, int groupPosition,
                                      int childPosition, int viewType) {

        CourseGroupsDTO courseGroupsDTO = getChild(groupPosition, childPosition);

        // Both positions are stored so a tap can open this exact group.
        holder.position = childPosition;
        holder.parentPosition = groupPosition;
        holder.name.setText(courseGroupsDTO.name);

        if (courseGroupsDTO.instructors != null && courseGroupsDTO.instructors.length > 0) {

            // Two or more instructors collapse into a formatted count, so three instructors give
            // the course_instructors string with 3 filled in.
            if (courseGroupsDTO.instructors.length > 1) {
                holder.instructorsView.setText(String.format(mContext.getResources().getString(R.string.course_instructors),
                        courseGroupsDTO.instructors.length));
            } else {
                // With exactly one instructor the loop builds "First Last\n", and the substring
                // drops the trailing newline to leave just the name.
                String instructors = "";

                for (CourseGroupsInstructorsDTO instructor : courseGroupsDTO.instructors) {
                    instructors += instructor.firstname + " " + instructor.lastname + "\n";
                }

                instructors = instructors.substring(0, instructors.length() - 1);
                holder.instructorsView.setText(instructors);
            }

            holder.instructorsView.setVisibility(View.VISIBLE);

        } else {
            // INVISIBLE keeps the space the instructor text would take, unlike GONE.
            holder.instructorsView.setVisibility(View.INVISIBLE);
        }

        // Set on every bind because a recycled holder may still carry the previous row's
        // visibility.
        holder.divider.setVisibility(showDivider(groupPosition, childPosition) ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onCheckCanExpandOrCollapseGroup(CourseViewHolder holder, int groupPosition, int x,
                                                   int y, boolean expand) {
        return true;
    }

    /**
     * Parent row holder that handles taps on the whole row itself.
     */
    class CourseViewHolder extends AbstractExpandableItemViewHolder implements ExpandableItemViewHolder,
            View.OnClickListener {

        TextView fullName;
        LinearLayout counterContainer;
        TextView shortName;
        TextView childCount;
        int parentPosition;

        CourseViewHolder(View convertView) {
            super(convertView);
            fullName = convertView.findViewById(R.id.course_fullname);
            counterContainer = convertView.findViewById(R.id.counter_container);
            shortName = convertView.findViewById(R.id.course_shortname);
            childCount = convertView.findViewById(R.id.child_count);

            convertView.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            // The counter is shown only for courses with more than one group; otherwise the tap
            // opens the course at once with child index 0, which selects its only group if it has
            // one.
            if (!childCount.isShown()) {
                gotoSelectedCourse(parentPosition, 0);
            } else {
                // For courses with children, the tap only sets the holder's expand state flags to
                // a fixed value and does not navigate.
                super.setExpandStateFlags(4);
            }
        }
    }

    class CourseGroupViewHolder extends AbstractExpandableItemViewHolder implements View.OnClickListener {

        public TextView name;
        TextView instructorsView;
        public View divider;
        int parentPosition;
        public int position;

        CourseGroupViewHolder(View convertView) {
            super(convertView);
            name = convertView.findViewById(R.id.group_name);
            instructorsView = convertView.findViewById(R.id.group_instructors);
            divider = convertView.findViewById(R.id.last_divider);

            convertView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Opens the course with the tapped group selected.
            gotoSelectedCourse(parentPosition, position);
        }
    }

    /**
     * Builds the navigation fragment's arguments from the course at group and, when child indexes
     * a real group, from that group's id and name.
     */
    private void gotoSelectedCourse(int group, int child) {
        CoursesDTO course = mCourses.get(group);

        Fragment fragment = new CourseNavigationFragment();
        Bundle args = new Bundle();

        String shortName = course.shortname;
        args.putString("course_fullname", course.fullname);
        args.putString("course_has_syllabus", course.has_syllabus);
        args.putString("course_use_academic_product", course.useAcademicProduct);
        args.putInt("course_completion_enabled", course.completionEnabled);
        args.putInt("course_id", course.id);

        // The bound check covers courses with no groups, where child 0 is out of range; then no
        // group id is passed and the course short name is kept. With two groups and child 1,
        // course_group_id is groups[1].id and course_shortname becomes groups[1].name.
        if (course.groups != null && child < course.groups.length) {
            args.putInt("course_group_id", course.groups[child].id);
            shortName = course.groups[child].name;
        }

        args.putString("course_shortname", shortName);

        fragment.setArguments(args);
        FragmentManager fragmentManager = ((FragmentActivity) mContext).getSupportFragmentManager();
        FragmentTransaction fragmentTransaction =
                ViewUtils.applyEnterExitAnimation(fragmentManager.beginTransaction());

        // Replaces whatever is in content_frame and adds the change to the back stack, so Back
        // returns to this list; commitAllowingStateLoss lets the commit go through even after the
        // activity's state has been saved.
        fragmentTransaction.replace(R.id.content_frame, fragment, "COURSE")
                .addToBackStack(TAG).commitAllowingStateLoss();
    }
}
