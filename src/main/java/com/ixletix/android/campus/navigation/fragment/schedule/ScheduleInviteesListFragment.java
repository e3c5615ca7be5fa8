/*
 * Shows the invitees of one meeting as an expandable list. onCreate reads the meeting id from the
 * arguments, onViewCreated binds the views and builds the expandable item manager from any saved
 * state, and onActivityCreated starts the network request through loadData. The request's success
 * result reaches setResult, which builds the adapter and its wrapped form and attaches them to the
 * RecyclerView. The manager, the adapter and the wrapped adapter are created across these
 * callbacks and released together in onDestroyView, so a recreated view starts from fresh objects.
 */
package com.ixletix.android.campus.navigation.fragment.schedule;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.adapters.MeetingMembersAdapter;
import com.ixletix.android.campus.network.HandledDataRequestCallback;
import com.ixletix.android.campus.network.dto.meeting.MeetingInviteesDTO;
import com.ixletix.android.campus.ui.base.fragment.BaseFragment;
import com.ixletix.android.campus.util.RecyclerViewGroupExpandListener;
import com.ixletix.android.campus.view.CustomLinearLayoutManager;

import java.util.Arrays;
import java.util.List;

public class ScheduleInviteesListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener{
    public final static String TAG = "SCHEDULE_INVITEES";
    /**
     * Bundle key for the expandable item manager's saved state; it is written in
     * onSaveInstanceState and read back in onViewCreated.
     */
    private static final String SAVED_STATE_EXPANDABLE_ITEM_MANAGER = "RecyclerSCHEDULE_INVITEESExpandableItemManager";
    private MeetingMembersAdapter mAdapter;
    private String mCourseName;
    private String mShortName;
    /**
     * Meeting id sent to the invitees request; it stays 0 when the fragment has no arguments, and
     * getInt also gives 0 when the "meeting_id" key is missing.
     */
    private int     mId;


    @BindView(R.id.recycler_view)
    protected RecyclerView mRecyclerView;

    // RecyclerView
    private RecyclerViewExpandableItemManager                        mRecyclerViewExpandableItemManager;
    /**
     * Wrapper around mAdapter made by the expandable item manager; it, not mAdapter, is set on the
     * RecyclerView once data has arrived.
     */
    private RecyclerView.Adapter mWrappedAdapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recycler_screen, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        //layout manager
        mRecyclerView.setLayoutManager(new CustomLinearLayoutManager(getActivity(), TAG));

        // Null on first creation, so the manager then starts with no restored state.
        final Parcelable eimSavedState = (savedInstanceState != null) ? savedInstanceState.getParcelable(SAVED_STATE_EXPANDABLE_ITEM_MANAGER) : null;
        mRecyclerViewExpandableItemManager = new RecyclerViewExpandableItemManager(eimSavedState);

        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The manager is nulled in onDestroyView, and state can be saved after the view is gone,
        // so the guard avoids a null dereference.
        if (mRecyclerViewExpandableItemManager != null) {
            outState.putParcelable(SAVED_STATE_EXPANDABLE_ITEM_MANAGER, mRecyclerViewExpandableItemManager.getSavedState());
        }
    }

    @Override
    public void onDestroyView() {
        // Steps run in order: release the manager, detach the adapter from the RecyclerView, then
        // release the wrapper chain. Clearing mAdapter makes the next setResult build new adapters
        // for the new view.
        if (mRecyclerViewExpandableItemManager != null) {
            mRecyclerViewExpandableItemManager.release();
            mRecyclerViewExpandableItemManager = null;
        }
        if (mRecyclerView != null) {
            mRecyclerView.setAdapter(null);
        }
        if (mWrappedAdapter != null) {
            WrapperAdapterUtils.releaseAll(mWrappedAdapter);
            mWrappedAdapter = null;
        }
        mAdapter = null;
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(false);
        // Loading starts here rather than in onCreate because loadData uses getActivity() for the
        // title and the config instance.
        loadData(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //get args
        if (getArguments() != null) {
            mCourseName = getArguments().getString("course_fullname");
            mShortName = getArguments().getString("course_shortname");
            mId = getArguments().getInt("meeting_id");
        }
    }

    @Override
    protected String getTitle() {
        // getString needs the fragment to be attached to a context, so a detached fragment reports
        // no title.
        if (!isAdded()) {
            return null;
        }
        return getString(R.string.schedule_invitees_title);
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(R.string.schedule_invitees_title);
    }

    @Override
    public void loadData(Bundle bundle) {
        getActivity().setTitle(R.string.schedule_invitees_title);
        setLoading(true);
        // The request is asynchronous. Success passes the array to setResult, and an error only
        // clears the loading state, leaving the list as it was.
        CampusConfig.getInstance(getActivity()).getMeetingInvitees(mId,
                new HandledDataRequestCallback<MeetingInviteesDTO[]>() {

                    @Override
                    public void onSuccess(MeetingInviteesDTO[] result) {
                        setResult(result);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        setLoading(false);
                    }
                });
    }

    @Override
    public void onRefresh() {
    }


    /*                ******* DATA FETCHING *******                */

    private void setResult(MeetingInviteesDTO[] result) {

        setLoading(false);
        // The RecyclerView is left with no adapter until the wrapped adapter is set again below.
        mRecyclerView.setAdapter(null);

        // A null result, or one arriving after the view is gone, only ends the loading state.
        if (result != null && mRecyclerViewExpandableItemManager != null) {

            // Fixed-size list view backed by the result array; adding or removing items would
            // throw.
            List<MeetingInviteesDTO> meetings = Arrays.asList(result);

            // The adapter and wrapper are built only while mAdapter is null, which is on the first
            // result after the view is created. The wrapper comes from the manager, the manager is
            // attached to the RecyclerView, and then the wrapper is set as the view's adapter.
            if (mAdapter == null) {
                //adapter
                mAdapter = new MeetingMembersAdapter(getActivity(), meetings);
                mWrappedAdapter = mRecyclerViewExpandableItemManager.createWrappedAdapter(mAdapter);
                mRecyclerViewExpandableItemManager.attachRecyclerView(mRecyclerView);
                //Expand listener
                mRecyclerViewExpandableItemManager.setOnGroupExpandListener(new RecyclerViewGroupExpandListener(mRecyclerView, mRecyclerViewExpandableItemManager));
                mRecyclerView.setAdapter(mWrappedAdapter);
            }

            // notify changes
            mWrappedAdapter.notifyDataSetChanged();
            // Both the wrapper and the inner adapter are notified so that each redraws from the
            // current data.
            mAdapter.notifyDataSetChanged();

        }
    }

    @Override
    public boolean shouldHideAllToolbarButtons() {
        return true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }
}
