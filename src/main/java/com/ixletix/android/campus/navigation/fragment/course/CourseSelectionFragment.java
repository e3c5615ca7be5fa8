/*
 * Loads the user's active courses and shows them in an expandable list, with QA courses pinned to
 * the top and the rest sorted by name. The view starts with no adapter; the first cached or
 * network response builds the adapter, wraps it through the expandable item manager and attaches
 * it, and later responses update that same adapter. The manager's expand state is written in
 * onSaveInstanceState and handed back in onViewCreated, so expanded groups survive recreation.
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
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.adapters.CourseSelectionAdapter;
import com.ixletix.android.campus.network.FragmentHandledDataRequestCallback;
import com.ixletix.android.campus.network.dto.BaseResponse;
import com.ixletix.android.campus.network.dto.course.CoursesDTO;
import com.ixletix.android.campus.ui.base.fragment.BaseFragment;
import com.ixletix.android.campus.util.RecyclerViewGroupExpandListener;
import com.ixletix.android.campus.view.CustomLinearLayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CourseSelectionFragment extends BaseFragment
    implements SwipeRefreshLayout.OnRefreshListener {

  public static final String TAG = CourseSelectionFragment.class.getSimpleName();

  /**
   * Bundle key for the expandable manager's saved state.
   */
  private static final String SAVED_STATE_EXPANDABLE_ITEM_MANAGER = "RecyclerViewExpandableItemManager";

  @BindView(R.id.recycler_view) protected RecyclerView mRecyclerView;

  private CourseSelectionAdapter mAdapter;

  private RecyclerViewExpandableItemManager mRecyclerViewExpandableItemManager;
  /**
   * Wrapper made by the expandable manager; this, not mAdapter, is what the RecyclerView displays.
   */
  private RecyclerView.Adapter mWrappedAdapter;

  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_recycler_screen, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    ButterKnife.bind(this, view);
    mRecyclerView.setLayoutManager(new CustomLinearLayoutManager(getActivity(), TAG));
    // Null on first creation, which gives the manager a fresh state.
    final Parcelable eimSavedState =
        savedInstanceState != null ? savedInstanceState.getParcelable(
            SAVED_STATE_EXPANDABLE_ITEM_MANAGER) : null;
    // ExpandableItemManager の初期化
    mRecyclerViewExpandableItemManager = new RecyclerViewExpandableItemManager(eimSavedState);
    // mAdapter is reset here, so the list starts empty until data arrives. setData attaches
    // the real wrapped adapter to this view.
    mAdapter = null;
    mRecyclerView.setAdapter(mAdapter);
  }

  @Override public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // The manager exists only after onViewCreated, so a save before the view is built writes
    // nothing.
    if (mRecyclerViewExpandableItemManager != null) {
      outState.putParcelable(SAVED_STATE_EXPANDABLE_ITEM_MANAGER,
          mRecyclerViewExpandableItemManager.getSavedState());
    }
  }

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Runs after onViewCreated, so the manager exists when the first response reaches setData.
    loadData(savedInstanceState);
  }

  @Override protected String getTitle() {
    return getString(R.string.menu_courses);
  }

  @Override public void loadData(final Bundle savedInstanceState) {
    setLoading(true);
    CampusConfig.getInstance(getActivity())
        .getMyCoursesRequest(true, getCategory(),
            new FragmentHandledDataRequestCallback<BaseResponse<CoursesDTO>>(this, this) {

              // A network result updates through setDiffData once the adapter exists.
              @Override public void onHandledResult(BaseResponse<CoursesDTO> coursesBaseResponse) {
                setData(coursesBaseResponse, false);
              }

              @Override public void onHandledException(Exception e) {

              }

              @Override public void onCacheResponse(@NonNull BaseResponse<CoursesDTO> response) {
                // A cached result clears the spinner immediately and fully replaces the list
                // through setData.
                setLoading(false);
                setData(response, true);
              }
            });
  }

  @Override public void onRefresh() {

  }

  private void setData(BaseResponse<CoursesDTO> response, boolean fromCache) {
    List<CoursesDTO> list = new ArrayList<>();
    List<CoursesDTO> qaList = new ArrayList<>();
    for (CoursesDTO course : response.body) {
      // Names that start with "QA", or contain "QA" with a space on both sides, count as QA; a
      // name ending in " QA" does not match.
      if (course.fullname.startsWith("QA") || course.fullname.contains(" QA ")) {
        qaList.add(course);
      } else {
        list.add(course);
      }
    }
    // Example: received ["Math", "QA Intro", "art"] gives qaList [QA Intro] and sorted list [art,
    // Math], so the final order is [QA Intro, art, Math]; QA courses keep their received order.
    Collections.sort(list, (o1, o2) -> o1.fullname.compareToIgnoreCase(o2.fullname));
    list.addAll(0, qaList);
    // Only the first response takes this branch: it builds and wraps the adapter, attaches the
    // manager, registers the group expand listener and shows the wrapper.
    if (mAdapter == null) {
      mAdapter = new CourseSelectionAdapter(getActivity(), list);
      mWrappedAdapter = mRecyclerViewExpandableItemManager.createWrappedAdapter(mAdapter);

      mRecyclerViewExpandableItemManager.attachRecyclerView(mRecyclerView);
      mRecyclerViewExpandableItemManager.setOnGroupExpandListener(
          new RecyclerViewGroupExpandListener(mRecyclerView, mRecyclerViewExpandableItemManager));
      mRecyclerView.setAdapter(mWrappedAdapter);
    } else {
      // Cached data replaces the adapter's list through setData; network data goes through
      // setDiffData.
      if (fromCache) {
        mAdapter.setData(list);
      } else {
        mAdapter.setDiffData(list);
      }
    }
    // Both the wrapper and the inner adapter are notified after every update.
    mWrappedAdapter.notifyDataSetChanged();
    mAdapter.notifyDataSetChanged();
  }

  public String getCategory() {
    // Fixed category string sent with every courses request.
    return "active";
  }
}
