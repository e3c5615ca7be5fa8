/*
 * Courses screen with two tabs, current and past courses, held in a view pager whose pages are
 * child fragments. onViewCreated binds the views, attaches an adapter backed by the child fragment
 * manager and links the sliding tab strip to the pager. PAGES supplies the tab titles and sets the
 * page count. onResume sets the toolbar title, and shouldHideToolbarButtons hides the courses
 * toolbar button.
 */
package com.ixletix.android.campus.navigation.fragment.course;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.ui.base.fragment.BaseFragment;
import com.ixletix.android.campus.ui.base.fragment.EmptyFragment;
import com.ixletix.android.campus.view.CustomViewPager;
import com.ixletix.android.campus.view.SlidingTabLayout;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class CoursesFragment extends BaseFragment {
    public static final String TAG = CoursesFragment.class.getName();
    /**
     * Tab title string resources in page order; getItem must create the fragments in this same
     * order.
     */
    private static final List<Integer> PAGES = Arrays.asList(R.string.courses_screen_tab_current, R.string.courses_screen_tab_past);

    @BindView(R.id.pager)
    protected CustomViewPager mViewPager;
    @BindView(R.id.pager_title)
    SlidingTabLayout mPagerTitle;

    @Override
    public void onResume() {
        super.onResume();
        setTitle(R.string.toolbar_item_courses);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.common_view_pager_with_custom_sliding, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        mViewPager.setAdapter(new CourseAdapter(this));
        // With only two pages, a limit of 2 keeps both tab fragments alive, so switching tabs does
        // not recreate them.
        mViewPager.setOffscreenPageLimit(2);

        mPagerTitle.setDistributeEvenly(true);
        // The tab strip takes its titles and count from the pager's adapter, so the adapter must
        // be set first.
        mPagerTitle.setViewPager(mViewPager);

        Answers.getInstance().logCustom(new CustomEvent("ui.courses-controller"));
    }

    @Override
    protected String getTitle() {
        // Returns no title; onResume sets the toolbar title instead.
        return null;
    }

    @Override
    public void loadData(Bundle savedInstanceState) {}

    @Override
    public List<Integer> shouldHideToolbarButtons() {
        return Collections.singletonList(R.id.toolbar_navigation_courses);
    }

    private class CourseAdapter extends FragmentStatePagerAdapter {

        CourseAdapter(Fragment fragment) {
            // The child fragment manager ties the tab fragments to this fragment's lifecycle
            // rather than to the activity's.
            super(fragment.getChildFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 gives current courses and 1 archived courses; any other position gives an
            // EmptyFragment, which getCount (2) never reaches.
            return position == 0
                    ? new CourseSelectionFragment()
                    : position == 1 ? new CourseArchiveSelectionFragment() : new EmptyFragment();
        }

        @Override
        public int getCount() {
            return PAGES.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are upper-cased with the device's default locale.
            return getActivity().getString(PAGES.get(position)).toUpperCase();
        }
    }
}
