package com.ixletix.android.campus.navigation.fragment.course;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.navigation.activity.HomeActivity;
import com.ixletix.android.campus.ui.base.fragment.BaseFragment;
import com.ixletix.android.campus.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The course shell: one tab per course section (wall, coursework, activity, grades, roster,
 * syllabus, files, live sessions). The grades tab shows the academic-product gradebook when the
 * course uses it, the syllabus tab only exists when the course has one, and "active_tab" (a tab
 * title resource, e.g. R.string.menu_grades) picks the tab to open on. In HomeActivity the course
 * names are shown in the header above the tabs.
 */
public class CourseNavigationFragment extends BaseFragment {

    public static final String TAG = CourseNavigationFragment.class.getName();

    private PagerSlidingTabStrip mPagerTitle;
    private ViewPager mViewPager;

    private int mCourseId;
    private int mGroupId;
    private String mCourseFullName;
    private String mCourseShortName;
    private boolean mHasSyllabus;
    private boolean mUseAcademicProduct;
    private int mCompletionEnabled;
    private int mActiveTab;

    /**
     * Tab titles in tab order; getItem switches on them.
     */
    private List<Integer> mPages;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        mCourseId = args.getInt("course_id");
        mGroupId = args.getInt("course_group_id");
        mCourseFullName = args.getString("course_fullname");
        mCourseShortName = args.getString("course_shortname");
        mHasSyllabus = isTrue(args.getString("course_has_syllabus"));
        mUseAcademicProduct = isTrue(args.getString("course_use_academic_product"));
        // Completion ticks stay on unless the course says otherwise, as in CourseworkFragment.
        mCompletionEnabled = args.getInt("course_completion_enabled", 1);
        mActiveTab = args.getInt("active_tab");

        mPages = new ArrayList<>();
        mPages.add(R.string.menu_wall);
        mPages.add(R.string.menu_coursework);
        mPages.add(R.string.sc_menu_activity);
        mPages.add(R.string.menu_grades);
        mPages.add(R.string.sc_menu_roster);
        if (mHasSyllabus) {
            mPages.add(R.string.sc_menu_syllabus);
        }
        mPages.add(R.string.sc_menu_files);
        mPages.add(R.string.menu_live_sessions);
        mPages = Collections.unmodifiableList(mPages);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.common_view_pager_with_sliding, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPagerTitle = (PagerSlidingTabStrip) view.findViewById(R.id.pager_title);
        mViewPager = (ViewPager) view.findViewById(R.id.pager);

        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setAdapter(new CourseNavigationAdapter(this));
        if (savedInstanceState == null && mPages.contains(mActiveTab)) {
            mViewPager.setCurrentItem(mPages.indexOf(mActiveTab));
        }
        mPagerTitle.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "proxima_nova_regular.ttf"), Typeface.NORMAL);
        mPagerTitle.setViewPager(mViewPager);

        Answers.getInstance().logCustom(new CustomEvent("ui.course-navigation-controller")
                .putCustomAttribute("course_id", mCourseId));
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getParentFragment() == null) {
            // The course names are in the header, not in the toolbar.
            setTitle("");
        }
        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).showCourseHeader(mCourseFullName, mCourseShortName);
        }
    }

    @Override
    public void onPause() {
        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).hideCourseHeader();
        }
        super.onPause();
    }

    @Override
    protected String getTitle() {
        return mCourseFullName;
    }

    @Override
    public void loadData(Bundle savedInstanceState) {
        // Every tab loads its own data.
    }

    @Override
    public List<Integer> shouldHideToolbarButtons() {
        return Collections.singletonList(R.id.toolbar_navigation_courses);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Tabs start screens through this fragment (the course wall's composer, request 248), so
        // every result is passed on to the added tabs.
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment != null && fragment.isAdded()) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    private static boolean isTrue(String flag) {
        return flag != null && (flag.equals("1") || flag.equalsIgnoreCase("true"));
    }

    private Bundle courseArguments() {
        Bundle bundle = new Bundle();
        bundle.putInt("course_id", mCourseId);
        // Always set: the tabs' own fallbacks for a missing key are placeholder ids.
        bundle.putInt("course_group_id", mGroupId);
        bundle.putString("course_fullname", mCourseFullName);
        bundle.putString("course_shortname", mCourseShortName);
        bundle.putInt("course_completion_enabled", mCompletionEnabled);
        return bundle;
    }

    private class CourseNavigationAdapter extends FragmentStatePagerAdapter {

        CourseNavigationAdapter(Fragment fragment) {
            super(fragment.getChildFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            Bundle bundle = courseArguments();
            switch (mPages.get(position)) {
                case R.string.menu_wall:
                    fragment = new CourseWallFragment();
                    // The course wall belongs to the course section (group); a course without
                    // sections has its wall under the course id.
                    bundle.putInt("wall_tid", mGroupId > 0 ? mGroupId : mCourseId);
                    bundle.putString("wall_type", "course_group");
                    bundle.putString("order_by", "recent");
                    break;
                case R.string.menu_coursework:
                    fragment = new CourseworkListFragment();
                    break;
                case R.string.sc_menu_activity:
                    fragment = new CourseActivityFragment();
                    break;
                case R.string.menu_grades:
                    fragment = mUseAcademicProduct ? new CourseNewGradesFragment() : new CourseGradesFragment();
                    break;
                case R.string.sc_menu_roster:
                    fragment = new CourseRosterFragment();
                    break;
                case R.string.sc_menu_syllabus:
                    fragment = new CourseSyllabusFragment();
                    break;
                case R.string.sc_menu_files:
                    fragment = new CourseFilesFragment();
                    break;
                default:
                    fragment = new CourseLiveSessionsFragment();
                    break;
            }
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            return mPages.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(mPages.get(position));
        }
    }
}
