/*
 * Lists the groups the user belongs to for one group type, taken from the "type" argument, in a
 * RecyclerView with pull-to-refresh. onViewCreated binds the views and shows or hides the
 * browse-all row by type. loadData then requests the groups through CampusConfig, and setData
 * builds a GroupListAdapter from the reply or from an empty list. While resumed, the fragment
 * listens on the default EventBus for a selected group of its own type, consumes that event and
 * pushes GroupDetailsFragment. The browse-all row pushes GroupSearchFragment with the same
 * arguments.
 */
package com.ixletix.android.campus.navigation.fragment.group;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.adapters.group.GroupListAdapter;
import com.ixletix.android.campus.model.event.GroupSelectedEvent;
import com.ixletix.android.campus.navigation.fragment.course.CoursesFragment;
import com.ixletix.android.campus.network.FragmentHandledDataRequestCallback;
import com.ixletix.android.campus.network.dto.BaseResponse;
import com.ixletix.android.campus.network.dto.GroupDTO;
import com.ixletix.android.campus.ui.base.fragment.BaseFragment;
import com.ixletix.android.campus.util.ViewUtils;
import com.ixletix.android.campus.view.CustomLinearLayoutManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@SuppressWarnings("unused")
public class GroupFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Argument key for the group type. Its value is passed to getMyGroups, compared with
     * "academic", and matched against the grouptype of a selected group.
     */
    public static final String BUNDLE_KEY_TYPE = "type";

    private static final String TAG = GroupFragment.class.getSimpleName();

    @BindView(R.id.browse_all_container)
    protected View mBrowseAllContainerView;

    @BindView(R.id.browse_all_icon)
    protected ImageView mBrowseAllIconView;

    @BindView(R.id.browse_all_text)
    protected TextView mBrowseAllTextView;

    @BindView(R.id.recycler_view)
    protected RecyclerView mRecyclerView;

    @BindView(R.id.swipe_refresh_layout)
    protected SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Null when there are no arguments or no "type" entry; loadData passes it to getMyGroups
     * unchanged.
     */
    private String mType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mType = getArguments().getString(BUNDLE_KEY_TYPE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);

        super.onPause();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_group, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ButterKnife.bind(this, view);
        // The browse-all row shows only for a non-empty type other than "academic". For example,
        // "academic" or an empty type hides it, while any other type shows it with the social page
        // name, because the inner equals test is false inside this branch.
        if (!TextUtils.isEmpty(mType)) {
            if (!mType.equals("academic")) {
                mBrowseAllTextView.setText(String.format(getString(R.string.group_screen_browse_all_groups), getString(mType.equals("academic") ? R.string.group_screen_page_working : R.string.group_screen_page_social)));
            } else {
                mBrowseAllContainerView.setVisibility(View.GONE);
            }
        } else {
            mBrowseAllContainerView.setVisibility(View.GONE);
        }

        mRecyclerView.setLayoutManager(new CustomLinearLayoutManager(getActivity(), TAG));
        // SRC_ATOP keeps the icon's shape and paints it in link_color.
        mBrowseAllIconView.getDrawable()
                .setColorFilter(ContextCompat.getColor(getActivity(), R.color.link_color), PorterDuff.Mode.SRC_ATOP);

        mSwipeRefreshLayout.setOnRefreshListener(this);

        // Loads as soon as the views exist; a swipe refresh calls loadData again later.
        loadData(savedInstanceState);
    }

    @Override
    protected String getTitle() {
        return null;
    }

    @Override
    public void loadData(Bundle savedInstanceState) {
        setLoading(true);

        // Both outcomes end in setData. An exception passes null, which replaces the list with an
        // empty one.
        CampusConfig.getInstance(getActivity()).getMyGroups(mType, new FragmentHandledDataRequestCallback<BaseResponse<GroupDTO>>(this, this) {
            @Override
            public void onHandledResult(final BaseResponse<GroupDTO> result) {
                setData(result);
            }

            @Override
            public void onHandledException(Exception ex) {
                setData(null);
            }
        });
    }

    private void setData(BaseResponse<GroupDTO> result) {
        // Skips the update when the fragment is no longer added, since the reply can arrive after
        // it has left.
        if (isAdded()) {

            List<GroupDTO> groups = new ArrayList<>();

            setLoading(false);

            // The reply is used only when body is non-null, non-empty and its first element is
            // non-null. For example, a body of length 0, or one with a null first entry, gives an
            // empty list.
            if (result != null && result.body != null && result.body.length > 0 && result.body[0] != null) {
                // Groups returned here are the user's own groups
                for (GroupDTO mGroup : result.body) {
                    // Sets is_member to 1 on every listed group, the same flag that the details
                    // screen's join and leave paths write.
                    mGroup.is_member = 1;
                }

                // Arrays.asList wraps the array in a fixed-size list.
                groups = Arrays.asList(result.body);
            }

            // A new adapter is built on each load, so it replaces the previous rows entirely.
            mRecyclerView.setAdapter(new GroupListAdapter(groups, getContext()));
        }
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.browse_all_container)
    protected void onBrowseAllClicked() {

        Fragment fragment = new GroupSearchFragment();
        // Passes this fragment's arguments on, so the search screen gets the same "type" value.
        fragment.setArguments(getArguments());

        // Replaces content_frame and adds to the back stack under CoursesFragment.TAG, so Back
        // returns to this list.
        ViewUtils.applyEnterExitAnimation(getActivity().getSupportFragmentManager().beginTransaction())
                .replace(R.id.content_frame, fragment, CoursesFragment.TAG)
                .addToBackStack(CoursesFragment.TAG)
                .commit();
    }

    @SuppressWarnings("unused")
    public void onEvent(GroupSelectedEvent event) {

        // Only groups whose grouptype equals this fragment's type are handled, so each subscribed
        // GroupFragment opens details only for its own type.
        if (event != null && event.groupDTO != null && isAdded() && mType.equals(event.groupDTO.grouptype)) {

            // Stops subscribers with a lower priority from receiving the event; EventBus allows
            // this only from within the handler, on the posting thread.
            EventBus.getDefault().cancelEventDelivery(event);

            // The builder stores the group under "mGroup", which GroupDetailsFragment binds in
            // onCreate.
            Fragment fragment = GroupDetailsFragmentAutoBundle.builder(event.groupDTO).build();

            ViewUtils.applyEnterExitAnimation(getActivity().getSupportFragmentManager().beginTransaction())
                    .replace(R.id.content_frame, fragment, GroupDetailsFragment.TAG)
                    .addToBackStack(GroupDetailsFragment.TAG)
                    .commit();
        }
    }

    @Override
    public void onRefresh() {
        // Passes null because there is no saved state for a refresh, and loadData does not read
        // its argument.
        loadData(null);
    }

    @Override
    public void setLoading(boolean isLoading) {
        // The swipe spinner is always turned off whatever isLoading is, so progress is shown only
        // through super.setLoading.
        mSwipeRefreshLayout.setRefreshing(false);
        super.setLoading(isLoading);
    }
}
