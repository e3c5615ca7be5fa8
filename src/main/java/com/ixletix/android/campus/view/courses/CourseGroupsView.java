/*
 * Renders one course group as a list row, showing the group name and, when there are any, its
 * instructors' names with each first and last name on its own line. The layout id is inflated,
 * onViewInflated wires the two text fields, and bind fills them for each item.
 */
package com.ixletix.android.campus.view.courses;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.network.dto.course.CourseGroupsDTO;
import com.ixletix.android.campus.network.dto.course.CourseGroupsInstructorsDTO;

import io.nlopez.smartadapters.views.BindableFrameLayout;

public class CourseGroupsView extends BindableFrameLayout<CourseGroupsDTO> {

    @BindView(R.id.group_name)
    TextView mName;
    @BindView(R.id.group_instructors)
    TextView mInstructors;

    public CourseGroupsView(Context context) {
        super(context);
    }

    @Override
    public void onViewInflated() {
        // Must run before bind, since bind writes to mName and mInstructors.
        ButterKnife.bind(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_course_groups_list;
    }

    @Override
    public void bind(@NonNull CourseGroupsDTO itemModel) {
        mName.setText(itemModel.name);
        if (itemModel.instructors != null && itemModel.instructors.length > 0) {
            String instructors = "";
            for (CourseGroupsInstructorsDTO instructor : itemModel.instructors) {
                // An instructor with first name A and last name B, followed by one with C and D,
                // gives "A\nB\nC\nD\n", one name part per line with a trailing newline.
                instructors += instructor.firstname + "\n" + instructor.lastname + "\n";
            }
            mInstructors.setText(instructors);
            mInstructors.setVisibility(VISIBLE);
        } else {
            // A null or empty instructors array lands here, and INVISIBLE rather than GONE keeps
            // the space the field takes in the row.
            mInstructors.setVisibility(INVISIBLE);
        }
    }
}
