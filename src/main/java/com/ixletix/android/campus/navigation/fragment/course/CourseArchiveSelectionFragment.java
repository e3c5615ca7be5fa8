package com.ixletix.android.campus.navigation.fragment.course;

import com.ixletix.android.campus.R;

/**
 * "Past" tab of the courses screen: the same expandable course list as CourseSelectionFragment,
 * filled with the user's archived courses.
 */
public class CourseArchiveSelectionFragment extends CourseSelectionFragment {

    @Override
    public String getCategory() {
        return "archive";
    }

    @Override
    public String getEmptyResultText() {
        // Shown instead of an empty list when the user has no archived course.
        return isAdded() ? getString(R.string.sc_no_archived_courses) : null;
    }
}
