/*
 * Shows a two-tab pager whose pages are home-wall WallFragment instances for the current user,
 * built by the inner HomePagerAdapter through this fragment's child fragment manager.
 * onViewCreated binds the views, sets the adapter, applies a font from the app assets to the tab
 * strip, links the strip to the pager and logs an Answers event. Each page loads its own data, and
 * activity results that reach this fragment are passed down to the pages.
 */
package com.ixletix.android.campus.navigation.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.navigation.fragment.wall.WallFragment;
import com.ixletix.android.campus.ui.base.fragment.BaseFragment;
import com.ixletix.android.campus.view.PagerSlidingTabStrip;

import java.util.Arrays;
import java.util.List;

public class HomeFragment extends BaseFragment {

    public static final String TAG = HomeFragment.class.getName();

    @BindView(R.id.pager_title)
    PagerSlidingTabStrip mPagerTitle;
    @BindView(R.id.pager)
    protected ViewPager mViewPager;

    /**
     * Tab title string ids. The list order fixes the tab order, and its size (2) is the page count
     * the adapter reports.
     */
    private static final List<Integer> PAGES = Arrays.asList(R.string.home_screen_tab_upcoming, R.string.home_screen_tab_news_feed);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.common_view_pager_with_sliding, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // With two pages, a limit of 3 keeps both pages alive whichever tab is showing.
        mViewPager.setOffscreenPageLimit(3); // We need this to prevent destroying and reloading any of the views for the corresponding tabs
        mViewPager.setAdapter(new HomePagerAdapter(this));
        Typeface custom_font = Typeface.createFromAsset(getActivity().getAssets(), "proxima_nova_regular.ttf");
        mPagerTitle.setTypeface(custom_font, 0);
        mPagerTitle.setViewPager(mViewPager);
        Answers.getInstance().logCustom(new CustomEvent("ui.home-controller"));
    }

    @Override
    public void onResume() {
        super.onResume();
        /*
            HERE WE SET AN EMPTY TITLE IN ORDER TO HIDE THE CURRENT TITLE
         */
        setTitle("");
    }

    @Override
    protected String getTitle() {
        return null;
    }

    @Override
    public void loadData(Bundle savedInstanceState) {
        // we are using ViewPager and each fragment is responsible for it's own loading of data
        // nothing to do here more
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The pages live in the child fragment manager, so a result would otherwise stop at this
        // fragment. Every non-null child that is still added gets the same request code, result
        // code and data, so each page has to check the request code itself.
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        // The support library may return null here instead of an empty list.
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment != null && fragment.isAdded()) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    /**
     * Built on the given fragment's child fragment manager, so the pages are nested children of
     * HomeFragment and their state is saved with it.
     */
    private class HomePagerAdapter extends FragmentStatePagerAdapter {

        public HomePagerAdapter(Fragment fragment) {
            super(fragment.getChildFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            // Each call builds a fresh WallFragment. Position 0 (the upcoming tab) gets order
            // "recent", and any other position, here 1 (the news feed), gets "top".
            Fragment wallFragment = new WallFragment();
            Bundle wallData = new Bundle();
            String orderBy = "top";
            if (position == 0) {
                orderBy = "recent";
            }
            // The user id string is parsed as a decimal int, and Integer.valueOf throws
            // NumberFormatException if it is not one.
            wallData.putInt("wall_tid", Integer.valueOf(CampusConfig.getInstance(getActivity()).getUserIdString()));
            wallData.putString("wall_type", "home");
            wallData.putString("order_by", orderBy);
            wallFragment.setArguments(wallData);
            return wallFragment;
        }

        @Override
        public int getCount() {
            return PAGES.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Reads the title by position from PAGES, so valid positions are 0 and 1.
            return getActivity().getString(PAGES.get(position));
        }
    }

}
