/*
 * Shows one group's details screen, built entirely from the GroupDTO passed in the fragment
 * arguments. onCreate reads that group, and onViewCreated fills the header with its name,
 * description and icon. It then sets up a four-tab pager whose pages are all built from the same
 * group. Join and leave clicks send a request through CampusConfig and flip the group's is_member
 * flag at once, and updateGroupMembershipState then swaps which containers are visible. While
 * resumed, the fragment listens on the default EventBus for connection changes and re-runs
 * updateButtonsState, and it forwards activity results to the pager's child fragments.
 */
package com.ixletix.android.campus.navigation.fragment.group;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.model.event.ConnectionStateChangeEvent;
import com.ixletix.android.campus.navigation.fragment.course.CourseLiveSessionsFragment;
import com.ixletix.android.campus.navigation.fragment.course.CourseWallFragment;
import com.ixletix.android.campus.network.FragmentHandledDataRequestCallback;
import com.ixletix.android.campus.network.dto.BaseResponse;
import com.ixletix.android.campus.network.dto.GroupDTO;
import com.ixletix.android.campus.ui.base.fragment.BaseFragment;
import com.ixletix.android.campus.ui.base.fragment.EmptyFragment;
import com.ixletix.android.campus.util.KalturaImage;
import com.ixletix.android.campus.util.Utils;
import com.ixletix.android.campus.view.PagerSlidingTabStrip;
import com.zalnevex.autobundle.AutoBundleField;

import de.greenrobot.event.EventBus;

import java.util.Arrays;
import java.util.List;

public class GroupDetailsFragment extends BaseFragment {

    /**
     * GroupFragment uses this as both the transaction tag and the back stack name when it pushes
     * this screen.
     */
    public static final String TAG = GroupDetailsFragment.class.getName();

    /**
     * Tab order and tab titles in one list: the adapter switches on the string resource id at each
     * position, so reordering this list reorders the pages, and its size is the page count.
     */
    private static final List<Integer> PAGES = Arrays.asList(
            R.string.menu_wall,
            R.string.menu_live_sessions,
            R.string.menu_members,
            R.string.menu_info
    );

    /**
     * Filled in onCreate from the "mGroup" argument by GroupDetailsFragmentAutoBundle.bind.
     * onViewCreated and the adapter dereference it, so the arguments must carry a non-null group.
     * joinGroup and leaveGroup change is_member on this same object.
     */
    @AutoBundleField
    public GroupDTO mGroup;

    @BindView(R.id.title)
    protected TextView mGroupTitleView;

    @BindView(R.id.join_description_view)
    protected TextView mJoinGroupDescriptionView;

    @BindView(R.id.icon)
    protected KalturaImage mGroupIconView;

    @BindView(R.id.join_button)
    protected View mGroupJoinButton;

    @BindView(R.id.bottom_join_button)
    protected View mGroupBottomJoinButton;

    @BindView(R.id.joined_msg_container)
    protected View mGroupJoinedContainerView;

    @BindView(R.id.join_group_top_container)
    protected View mGroupJoinTopContainerView;

    @BindView(R.id.join_group_bottom_container)
    protected View mGroupJoinBottomContainerView;

    @BindView(R.id.leave_group_view)
    protected TextView mLeaveGroupButton;

    @BindView(R.id.pager)
    protected ViewPager mViewPager;

    @BindView(R.id.pager_title)
    protected PagerSlidingTabStrip mPagerTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before onViewCreated, which reads mGroup. With no arguments at all, bind does
        // nothing and mGroup keeps its current value.
        GroupDetailsFragmentAutoBundle.bind(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_group_details, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Fills the @BindView fields and attaches the three click handlers through
        // GroupDetailsFragment_ViewBinding; every view access below depends on this call.
        ButterKnife.bind(this, view);

        mGroupTitleView.setText(mGroup.name);
        // The format string gets the group name as its only argument.
        mJoinGroupDescriptionView.setText(String.format(getString(R.string.group_details_screen_join_description), mGroup.name));

        // Uses mGroup.picture as the entry id and asks for a 32 by 32 thumbnail.
        mGroupIconView.getImageThumbByEntryId(mGroup.picture, 32, 32);
        mGroupIconView.setErrorImageResId(R.drawable.icon_group);

        // Sets which join or joined containers are visible before the first layout pass, so the
        // layout listener below measures the visible top join button.
        updateGroupMembershipState();

        // This keeps one page on each side alive. With four tabs, selecting a middle one keeps
        // three pages created.
        mViewPager.setOffscreenPageLimit(1);
        // Passing this fragment makes the pages children of its child fragment manager, and that
        // is why onActivityResult walks getChildFragmentManager().getFragments().
        mViewPager.setAdapter(new GroupNavigationAdapter(this));
        mViewPager.setCurrentItem(0);
        mPagerTitle.setTypeface(
                Typeface.createFromAsset(getActivity().getAssets(), "proxima_nova_regular.ttf"),
                Typeface.NORMAL);
        // Called after setAdapter, so the strip is attached to a pager that already holds its four
        // pages.
        mPagerTitle.setViewPager(mViewPager);

        // Handle view height for bottom and top buttons
        mGroupJoinButton.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {

                        // removeOnGlobalLayoutListener exists only from API 16. Below that the
                        // listener stays registered and repeats the same height copy on every
                        // layout pass.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            mGroupJoinButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }

                        View viewParent = (View) mGroupJoinButton.getParent();
                        View bottomViewParent = (View) mGroupBottomJoinButton.getParent();

                        ViewGroup.LayoutParams params = viewParent.getLayoutParams();
                        // Both the top and the bottom button containers (the parents of the two
                        // buttons) take the top join button's measured height, so the two bars
                        // match.
                        params.height = mGroupJoinButton.getHeight();

                        ViewGroup.LayoutParams bottomParameters = bottomViewParent.getLayoutParams();
                        bottomParameters.height = mGroupJoinButton.getHeight();

                        // Changing the params object alone does not request a new layout;
                        // setLayoutParams does, so the new heights take effect.
                        viewParent.setLayoutParams(params);
                        bottomViewParent.setLayoutParams(bottomParameters);
                    }
                });

        // Update buttons state
        updateButtonsState();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The guard skips a second register for a subscriber that is already registered, which
        // EventBus would otherwise reject with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onPause() {
        // Connection events are therefore received only between onResume and onPause.
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public boolean shouldHideAllToolbarButtons() {
        return true;
    }

    @Override
    public boolean shouldHideOptionsMenu() {
        return true;
    }

    @Override
    protected String getTitle() {
        return null;
    }

    @Override
    public void loadData(Bundle savedInstanceState) {
    }

    /**
     * Visibility comes only from mGroup.isMember(). A member sees the joined container and neither
     * join container. A non-member sees both join containers and not the joined one.
     */
    private void updateGroupMembershipState() {
        // Set views state
        mGroupJoinedContainerView.setVisibility(mGroup.isMember() ? View.VISIBLE : View.GONE);
        mGroupJoinTopContainerView.setVisibility(mGroup.isMember() ? View.GONE : View.VISIBLE);
        mGroupJoinBottomContainerView.setVisibility(mGroup.isMember() ? View.GONE : View.VISIBLE);
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.join_button)
    protected void onJoinGroupClicked() {
        joinGroup();
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.bottom_join_button)
    protected void onJoinGroupBottomClicked() {
        joinGroup();
    }

    /**
     * Offline, a click does nothing: no request is sent and no state changes. Online, both
     * callback outcomes are ignored and is_member is set to 1 straight away, so a failed request
     * leaves the local state set to joined.
     */
    private void joinGroup() {

        if (Utils.isOnline(getContext())) {

            CampusConfig.getInstance(getActivity()).joinGroup(mGroup.groupid, new FragmentHandledDataRequestCallback<BaseResponse<Void>>(this, this) {
                @Override
                public void onHandledResult(final BaseResponse<Void> result) {
                    // Don't do anything here
                }

                @Override
                public void onHandledException(Exception ex) {
                    // Don't do anything here
                }
            });

            // Update the membership state locally without waiting for the response
            mGroup.is_member = 1;
            updateGroupMembershipState();
        }
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.leave_group_view)
    protected void onLeaveGroupClicked() {
        leaveGroup();
    }

    /**
     * Mirrors joinGroup, setting is_member to 0. Offline, the leave link is also disabled by
     * updateButtonsState.
     */
    private void leaveGroup() {
        if (Utils.isOnline(getContext())) {
            CampusConfig.getInstance(getActivity()).leaveGroup(mGroup.groupid, new FragmentHandledDataRequestCallback<BaseResponse<Void>>(this, this) {
                @Override
                public void onHandledResult(final BaseResponse<Void> result) {
                    // Don't do anything here
                }

                @Override
                public void onHandledException(Exception ex) {
                    // Don't do anything here
                }
            });

            // Update the membership state locally without waiting for the response
            mGroup.is_member = 0;
            updateGroupMembershipState();
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Passes the result to every child page that is currently added; null entries in the list
        // and fragments that are not added are skipped.
        List<Fragment> childFragments = getChildFragmentManager().getFragments();
        if (childFragments != null) {
            for (Fragment fragment : childFragments) {
                if (fragment != null && fragment.isAdded()) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    /**
     * Declared as an inner class so getItem reads the enclosing fragment's mGroup.
     * FragmentStatePagerAdapter calls getItem again whenever a page has to be rebuilt.
     */
    private class GroupNavigationAdapter extends FragmentStatePagerAdapter {

        public GroupNavigationAdapter(final Fragment fragment) {
            super(fragment.getChildFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;

            // PAGES.get throws for a position outside 0 to 3 before the switch is reached. The
            // default branch only covers an id placed in PAGES without a matching case.
            switch (PAGES.get(position)) {
                case R.string.menu_wall:
                    fragment = new CourseWallFragment();
                    Bundle wallBundle = new Bundle();
                    wallBundle.putInt("wall_tid", mGroup.groupid);
                    // equals is called on grouptype, so it must be non-null. "academic" maps to
                    // "academic_group" and any other value maps to "community_group".
                    wallBundle.putString("wall_type", mGroup.grouptype.equals("academic") ? "academic_group" : "community_group");
                    wallBundle.putString("order_by", "recent");
                    fragment.setArguments(wallBundle);
                    break;

                case R.string.menu_live_sessions:
                    fragment = new CourseLiveSessionsFragment();
                    Bundle liveSessionBundle = new Bundle();
                    liveSessionBundle.putInt("course_id", 0);
                    liveSessionBundle.putInt("course_group_id", mGroup.groupid);
                    fragment.setArguments(liveSessionBundle);
                    break;

                case R.string.menu_members:
                    // The members page gets only the group id, while the info page below gets the
                    // whole GroupDTO through its own builder.
                    fragment = GroupRosterFragmentAutoBundle.builder()
                            .mGroupId(mGroup.groupid)
                            .build();
                    break;

                case R.string.menu_info:
                    fragment = GroupInfoFragmentAutoBundle.builder(mGroup).build();
                    break;

                default:
                    fragment = new EmptyFragment();
                    break;
            }

            return fragment;
        }

        @Override
        public int getCount() {
            return PAGES.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Resolves the title through getActivity(), so this needs the fragment to be attached.
            return getActivity().getString(PAGES.get(position));
        }
    }

    /**
     * Handle the Join/Leave buttons enabled state
     */
    private void updateButtonsState() {

        // Reads the online state once per call; later changes reach this method only through
        // onEvent.
        boolean enableButtons = Utils.isOnline(getContext());

        mLeaveGroupButton.setEnabled(enableButtons);
        mLeaveGroupButton.setTextColor(ContextCompat.getColor(getContext(), enableButtons ? R.color.app_theme : R.color.disabled_link_color));

        // Each join container holds its own disabled_popover, found by id inside that container.
        // It is shown while offline and hidden while online. The join buttons themselves stay
        // enabled, and joinGroup's own isOnline check ignores offline clicks.
        mGroupJoinTopContainerView.findViewById(R.id.disabled_popover).setVisibility(enableButtons ? View.GONE : View.VISIBLE);
        mGroupJoinBottomContainerView.findViewById(R.id.disabled_popover).setVisibility(enableButtons ? View.GONE : View.VISIBLE);
    }

    public void onEvent(@NonNull ConnectionStateChangeEvent event) {
        // Skips the update when the fragment is not added, because getContext and the bound views
        // may then be unavailable.
        if (isAdded()) {
            updateButtonsState();
        }
    }
}
