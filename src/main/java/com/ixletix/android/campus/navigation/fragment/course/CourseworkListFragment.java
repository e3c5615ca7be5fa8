/*
 * Hosts two non-swipeable tabs, all coursework and downloaded coursework, each a new
 * CourseworkFragment built from this fragment's course arguments. The second tab adds the
 * offline-only flag. Activity results that reach this fragment are passed on to every added tab,
 * so both apply the same completion changes.
 */
package com.ixletix.android.campus.navigation.fragment.course;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.ui.base.fragment.BaseFragment;
import com.ixletix.android.campus.view.CustomViewPager;
import com.ixletix.android.campus.view.SlidingTabLayout;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class CourseworkListFragment extends BaseFragment {
    public static final String TAG = CourseworkListFragment.class.getName();
    /**
     * Tab titles in tab order; the index is the pager position, and position 1 is the downloaded
     * tab.
     */
    private static final List<Integer> PAGES = Arrays.asList(R.string.courses_screen_tab_all, R.string.courses_screen_tab_downloaded);
    private int mCourseId;
    private int mGroupId;
    private String mCourseName;
    @BindView(R.id.pager_title)
    SlidingTabLayout mPagerTitle;

    private int mCompletionEnabled;

    @BindView(R.id.pager)
    protected CustomViewPager mViewPager;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mCourseId          = this.getArguments().getInt("course_id");
            mGroupId           = this.getArguments().getInt("course_group_id");
            mCourseName        = this.getArguments().getString("course_shortname");
            // A missing completion flag defaults to 1, as in CourseworkFragment.
            mCompletionEnabled = this.getArguments().getInt("course_completion_enabled",1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // As a page of the course section, whose header shows the course, it leaves the toolbar's title alone.
        if (getParentFragment() == null) {
            setTitle(R.string.toolbar_item_courses);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.common_view_pager_with_custom_sliding, container, false);
    }

    @Override
    public void onViewCreated(View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // The pager uses this fragment's child fragment manager, so the tabs are child fragments
        // that appear in getChildFragmentManager below.
        mViewPager.setAdapter(new CourseAdapter(this));
        // A limit above the two pages keeps both tabs alive, so each can receive forwarded results
        // and events.
        mViewPager.setOffscreenPageLimit(3);
        // Tabs change only through the tab strip, not by swiping.
        mViewPager.setSwipeEnabled(false);
        mPagerTitle.setDistributeEvenly(true);
        mPagerTitle.setViewPager(mViewPager);
    }

    @Override
    protected String getTitle() {
        return getString(R.string.menu_courses);
    }

    @SuppressWarnings("EmptyMethod")
    @Override
    public void loadData(final Bundle savedInstanceState) {

    }

    @Override
    public List<Integer> shouldHideToolbarButtons() {
        // The courses navigation button is hidden while this screen shows.
        return Collections.singletonList(R.id.toolbar_navigation_courses);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result to each added tab, since the tabs start the module screen through a
        // fragment above them and read the result in their own onActivityResult.
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment != null && fragment.isAdded()) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    private class CourseAdapter extends FragmentStatePagerAdapter {
        public CourseAdapter(final Fragment fr) {
            super(fr.getChildFragmentManager());
        }

        @Override
        public Fragment getItem(final int position) {
            // A new tab fragment with the same course arguments each time; only position 1
            // differs.
            Fragment fragment = new CourseworkFragment();
            Bundle data = new Bundle();
            data.putInt("course_id", mCourseId);
            data.putInt("course_group_id", mGroupId);
            data.putInt("course_completion_enabled", mCompletionEnabled);
            data.putString("course_shortname", mCourseName);
            // second tab shows downloaded content only
            if (position == 1) {
                data.putBoolean(CourseworkFragment.ARG_KEY_OFFLINE_ONLY, true);
            }
            fragment.setArguments(data);
            return fragment;
        }

        @Override
        public int getCount() {
            return PAGES.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Looks up the title string for the position and shows it in upper case.
            return getActivity().getString(PAGES.get(position)).toUpperCase();
        }
    }
}
