/*
 * Hosts the schedule screen as a two-tab pager: upcoming courses on the first tab and archived
 * courses on the second. onViewCreated binds the views, sets a MeetingsAdapter on the pager, and
 * then builds the themed TabLayout from that pager. The pages are child fragments chosen by
 * position.
 */
package com.ixletix.android.campus.navigation.fragment.meetings;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.navigation.fragment.course.CourseArchiveSelectionFragment;
import com.ixletix.android.campus.navigation.fragment.course.CourseSelectionFragment;
import com.ixletix.android.campus.ui.base.fragment.BaseFragment;
import com.ixletix.android.campus.ui.base.fragment.EmptyFragment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MeetingsFragment extends BaseFragment {

    /**
     * The order must match the branches in getItem: index 0 is upcoming and index 1 is past.
     */
    private static final List<Integer> PAGES =
            Arrays.asList(R.string.meetings_screen_tab_upcoming, R.string.meetings_screen_tab_past);

    @BindView(R.id.tab_layout)
    protected TabLayout mTabLayout;
    @BindView(R.id.pager)
    protected ViewPager mViewPager;

    public static final String TAG = MeetingsFragment.class.getName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.common_view_pager, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ButterKnife.bind(this, view);

        mViewPager.setAdapter(new MeetingsAdapter(this));
        // A limit of 2 covers both pages, so neither is destroyed when the user switches tabs.
        mViewPager.setOffscreenPageLimit(2);

        // setupWithViewPager creates the tabs from the adapter's count and page titles, so it must
        // run after setAdapter.
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setBackgroundColor(ContextCompat.getColor(view.getContext(), R.color.app_theme));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The toolbar shows the toolbar_item_schedule string, not the value getTitle returns.
        setTitle(R.string.toolbar_item_schedule);
    }

    @Override
    protected String getTitle() {
        // getString needs an attached fragment and throws otherwise, so null is returned while
        // detached.
        return !isAdded() ? null : getString(R.string.schedule_screen_title);

    }

    @Override
    public void loadData(Bundle savedInstanceState) {
    }

    @Override
    public List<Integer> shouldHideToolbarButtons() {
        return Collections.singletonList(R.id.toolbar_navigation_schedule);
    }

    private class MeetingsAdapter extends FragmentStatePagerAdapter {

        MeetingsAdapter(Fragment fragment) {
            super(fragment.getChildFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return new CourseSelectionFragment();
            } else if (position == 1) {
                return new CourseArchiveSelectionFragment();
            }

            // Any position other than 0 or 1 gets a placeholder page. A third title in PAGES with
            // no matching branch here would show this page.
            return new EmptyFragment();
        }

        @Override
        public int getCount() {
            return PAGES.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getActivity().getString(PAGES.get(position)).toUpperCase();
        }
    }
}
