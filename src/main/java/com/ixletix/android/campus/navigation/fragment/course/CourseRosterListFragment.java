/*
 * Shows the roster passed in through the arguments as a vertical list. The list is bound once in
 * onCreate and a fresh adapter is set on every resume, without reading from the parent again.
 * Pull-to-refresh asks the parent roster fragment to fetch the roster again.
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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.adapters.CourseRosterListAdapter;
import com.ixletix.android.campus.network.dto.course.CourseRosterDTO;
import com.ixletix.android.campus.ui.base.fragment.BaseFragment;
import com.ixletix.android.campus.util.ParcelableConverter;
import com.ixletix.android.campus.view.CustomLinearLayoutManager;
import com.zalnevex.autobundle.AutoBundleField;

import java.util.ArrayList;
import java.util.List;

public class CourseRosterListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

  public static final String TAG = "COURSE_ROSTER";

  @AutoBundleField(converter = ParcelableConverter.class)
  List<CourseRosterDTO> mRoster;
  @BindView(R.id.recycler_view) protected RecyclerView mRecyclerView;
  @BindView(R.id.swipe_refresh_layout) protected SwipeRefreshLayout mSwipeRefreshLayout;

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Throws if arguments exist without the roster key; with no arguments mRoster stays null until
    // loadData.
    CourseRosterListFragmentAutoBundle.bind(this);
  }

  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_recycler_screen_swipe_refresh, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    ButterKnife.bind(this, view);
    mRecyclerView.setLayoutManager(new CustomLinearLayoutManager(getActivity(), TAG));
    mSwipeRefreshLayout.setOnRefreshListener(this);
  }

  @Override public void onResume() {
    super.onResume();
    // Rebuilds the adapter from the bound list on each resume; nothing is fetched here.
    loadData(null);
  }

  @Override protected String getTitle() {
    return getString(R.string.menu_courses);
  }

  @Override public void loadData(Bundle savedInstanceState) {
    if (mRoster == null) {
      mRoster = new ArrayList<>();
    }

    final CourseRosterListAdapter mAdapter = new CourseRosterListAdapter(mRoster);
    mRecyclerView.setAdapter(mAdapter);
    // Empty text is passed only for a zero-length roster.
    setEmptyView(mRoster.size() == 0 ? getString(R.string.error_empty_course_roster) : null);
    // Clears the loading bar, which the parent's pager adapter also clears when it creates pages.
    hideLoadingBar();
  }

  @Override public void onRefresh() {
    // The swipe spinner stops at once; the reload and its loading state belong to the parent.
    mSwipeRefreshLayout.setRefreshing(false);
    if (getParentFragment() != null && getParentFragment() instanceof CourseRosterFragment) {
      ((CourseRosterFragment) getParentFragment()).loadData(null);
    }
  }
}
