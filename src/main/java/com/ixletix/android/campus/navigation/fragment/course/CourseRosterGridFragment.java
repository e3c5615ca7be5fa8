/*
 * Shows the course roster as a three-column grid with 5 pixels of spacing around every cell. The
 * roster is first bound from the arguments in onCreate; when the fragment sits inside the parent
 * roster fragment, each resume swaps in the parent's current list and rebuilds the adapter.
 * Pull-to-refresh hands the reload to that parent, which fetches again and installs a new pager
 * adapter.
 */
package com.ixletix.android.campus.navigation.fragment.course;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.adapters.CourseRosterGridAdapter;
import com.ixletix.android.campus.network.dto.course.CourseRosterDTO;
import com.ixletix.android.campus.ui.base.fragment.BaseFragment;
import com.ixletix.android.campus.util.ParcelableConverter;
import com.zalnevex.autobundle.AutoBundleField;

import java.util.ArrayList;
import java.util.List;

public class CourseRosterGridFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

  public static final String TAG = "COURSE_ROSTER";

  @BindView(R.id.recycler_view) protected RecyclerView mRecyclerView;
  @BindView(R.id.swipe_refresh_layout) protected SwipeRefreshLayout mSwipeRefreshLayout;

  @AutoBundleField(converter = ParcelableConverter.class)
  private List<CourseRosterDTO> roster;
  private CourseRosterGridAdapter mAdapter;
  /**
   * A single shared instance, so the same decoration can be removed and added again on each load.
   */
  private final SpacesItemDecoration mSpacesItemDecoration = new SpacesItemDecoration(5);

  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_recycler_screen_swipe_refresh, container, false);
  }

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    CourseRosterGridFragmentAutoBundle.bind(this);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    ButterKnife.bind(this, view);

    // Three cells per row.
    final GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
    mRecyclerView.setLayoutManager(gridLayoutManager);
    mRecyclerView.setBackgroundColor(Color.WHITE);
    mSwipeRefreshLayout.setOnRefreshListener(this);
  }

  @Override public void onResume() {
    super.onResume();
    // Outside the parent roster fragment nothing loads here, so the grid keeps no adapter.
    if (getParentFragment() != null && getParentFragment() instanceof CourseRosterFragment) {
      roster = ((CourseRosterFragment) getParentFragment()).getRosterList();
      loadData(null);
    }
  }

  @Override protected String getTitle() {
    return getString(R.string.menu_courses);
  }

  @Override public void loadData(Bundle savedInstanceState) {
    // Covers a fragment created without arguments, showing an empty grid and the empty message
    // instead of failing on a null list.
    if (roster == null) {
      roster = new ArrayList<>();
    }

    mAdapter = new CourseRosterGridAdapter(roster);
    // Re-adding on every load would stack the spacing
    mRecyclerView.removeItemDecoration(mSpacesItemDecoration);
    mRecyclerView.addItemDecoration(mSpacesItemDecoration);
    mRecyclerView.setAdapter(mAdapter);
    // Empty text is passed only for a zero-length roster; otherwise null is passed.
    setEmptyView(roster.size() == 0 ? getString(R.string.error_empty_course_roster) : null);
  }

  @Override public void onRefresh() {
    // The swipe spinner stops at once; the parent shows its own loading state while it reloads.
    mSwipeRefreshLayout.setRefreshing(false);
    if (getParentFragment() != null && getParentFragment() instanceof CourseRosterFragment) {
      ((CourseRosterFragment) getParentFragment()).loadData(null);
    }
  }

  public List<CourseRosterDTO> getRoster() {
    return roster;
  }

  public void setRoster(List<CourseRosterDTO> roster) {
    this.roster = roster;
  }

  public static class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private int space;

    SpacesItemDecoration(int space) {
      this.space = space;
    }

    @Override public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
        RecyclerView.State state) {
      // Offsets are in pixels, so neighbouring cells end up 10 apart (5 from each side) and the
      // edge cells sit 5 from the border.
      outRect.left = space;
      outRect.right = space;
      outRect.bottom = space;
      outRect.top = space;
    }
  }
}
