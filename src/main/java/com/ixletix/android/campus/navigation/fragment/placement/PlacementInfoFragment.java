/*
 * Shows a tabbed pager of facility cards for the placement at index mPos, which onCreate reads
 * from the fragment arguments. The page count and the toolbar title come from
 * PlacementPortalHelper for that index. Each page is a facility fragment built with both the
 * placement index and its own position. Tab titles come from a fixed list of three strings, so the
 * helper's count for mPos has to stay at three or fewer.
 */
package com.ixletix.android.campus.navigation.fragment.placement;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.ui.base.fragment.BaseFragment;
import com.ixletix.android.campus.util.PlacementPortalHelper;
import com.ixletix.android.campus.view.PagerSlidingTabStrip;
import com.zalnevex.autobundle.AutoBundle;
import com.zalnevex.autobundle.AutoBundleField;

import java.util.Arrays;
import java.util.List;

public class PlacementInfoFragment extends BaseFragment {

    /**
     * Tab titles by page position; getPageTitle indexes this directly, so only positions 0 to 2
     * have a title.
     */
    private static final List<Integer> PAGES = Arrays.asList(
            R.string.placement_facility_one,
            R.string.placement_facility_two,
            R.string.placement_facility_tree
    );


    private Unbinder unbinder;

    public static final String TAG = PlacementInfoFragment.class.getSimpleName();

    @BindView(R.id.pager)
    protected ViewPager mViewPager;
    @BindView(R.id.pager_title)
    protected PagerSlidingTabStrip mPagerSlidingTabStrip;

    /**
     * Placement index filled by AutoBundle.bind in onCreate, before any view or title code reads
     * it.
     */
    @AutoBundleField
    public int mPos;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AutoBundle.bind(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_placement_info, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        unbinder = ButterKnife.bind(this, view);

        // Keeps up to three pages on each side of the current one, so moving between the three
        // tabs does not rebuild them.
        mViewPager.setOffscreenPageLimit(3);
        // The child fragment manager makes the card fragments belong to this fragment rather than
        // to the activity.
        mViewPager.setAdapter(new CardsPagerAdapter(getChildFragmentManager(), PlacementPortalHelper.getInstance().getPlacementSitesCount(mPos)));
        mPagerSlidingTabStrip.setViewPager(mViewPager);
    }

    @Override
    protected String getTitle() {
        return PlacementPortalHelper.getInstance().getPlacementTitle(mPos);
    }

    @Override
    public void onResume() {
        super.onResume();

        setTitle(getTitle());
    }

    /**
     * Nothing to fetch; all content comes from PlacementPortalHelper.
     */
    @Override
    public void loadData(Bundle savedInstanceState) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        unbinder.unbind();
    }

    /**
     * Each card receives the outer mPos together with its own position as arguments.
     */
    private class CardsPagerAdapter extends FragmentStatePagerAdapter {

        private int mItemCount;

        CardsPagerAdapter(FragmentManager fragmentManager, int itemCount) {
            super(fragmentManager);
            mItemCount = itemCount;
        }

        @Override
        public Fragment getItem(int position) {
            return PlacementPortalFacilityFragmentAutoBundle.builder(mPos, position).build();
        }

        @Override
        public int getCount() {
            return mItemCount;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            Context context = getActivity();
            return context.getString(PAGES.get(position));
        }
    }
}
