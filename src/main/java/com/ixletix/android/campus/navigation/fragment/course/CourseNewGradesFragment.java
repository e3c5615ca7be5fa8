/*
 * Requests a course's gradebook through CampusConfig and splits it, via the shared NewGradesHelper
 * singleton, into a graded list and a not-graded list, each shown in its own RecyclerView under
 * its own title. onViewCreated wires both adapters to the helper's lists and starts the first
 * load. Every later load, including pull-to-refresh, clears and refills those same lists and
 * notifies both adapters. The content stays hidden until a result arrives, and a failed request
 * hides it again and shows an error text chosen by connectivity.
 */
package com.ixletix.android.campus.navigation.fragment.course;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.adapters.CourseNewGradesAdapter;
import com.ixletix.android.campus.navigation.activity.HomeActivity;
import com.ixletix.android.campus.navigation.activity.courses.CourseNewGradesDetailsActivityAutoBundle;
import com.ixletix.android.campus.network.FragmentHandledDataRequestCallback;
import com.ixletix.android.campus.network.dto.course.grades.CourseNewGradesDTO;
import com.ixletix.android.campus.network.error.EmptyResultException;
import com.ixletix.android.campus.ui.base.fragment.BaseFragment;
import com.ixletix.android.campus.util.NewGradesHelper;
import com.ixletix.android.campus.util.Utils;
import com.ixletix.android.campus.util.ViewUtils;
import com.ixletix.android.campus.view.CustomLinearLayoutManager;

/**
 * Grades tab of a course that uses the academic product: the gradebook's items, the graded ones
 * first, then those not graded yet. A tap opens the item's details (CourseNewGradesDetailsActivity,
 * which reads the same NewGradesHelper lists by position); the help icon explains the columns.
 */
public class CourseNewGradesFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    public static final String TAG = CourseNewGradesFragment.class.getSimpleName();

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private View mContentView;
    private View mGradedTitleView;
    private RecyclerView mGradedRecycler;
    private View mNotGradedTitleView;
    private RecyclerView mNotGradedRecycler;
    /**
     * Read once from the arguments; 0 when the key is absent or the fragment has no arguments.
     */
    private int mCourseId;
    private int mGroupId;

    /**
     * Created in onViewCreated, so both adapters are null before the view exists.
     */
    private CourseNewGradesAdapter mGradedAdapter;
    private CourseNewGradesAdapter mNotGradedAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mCourseId = getArguments().getInt("course_id");
            mGroupId = getArguments().getInt("course_group_id");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_course_new_grades, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        mContentView = view.findViewById(R.id.sc_grades_content);
        mGradedTitleView = view.findViewById(R.id.sc_grades_graded_title);
        mGradedRecycler = (RecyclerView) view.findViewById(R.id.sc_grades_graded_list);
        mNotGradedTitleView = view.findViewById(R.id.sc_grades_not_graded_title);
        mNotGradedRecycler = (RecyclerView) view.findViewById(R.id.sc_grades_not_graded_list);
        view.findViewById(R.id.sc_grades_help).setOnClickListener(v -> onHelpClick());

        NewGradesHelper helper = NewGradesHelper.getInstance();
        // The adapters hold the helper's live lists, refilled on every load.
        mGradedAdapter = new CourseNewGradesAdapter(getActivity(), helper.getGraded(), true, position -> openDetails(position, true));
        // The flag tells each adapter which list it shows; its click callback passes the row
        // position on with the same flag.
        mNotGradedAdapter = new CourseNewGradesAdapter(getActivity(), helper.getNotGraded(), false, position -> openDetails(position, false));

        mGradedRecycler.setLayoutManager(new CustomLinearLayoutManager(getActivity(), TAG));
        mGradedRecycler.setNestedScrollingEnabled(false);
        mGradedRecycler.setAdapter(mGradedAdapter);
        mNotGradedRecycler.setLayoutManager(new CustomLinearLayoutManager(getActivity(), TAG));
        mNotGradedRecycler.setNestedScrollingEnabled(false);
        mNotGradedRecycler.setAdapter(mNotGradedAdapter);

        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Hidden until setData decides which lists to show, so empty titles do not flash during
        // the first load.
        mContentView.setVisibility(View.GONE);
        // Loading starts here rather than in onCreate because both callbacks write to the views
        // bound above.
        loadData(savedInstanceState);
    }

    @Override
    protected String getTitle() {
        return getString(R.string.menu_courses);
    }

    @Override
    public void loadData(Bundle savedInstanceState) {
        // The override below keeps the swipe spinner off and leaves the loading state to the base
        // class.
        setLoading(true);
        // Removes any earlier empty or error text before the new request runs.
        setEmptyView(null);
        CampusConfig.getInstance(getActivity()).getCourseNewGradesRequest(mCourseId, mGroupId,
                new FragmentHandledDataRequestCallback<CourseNewGradesDTO>(this, this) {
                    @Override
                    public void onHandledResult(CourseNewGradesDTO result) {
                        setData(result);
                    }

                    @Override
                    public void onHandledException(Exception e) {
                        // An empty result is not shown as an error: it goes through setData with a
                        // null result, like a normal answer.
                        if (e instanceof EmptyResultException) {
                            setData(null);
                        } else {
                            // For any other failure the message depends on connectivity:
                            // R.string.error_api when online, R.string.no_data_offline when not.
                            mContentView.setVisibility(View.GONE);
                            setEmptyView(getString(Utils.isOnline(getActivity()) ? R.string.error_api : R.string.no_data_offline));
                        }
                    }
                });
    }

    @Override
    public void onRefresh() {
        // Stops the pull gesture's spinner at once; loadData then calls setLoading(true), which
        // shows loading through the base class instead.
        mSwipeRefreshLayout.setRefreshing(false);
        loadData(null);
    }

    private void setData(CourseNewGradesDTO result) {
        NewGradesHelper helper = NewGradesHelper.getInstance();
        // sortData appends, so the lists of the previous load (maybe another course) go first.
        helper.clear();
        helper.sortData(result);

        // A list and its title are shown or hidden together; with three graded items and no
        // ungraded ones, only the graded title and list appear.
        boolean hasGraded = !helper.getGraded().isEmpty();
        boolean hasNotGraded = !helper.getNotGraded().isEmpty();
        mGradedTitleView.setVisibility(hasGraded ? View.VISIBLE : View.GONE);
        mGradedRecycler.setVisibility(hasGraded ? View.VISIBLE : View.GONE);
        mNotGradedTitleView.setVisibility(hasNotGraded ? View.VISIBLE : View.GONE);
        mNotGradedRecycler.setVisibility(hasNotGraded ? View.VISIBLE : View.GONE);
        // Both adapters hold the helper's lists, which were changed in place, so each must be told
        // to redraw.
        mGradedAdapter.notifyDataSetChanged();
        mNotGradedAdapter.notifyDataSetChanged();

        // The content is shown if either list has items; the empty-grades text appears only when
        // both are empty, and null removes it.
        mContentView.setVisibility(hasGraded || hasNotGraded ? View.VISIBLE : View.GONE);
        setEmptyView(hasGraded || hasNotGraded ? null : getString(R.string.error_empty_course_grades));
    }

    private void openDetails(int position, boolean isGraded) {
        // Only the row position and the list flag go into the intent, not the grade item itself.
        ViewUtils.startActivityAnim(getActivity(),
                CourseNewGradesDetailsActivityAutoBundle.builder(position, isGraded).build(getActivity()));
    }

    private void onHelpClick() {
        // The help sheet exists only on HomeActivity; under any other host the tap does nothing.
        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).showGradesBottomSheet();
        }
    }

    @Override
    public void setLoading(boolean loading) {
        // mSwipeRefreshLayout is null until onViewCreated runs, so this check keeps an earlier
        // call from failing.
        if (mSwipeRefreshLayout != null) {
            // Turned off whatever the loading value is, so the swipe spinner never stays on.
            mSwipeRefreshLayout.setRefreshing(false);
        }
        super.setLoading(loading);
    }
}
