/*
 * Shows the grades of one course in a RecyclerView with swipe-to-refresh. Creating the fragment
 * clears the new-grades flag in AnalyticsManager and reads the course id. The first request starts
 * in onActivityCreated, and each result, cached or from the network, becomes a new
 * CourseGradesAdapter that also receives the course id. Refresh clears the current adapter and
 * requests again.
 */
package com.ixletix.android.campus.navigation.fragment.course;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.adapters.CourseGradesAdapter;
import com.ixletix.android.campus.analytics.AnalyticsManager;
import com.ixletix.android.campus.network.FragmentHandledDataRequestCallback;
import com.ixletix.android.campus.network.dto.BaseResponse;
import com.ixletix.android.campus.network.dto.course.CourseGradesDTO;
import com.ixletix.android.campus.ui.base.fragment.BaseFragment;
import com.ixletix.android.campus.view.CustomLinearLayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CourseGradesFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.swipe_refresh_layout)
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.recycler_view)
    protected RecyclerView mRecyclerView;

    private int mCourseId;
    public static final String TAG = "COURSE_GRADES";
    /**
     * Replaced on every result and cleared by onRefresh. It is null until the first result
     * arrives.
     */
    private CourseGradesAdapter mAdapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recycler_screen_swipe_refresh, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // reset the new-grades flag
        AnalyticsManager.isNewGrades(false);

        if (getArguments() != null) {
            // Falls back to 9 only when the key is missing. With no argument bundle, the id stays
            // 0.
            mCourseId = getArguments().getInt("course_id", 9);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        // Pre-defined layout manager.
        mRecyclerView.setLayoutManager(new CustomLinearLayoutManager(getActivity(), TAG));
        mSwipeRefreshLayout.setOnRefreshListener(this);

        // Logged on every view creation and tagged with the course id, which onCreate has already
        // read.
        Answers.getInstance().logCustom(new CustomEvent("ui.course-grades-controller").putCustomAttribute("course_id", mCourseId));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The request starts after the views are bound, because its callback sets the RecyclerView
        // adapter.
        loadData(savedInstanceState);
    }

    @Override
    protected String getTitle() {
        return getString(R.string.menu_courses);
    }

    @Override
    public void loadData(Bundle savedInstanceState) {
        setLoading(true);

        CampusConfig.getInstance(getActivity()).getCourseGradesRequest(
                mCourseId,
                new FragmentHandledDataRequestCallback<BaseResponse<CourseGradesDTO>>(this, this) {
                    @Override
                    public void onHandledResult(BaseResponse<CourseGradesDTO> result) {
                        List<CourseGradesDTO> courseGrades = new ArrayList<>();
                        // Copies the response array into a list. A null body would fail here,
                        // which is why the cache path checks for one.
                        Collections.addAll(courseGrades, result.body);
                        mAdapter = new CourseGradesAdapter(getActivity(), courseGrades, mCourseId);
                        mRecyclerView.setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();
                        // Loading ends only after the new adapter is in place.
                        setLoading(false);
                    }

                    @Override
                    public void onCacheResponse(@NonNull BaseResponse<CourseGradesDTO> response) {
                        super.onCacheResponse(response);
                        // Cached responses without a body are skipped, and only the rest are shown
                        // like a network result.
                        if (response.body != null) {
                            onHandledResult(response);
                        }
                    }

                    @Override
                    public void onHandledException(Exception e) {

                    }
                });
    }

    @Override
    public String getEmptyResultText() {
        // getString needs an attached fragment, so null is returned when it is not added.
        return isAdded() ? getString(R.string.error_empty_course_grades) : null;
    }

    @Override
    public void onRefresh() {
        if (mAdapter != null) {
            // On the first refresh there may be no adapter yet. Otherwise the old rows are removed
            // before the reload.
            mAdapter.clearAll();
        }
        loadData(null);
    }

    @Override
    public void setLoading(boolean isLoading) {
        mSwipeRefreshLayout.setRefreshing(false);  // only custom refreshing, otherwise it will appear in the same time both progress and refresh layout
        super.setLoading(isLoading);
    }

}
