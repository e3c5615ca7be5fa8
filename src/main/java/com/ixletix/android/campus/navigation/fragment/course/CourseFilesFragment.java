/*
 * Reads a course id and a group id from the arguments and requests that course's files. Each
 * result, cached or from the network, becomes a new CourseFilesAdapter on the RecyclerView. A row
 * click builds a FileDownloadHandler from that row's URL and file name. Swipe-to-refresh clears
 * the current adapter and repeats the request.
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

import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.adapters.CourseFilesAdapter;
import com.ixletix.android.campus.network.FragmentHandledDataRequestCallback;
import com.ixletix.android.campus.network.dto.BaseResponse;
import com.ixletix.android.campus.network.dto.course.CourseFilesDTO;
import com.ixletix.android.campus.ui.base.fragment.BaseFragment;
import com.ixletix.android.campus.util.FileDownloadHandler;
import com.ixletix.android.campus.util.ItemClickSupport;
import com.ixletix.android.campus.view.CustomLinearLayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lists course files and resources and downloads a file when it is clicked.
 */
public class CourseFilesFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.swipe_refresh_layout)
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.recycler_view)
    protected RecyclerView mRecyclerView;

    private int mCourseId;
    private int mGroupId;

    /**
     * Replaced by a new instance on every result. The click listener reads it, and onRefresh
     * clears it.
     */
    private CourseFilesAdapter mAdapter;

    public static final String TAG = "COURSE_FILES";

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recycler_screen_swipe_refresh, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The defaults apply only when a key is missing: a bundle without "course_id" gives 9,
            // and one without "course_group_id" gives 1. With no bundle at all, both ids stay 0.
            mCourseId = getArguments().getInt("course_id", 9);
            mGroupId = getArguments().getInt("course_group_id", 1);

        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        // Pre-defined layout manager.
        mRecyclerView.setLayoutManager(new CustomLinearLayoutManager(getActivity(), TAG));



        // Set click listener for item
        ItemClickSupport.addTo(mRecyclerView).setOnItemClickListener((recyclerView, position, v) -> {
            // Rows exist only after a result has set mAdapter, so the position indexes the current
            // file list for both the URL and the name.
            FileDownloadHandler fileDownloadHandler = new FileDownloadHandler(
                    null, getContext(),
                    mAdapter.getFileURL(position),
                    mAdapter.getFileName(position)
            );
            // The download starts only when the handler can resolve the URL. Otherwise the click
            // does nothing.
            if (fileDownloadHandler.canResolveFileUrl()) fileDownloadHandler.load();

        });

        mSwipeRefreshLayout.setOnRefreshListener(this);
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

        CampusConfig.getInstance(getActivity()).getCourseFiles(
                mCourseId,
                mGroupId,
                new FragmentHandledDataRequestCallback<BaseResponse<CourseFilesDTO>>(this, this) {
                    @Override
                    public void onHandledResult(BaseResponse<CourseFilesDTO> result) {
                        List<CourseFilesDTO> courseFiles = new ArrayList<>();
                        // Copies the response array into a list. Each result builds a new adapter
                        // instead of updating the old one.
                        Collections.addAll(courseFiles, result.body);
                        // pass data to adapter that controls data published in UI
                        mAdapter = new CourseFilesAdapter(getActivity(), courseFiles);
                        mRecyclerView.setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onCacheResponse(@NonNull BaseResponse<CourseFilesDTO> response) {
                        super.onCacheResponse(response);
                        // Only cached responses that carry a body reach onHandledResult, which
                        // copies the array without a null check.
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
        return isAdded() ? getString(R.string.error_empty_course_files) : null;
    }

    @Override
    public void onRefresh() {
        // Before the first result there is no adapter to clear. After that, the old rows are
        // removed before the reload.
        if (mAdapter != null) {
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
