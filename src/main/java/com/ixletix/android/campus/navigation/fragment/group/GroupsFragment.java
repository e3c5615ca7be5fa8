/*
 * Shows a two-tab pager of group lists and logs an analytics event each time its view is built.
 * onViewCreated binds the views, attaches a GroupsAdapter, and links the tab strip to the pager.
 * Every page is a new GroupFragment that receives its group type through an arguments bundle.
 */
package com.ixletix.android.campus.navigation.fragment.group;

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
import com.ixletix.android.campus.view.CustomViewPager;
import com.ixletix.android.campus.view.SlidingTabLayout;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class GroupsFragment extends BaseFragment {

    /**
     * The order sets both tab order and page count. getItem maps index 0 to "academic" and every
     * other index to "community", so a third entry here would give another "community" page unless
     * getItem changes too.
     */
    private static final List<Integer> PAGES = Arrays.asList(R.string.group_screen_page_working,
            R.string.group_screen_page_social);

    public static final String TAG = GroupsFragment.class.getName();

    @BindView(R.id.pager_title)
    SlidingTabLayout mPagerTitle;
    @BindView(R.id.pager)
    protected CustomViewPager mViewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.common_view_pager_with_custom_sliding, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Binding fills mViewPager and mPagerTitle, which stay null until this runs, so it must
        // come before the lines below.
        ButterKnife.bind(this, view);

        mViewPager.setAdapter(new GroupsAdapter(this));
        // With only two pages, a limit of 2 keeps both page fragments alive while swiping between
        // them.
        mViewPager.setOffscreenPageLimit(2);

        mPagerTitle.setDistributeEvenly(true);
        // The adapter is set first so the tab strip can read the page count and titles from it.
        mPagerTitle.setViewPager(mViewPager);

        Answers.getInstance().logCustom(new CustomEvent("ui.groups-controller"));
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(getTitle());
    }

    @Override
    public void loadData(Bundle savedInstanceState) {
    }

    @Override
    protected String getTitle() {
        return getString(R.string.group_screen_title);
    }

    @Override
    public List<Integer> shouldHideToolbarButtons() {
        return Collections.singletonList(R.id.toolbar_navigation_friends);

    }

    /**
     * It uses the child fragment manager, so pages live inside this fragment. The state adapter
     * may destroy and recreate pages, so the type is passed in arguments, which are restored with
     * the fragment.
     */
    private class GroupsAdapter extends FragmentStatePagerAdapter {
        public GroupsAdapter(Fragment fragment) {
            super(fragment.getChildFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = new GroupFragment();
            Bundle args = new Bundle();
            args.putString("type",  position == 0 ? "academic" : "community");
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            return PAGES.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are resolved through the host activity and shown in upper case.
            return getActivity().getString(PAGES.get(position)).toUpperCase();
        }
    }
}
