/*
 * Lists the live sessions of a course and group with swipe-to-refresh, and joins a session when
 * its join button is pressed. The request sends the course id, the group id and a fixed filter
 * value. Each result becomes a new CourseLiveSessionsAdapter that reports button clicks back to
 * this fragment, and the empty-view text is set from the result size. A join click shows a popup
 * loader, starts AdobeConnectHelper.join with the session's action link, and hides the loader in
 * either helper callback.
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
import com.ixletix.android.campus.adapters.CourseLiveSessionsAdapter;
import com.ixletix.android.campus.domain.misc.AdapterButtonClick;
import com.ixletix.android.campus.network.FragmentHandledDataRequestCallback;
import com.ixletix.android.campus.network.dto.BaseResponse;
import com.ixletix.android.campus.network.dto.course.CourseLiveSessionsDTO;
import com.ixletix.android.campus.ui.base.fragment.BaseFragment;
import com.ixletix.android.campus.util.helper.AdobeConnectHelper;
import com.ixletix.android.campus.view.CustomLinearLayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

// Lists the course live sessions; joining a session goes through AdobeConnectHelper.
public class CourseLiveSessionsFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, AdapterButtonClick<CourseLiveSessionsDTO> {

    /**
     * Replaced on every result and cleared by onRefresh. It gets this fragment as its button-click
     * listener.
     */
    private CourseLiveSessionsAdapter mAdapter;
    @BindView(R.id.swipe_refresh_layout)
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.recycler_view)
    protected RecyclerView mRecyclerView;
    private int mCourseId;
    private int mGroupId;
    public static final String TAG = "COURSE_LIVE_SESSIONS";

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recycler_screen_swipe_refresh, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The defaults apply only when a key is missing: 9 for the course id and 1 for the
            // group id. Without a bundle, both stay 0.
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
        mSwipeRefreshLayout.setOnRefreshListener(this);

        // Logged on each view creation with the course id that onCreate already read.
        Answers.getInstance().logCustom(new CustomEvent("ui.course-wall-controller").putCustomAttribute("course_id", mCourseId));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The request starts after the views are bound, because its callback sets the adapter and
        // the empty view.
        loadData(savedInstanceState);
    }

    @Override
    protected String getTitle() {
        return getString(R.string.menu_courses);
    }

   /*
        Retrieves the list of live sessions
    */

    @Override
    public void loadData(Bundle savedInstanceState) {
        // Each call sends the course and group ids read in onCreate. The callback replaces the
        // adapter with the new list.
        setLoading(true);

        CampusConfig.getInstance(getActivity()).getLiveSessions(
                mCourseId,
                mGroupId,
                0, // session filter
                new FragmentHandledDataRequestCallback<BaseResponse<CourseLiveSessionsDTO>>(this, this) {
                    @Override
                    public void onHandledResult(BaseResponse<CourseLiveSessionsDTO> result) {
                        List<CourseLiveSessionsDTO> liveSession = new ArrayList<>();
                        // Copies the response array into a list. The list size decides the
                        // empty-view text below.
                        Collections.addAll(liveSession, result.body);
                        // pass data to adapter that controls data published in UI. The fragment is passed to the adapter
                        // as the AdapterButtonClick listener for button clicks.
                        mAdapter = new CourseLiveSessionsAdapter(liveSession, CourseLiveSessionsFragment.this);
                        mRecyclerView.setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();
                        // With zero sessions the empty text is passed. Otherwise null is passed,
                        // so a non-empty reload passes no text.
                        setEmptyView(liveSession.size() == 0 ? getString(R.string.error_empty_live_sessions) : null);
                    }

                    @Override
                    public void onHandledException(Exception e) {
                        // Errors are only printed to the stack trace output, and the list is not
                        // changed.
                        e.printStackTrace();
                    }
                });
    }

    @Override
    public void onRefresh() {
        if (mAdapter != null) {
            // Before the first result there is no adapter. Otherwise the old rows are removed
            // before the reload.
            mAdapter.clearAll();
        }
        loadData(null);
    }

    /*
        Joins the live session room through AdobeConnectHelper when the join button is clicked.
    */
    @Override
    public void onAdapterButtonClickListener(CourseLiveSessionsDTO item, View view) {
        // Acts only on join-button clicks with a non-null item and view. Any other view id is
        // ignored.
        if (item != null && view != null && view.getId() == R.id.join_button) {
            // The popup stays up until one of the helper's callbacks runs. Success and error both
            // hide it.
            showPopupLoading();

            AdobeConnectHelper adobeConnectHelper = new AdobeConnectHelper(
                    item.actionlink,
                    getActivity(),
                    new AdobeConnectHelper.Callback() {
                        @Override
                        public void onSuccess() {
                            hidePopupLoading();
                        }

                        @Override
                        public void onError(Exception e) {
                            hidePopupLoading();
                        }
                    });
            adobeConnectHelper.join();
        }
    }

    @Override
    public String getEmptyResultText() {
        // getString needs an attached fragment, so null is returned when it is not added.
        return isAdded() ? getString(R.string.error_empty_live_sessions) : null;
    }

    @Override
    public void setLoading(boolean isLoading) {
        mSwipeRefreshLayout.setRefreshing(false);  // only custom refreshing, otherwise it will appear in the same time both progress and refresh layout
        super.setLoading(isLoading);
    }
}
