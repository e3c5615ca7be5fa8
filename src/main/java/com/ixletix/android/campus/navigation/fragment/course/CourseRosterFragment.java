/*
 * Fetches a course group's roster, moves entries whose role mentions teacher to the front, and
 * shows the result in a two-tab pager whose list and grid children are both built from that same
 * list. onCreate reads the course and group ids from the arguments, onViewCreated binds the views
 * and starts loadData, and each successful response installs a fresh pager adapter, restoring the
 * tab that was showing before the reload. Child fragments read the shared list through
 * getRosterList and call loadData again on pull-to-refresh.
 */
package com.ixletix.android.campus.navigation.fragment.course;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.network.HandledDataRequestCallback;
import com.ixletix.android.campus.network.dto.course.CourseRosterDTO;
import com.ixletix.android.campus.ui.base.fragment.BaseFragment;
import com.ixletix.android.campus.ui.base.fragment.EmptyFragment;
import com.ixletix.android.campus.util.CampusLogger;
import com.ixletix.android.campus.view.CustomViewPager;
import com.ixletix.android.campus.view.SlidingTabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class CourseRosterFragment extends BaseFragment {

  public static final String TAG = CourseRosterFragment.class.getSimpleName();

  /**
   * Tab titles in page order; its size sets the page count, and each index also selects the icon
   * in RosterAdapter.imageResId, so the two must stay the same length.
   */
  private static final List<Integer> PAGES =
      Arrays.asList(R.string.courses_screen_tab_list, R.string.courses_screen_tab_grid);

  private int mCourseId;
  @BindView(R.id.pager) protected CustomViewPager mViewPager;
  @BindView(R.id.pager_title) SlidingTabLayout mPagerTitle;
  /**
   * Shared by both tabs; it is replaced with a new list on a load without saved state, and
   * appended to on each successful response.
   */
  private ArrayList<CourseRosterDTO> mRoster = new ArrayList<>();
  private int mGroupId;
  private int mSelectedPage;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(R.layout.common_view_pager_with_custom_sliding, container, false);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      // The defaults of 9 and 1 apply only when the arguments bundle exists but lacks the key;
      // with no arguments at all both ids stay 0.
      mCourseId = getArguments().getInt("course_id", 9);
      mGroupId = getArguments().getInt("course_group_id", 1);
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    ButterKnife.bind(this, view);
    Answers.getInstance().logCustom(new CustomEvent("ui.course-rosters-controller").putCustomAttribute("course_id", mCourseId));
    loadData(savedInstanceState);
  }

  @Override protected String getTitle() {
    return getString(R.string.menu_courses);
  }

  @Override
  public void loadData(final Bundle savedInstanceState) {
    setLoading(true);
    // Remembers the current tab before the adapter is replaced; -1 marks a first load with no
    // adapter yet, so the later setCurrentItem call is skipped.
    mSelectedPage = mViewPager.getAdapter() != null ? mViewPager.getCurrentItem() : -1;
    // With a saved state the existing list is kept and the response is added on top of it.
    if (savedInstanceState == null) {
      mRoster = new ArrayList<>();
    }
    CampusConfig.getInstance(getActivity())
        .getCourseRosterStudents(mCourseId, mGroupId, new HandledDataRequestCallback<CourseRosterDTO[]>() {
          @Override public void onSuccess(CourseRosterDTO[] courseRosterDTOs) {
            // Skips the update once the fragment is detached, since its views and resources are no
            // longer usable.
            if (isAdded()) {
              mRoster.addAll(Arrays.asList(courseRosterDTOs));
              ArrayList<CourseRosterDTO> teachersTemp = new ArrayList<>();
              for (CourseRosterDTO course : mRoster) {
                // Substring match, so any role text containing "teacher" counts. Inserting at
                // index 0 reverses their order: received [A student, B teacher, C teacher] gives
                // teachersTemp [C, B] and a final roster [C, B, A].
                if (course.role.contains("teacher")) {
                  teachersTemp.add(0, course);
                }
              }
              if (!teachersTemp.isEmpty()) {
                // removeAll drops every element equal to a collected teacher before they are
                // reinserted at the head, so the teachers end up only in front.
                mRoster.removeAll(teachersTemp);
                mRoster.addAll(0, teachersTemp);
              }
              mViewPager.setAdapter(new RosterAdapter(CourseRosterFragment.this));
              // Keeps both tabs alive while switching between them.
              mViewPager.setOffscreenPageLimit(2);
              mViewPager.setSwipeEnabled(false);

              mPagerTitle.setDistributeEvenly(true);
              mPagerTitle.setViewPager(mViewPager);

              if (mSelectedPage >= 0) {
                mViewPager.setCurrentItem(mSelectedPage);
              }
              setLoading(false);
            }
          }

          @Override public void onCacheResponse(@NonNull CourseRosterDTO[] response) {
            super.onCacheResponse(response);
            onResponse(response);
          }

          @Override public void onErrorResponse(VolleyError error) {
            // Only logs and clears the spinner; the roster and the current adapter are left as
            // they were.
            CampusLogger.logE(TAG, "Course id: " + mCourseId + " , error: " + error.getMessage());
            setLoading(false);
          }
        });
  }

  @Override public String getEmptyResultText() {
    // Returns null when detached, because getString needs an attached context.
    return isAdded() ? getString(R.string.error_empty_course_roster) : null;
  }

  public List<CourseRosterDTO> getRosterList() {
    // The unmodifiable wrapper is a view over mRoster, so callers see later additions but cannot
    // change the list themselves.
    return mRoster == null ? new ArrayList<>() : Collections.unmodifiableList(mRoster);
  }

  private class RosterAdapter extends FragmentPagerAdapter {

    /**
     * Tab icons, indexed like PAGES.
     */
    private int[] imageResId = { R.drawable.icon_list, R.drawable.icon_grid };

    RosterAdapter(Fragment fragment) {
      super(fragment.getChildFragmentManager());
    }

    @Override public Fragment getItem(int position) {
      // Runs as the pager creates each child page, clearing the parent's loading bar.
      hideLoadingBar();
      // Each child gets mRoster packed into its arguments; any position other than 0 or 1 yields
      // an empty placeholder.
      return position == 0 ? CourseRosterListFragmentAutoBundle.builder(mRoster).build()
          : (position == 1 ? CourseRosterGridFragmentAutoBundle.builder(mRoster).build()
              : new EmptyFragment());
    }

    @Override public int getCount() {
      return PAGES.size();
    }

    @Override public CharSequence getPageTitle(int position) {
      CharSequence string;
      Drawable image = ContextCompat.getDrawable(getActivity(), imageResId[position]);
      if (image != null) {
        image.setBounds(0, 0, image.getIntrinsicWidth(), image.getIntrinsicHeight());
        // Replace blank spaces with image icon
        string = new SpannableString("    " + getActivity().getString(PAGES.get(position)).toUpperCase());
        ImageSpan imageSpan = new ImageSpan(image, ImageSpan.ALIGN_BASELINE);
        ((SpannableString) string).setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      } else {
        // Without a drawable the title is plain text and keeps its original case.
        string = getActivity().getString(PAGES.get(position));
      }
      return string;
    }
  }
}
