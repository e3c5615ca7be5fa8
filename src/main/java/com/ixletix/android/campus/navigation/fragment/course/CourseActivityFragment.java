/*
 * Shows the activity list of one course in an expandable RecyclerView with swipe-to-refresh.
 * onCreate reads the course id, onViewCreated sets up the layout manager and a new expandable item
 * manager from any saved state, and onActivityCreated starts the first request. The request
 * callback passes each result, cached or from the network, to setData. setData builds the adapter
 * and its expandable wrapper once per view and afterwards only swaps the list. onRefresh detaches
 * the adapter and repeats the request.
 */
package com.ixletix.android.campus.navigation.fragment.course;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.adapters.CourseActivityAdapter;
import com.ixletix.android.campus.network.FragmentHandledDataRequestCallback;
import com.ixletix.android.campus.network.dto.BaseResponse;
import com.ixletix.android.campus.network.dto.course.CourseActivityDTO;
import com.ixletix.android.campus.ui.base.fragment.BaseFragment;
import com.ixletix.android.campus.util.CampusLogger;
import com.ixletix.android.campus.view.CustomLinearLayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CourseActivityFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.swipe_refresh_layout)
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.recycler_view)
    protected RecyclerView mRecyclerView;
    /**
     * Tracks which groups are expanded. A new manager is made for every view, seeded with the
     * state written in onSaveInstanceState when there is one.
     */
    private RecyclerViewExpandableItemManager mRecyclerViewExpandableItemManager;
    /**
     * Expandable wrapper around mAdapter. It stays null until setData first runs for the current
     * view.
     */
    private RecyclerView.Adapter mWrappedAdapter;
    private static final String SAVED_STATE_EXPANDABLE_ITEM_MANAGER = "RecyclerViewExpandableItemManager";
    private CourseActivityAdapter mAdapter;
    /**
     * Course id from the "course_id" argument. It stays 0 when the fragment has no arguments.
     */
    private int mId;
    private static final String TAG = "COURSE_ACTIVITY";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mId = getArguments().getInt("course_id");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recycler_screen_swipe_refresh, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        // Pre-defined layout manager.
        mRecyclerView.setLayoutManager(new CustomLinearLayoutManager(getActivity(), TAG));

        // Takes the instance state of ExpandableItemManager.
        Parcelable eimSavedState = (savedInstanceState != null) ? savedInstanceState.getParcelable(SAVED_STATE_EXPANDABLE_ITEM_MANAGER) : null;
        mRecyclerViewExpandableItemManager = new RecyclerViewExpandableItemManager(eimSavedState);
        // A wrapper left from an earlier view of this fragment belongs to the old item manager, so
        // it is released and cleared. setData then wraps the adapter again with the new manager.
        if (mWrappedAdapter != null) {
            WrapperAdapterUtils.releaseAll(mWrappedAdapter);
            mWrappedAdapter = null;
        }

        // No wrapper exists yet for this view, so the list stays empty until setData runs.
        mRecyclerView.setAdapter(mWrappedAdapter);
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The manager exists only after a view has been created, so nothing is saved before that.
        if (mRecyclerViewExpandableItemManager != null) {
            outState.putParcelable(SAVED_STATE_EXPANDABLE_ITEM_MANAGER, mRecyclerViewExpandableItemManager.getSavedState());
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading starts once the views bound in onViewCreated exist, because the callback writes
        // to the RecyclerView.
        loadData(savedInstanceState);
    }

    @Override
    protected String getTitle() {
        return getString(R.string.menu_coursework);
    }

    @Override
    public void loadData(Bundle savedInstanceState) {
        setLoading(true);
        CampusConfig.getInstance(getActivity()).getCourseActivityRequest(
                mId,
                new FragmentHandledDataRequestCallback<BaseResponse<CourseActivityDTO>>(this, this) {
                    @Override
                    public void onHandledResult(BaseResponse<CourseActivityDTO> result) {
                        setLoading(false);
                        setData(result);
                    }

                    @Override
                    public void onCacheResponse(@NonNull BaseResponse<CourseActivityDTO> response) {
                        super.onCacheResponse(response);
                        // A cached response is shown through the same path as a network one.
                        // setData copes with a null body.
                        onHandledResult(response);
                    }

                    @Override
                    public void onHandledException(Exception e) {
                        // Errors are only logged here, and the list is not changed.
                        CampusLogger.logE(TAG, e.toString());
                    }
                });
    }

    private void setData(BaseResponse<CourseActivityDTO> result) {
        // A null or empty body gives an empty list. For example, a body of length 0 leaves courses
        // empty, and the adapter shows no rows.
        List<CourseActivityDTO> courses = new ArrayList<>();
        if (result.body != null && result.body.length > 0) {
            Collections.addAll(courses, result.body);
        }
        // The adapter is created once, with the course id, and is reused afterwards, only
        // receiving the new list.
        if (mAdapter == null) {
            mAdapter = new CourseActivityAdapter(getActivity(), courses, mId);
        } else {
            mAdapter.setData(courses);
        }
        // The wrapper and its attachment to the RecyclerView are made once per view. Later calls
        // only swap the adapter's data.
        if (mWrappedAdapter == null) {
            // wrap for expanding
            mWrappedAdapter = mRecyclerViewExpandableItemManager.createWrappedAdapter(mAdapter);
            mRecyclerViewExpandableItemManager.attachRecyclerView(mRecyclerView);

        }
        // Set again on every call because onRefresh detaches the adapter from the RecyclerView
        // before reloading.
        mRecyclerView.setAdapter(mWrappedAdapter);
        mWrappedAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        // Detaching the adapter clears the rows at once while the reload runs, and setData
        // attaches it again.
        mRecyclerView.setAdapter(null);
        loadData(null);
    }

    @Override
    public void setLoading(boolean isLoading) {
        mSwipeRefreshLayout.setRefreshing(false);  // only custom refreshing, otherwise it will appear in the same time both progress and refresh layout
        super.setLoading(isLoading);
    }
}
