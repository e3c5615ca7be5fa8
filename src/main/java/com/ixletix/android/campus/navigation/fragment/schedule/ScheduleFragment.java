/*
 * Presents the schedule as a pager of weeks covering one year, with month labels above it and
 * arrow buttons that step between weeks. Arguments are bound in onCreate and views in
 * onViewCreated, and setup runs in onActivityCreated once both are ready. setup picks the year,
 * week and weekday from mTargetDate or, when that is absent, from today. Each page is a
 * ScheduleWeekFragment built from the year's first date plus the page index in weeks, along with
 * the current weekday index. Page changes refresh the month labels and, after a short delay, post
 * a ScheduleDaySelectedEvent that also comes back into mCurrentDay through onEvent while the
 * fragment is started.
 */
package com.ixletix.android.campus.navigation.fragment.schedule;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.model.event.ScheduleDaySelectedEvent;
import com.ixletix.android.campus.ui.base.fragment.BaseFragment;
import com.ixletix.android.campus.util.DateUtils;
import com.ixletix.android.campus.view.MoveActionInterceptViewPager;
import com.zalnevex.autobundle.AutoBundleField;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ScheduleFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    public static final String TAG = ScheduleFragment.class.getName();

    @BindView(R.id.start_month) protected TextView mStartMonthView;
    @BindView(R.id.end_month) protected TextView mEndMonthView;
    @BindView(R.id.pager) protected MoveActionInterceptViewPager mViewPager;

    @OnClick(R.id.left_arrow)
    protected void onNavigateBackClicked() {
        navigateBack();
    }

    @OnClick(R.id.right_arrow)
    protected void onNavigateForwardClicked() {
        navigateForward();
    }

    /**
     * Zero-based weekday index handed to newly built week pages as arg_start_day; changed by
     * day-selection events and by setCurrentDay.
     */
    private int mCurrentDay;
    /**
     * Page count, one page for each week of the chosen year.
     */
    private int mWeeksNumber;
    /**
     * Zero-based index of the page last selected; onPageSelected compares the new page with it
     * before overwriting it.
     */
    private int mSelectedWeek;
    /**
     * First date of the chosen year; page positions are counted in weeks from here.
     */
    private Date mStartDate;

    /**
     * Optional date to open on, filled from the arguments by ScheduleFragmentAutoBundle; when
     * absent, the current date is used.
     */
    @AutoBundleField(required = false) public Date mTargetDate;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScheduleFragmentAutoBundle.bind(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(R.string.schedule_screen_title);
    }

    @Override
    protected String getTitle() {
        return !isAdded() ? null : getString(R.string.schedule_screen_title);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_schedule, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);


        Answers.getInstance().logCustom(new CustomEvent("ui.schedule-controller"));

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setup();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @SuppressWarnings({"unused", "UnusedParameters"})
    public void onEvent(ScheduleDaySelectedEvent event) {
        // Keeps the weekday so week pages created later open on the same day.
        mCurrentDay = event.selectedDay;
    }

    private void setup() {
        if (mTargetDate == null) {
            // DateUtils numbers are reduced by one to get zero-based pager indices. Example: week
            // 10 becomes page 9. The page count is the number of weeks.
            mWeeksNumber = DateUtils.getCurrentYearWeeksNumber();
            mCurrentDay = DateUtils.getCurrentDayOfWeekNumber() - 1;
            mSelectedWeek = DateUtils.getCurrentWeekNumber() - 1;
            mStartDate = DateUtils.getFirstDateOfCurrentYear();
        } else {
            mCurrentDay = DateUtils.getDayOfWeekNumber(mTargetDate) - 1;
            mSelectedWeek = DateUtils.getWeekNumber(mTargetDate) - 1;
            mWeeksNumber = DateUtils.getYearWeeksNumber(mTargetDate);
            mStartDate = DateUtils.getFirstDateOfYear(mTargetDate);

        }
        // Keeps one page on each side of the visible week.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.addOnPageChangeListener(this);
        mViewPager.setAdapter(new SchedulePagerAdapter(this));

        // ViewPager reports no selection when asked for the page it already shows, which is page 0
        // on a fresh adapter, so the labels for week 0 are set here directly.
        mViewPager.setCurrentItem(mSelectedWeek);
        if (mSelectedWeek == 0) {
            updateMonthTitle(mSelectedWeek, mSelectedWeek);
        }
    }

    @Override
    public void loadData(Bundle savedInstanceState) {

    }

    /**
     * Both arguments are zero-based page indices; adding one gives the WEEK_OF_YEAR values
     * Calendar expects. Each week runs from DateUtils' first day of that week through six days
     * later. For example, a week from January 29 to February 4 sets the start label to January and
     * the end label to February.
     */
    private void updateMonthTitle(int previousWeekNumber, int weekNumber) {
        Calendar calendar = Calendar.getInstance(Locale.US);
        calendar.setTime(mStartDate);
        calendar.set(Calendar.WEEK_OF_YEAR, weekNumber + 1);

        Calendar newWeekBegin = Calendar.getInstance(Locale.US);
        newWeekBegin.setTime(DateUtils.getFirstDateOfWeek(calendar.getTime()));

        Calendar newWeekEnd = Calendar.getInstance(Locale.US);
        newWeekEnd.setTime(newWeekBegin.getTime());
        newWeekEnd.add(Calendar.DATE, 6);

        // The same calendar is reused for the previous week; newWeekBegin has already copied its
        // date, so changing the calendar here leaves the new week unchanged.
        calendar.set(Calendar.WEEK_OF_YEAR, previousWeekNumber + 1);

        Calendar previousWeekBegin = Calendar.getInstance(Locale.US);
        previousWeekBegin.setTime(DateUtils.getFirstDateOfWeek(calendar.getTime()));

        Calendar previousWeekEnd = Calendar.getInstance(Locale.US);
        previousWeekEnd.setTime(previousWeekBegin.getTime());
        previousWeekEnd.add(Calendar.DATE, 6);

        mStartMonthView.setText(new SimpleDateFormat("MMMM", Locale.US).format(newWeekBegin.getTime()));
        // The end label's text changes only when the new week spans two months; otherwise it keeps
        // its last text.
        if (newWeekBegin.get(Calendar.MONTH) != newWeekEnd.get(Calendar.MONTH)) {
            mEndMonthView.setText(new SimpleDateFormat("MMMM", Locale.US).format(newWeekEnd.getTime()));
        }

        // A new week that spans two months slides the end label in from 2000 pixels to the right.
        // If only the previous week spanned two months, the label slides out by the same distance
        // and fillAfter keeps it out of view. When neither week spans two months, nothing changes.
        if (newWeekBegin.get(Calendar.MONTH) != newWeekEnd.get(Calendar.MONTH)) {
            mEndMonthView.setVisibility(View.VISIBLE);
            TranslateAnimation animation = new TranslateAnimation(2000, 0, 0, 0);
            animation.setDuration(450);
            animation.setFillBefore(true);
            mEndMonthView.startAnimation(animation);
        } else if (previousWeekBegin.get(Calendar.MONTH) != previousWeekEnd.get(Calendar.MONTH)) {
            TranslateAnimation animation = new TranslateAnimation(0, 2000, 0, 0);
            animation.setDuration(450);
            animation.setFillAfter(true);
            mEndMonthView.startAnimation(animation);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Called while mSelectedWeek still holds the old page, so the labels can tell whether the
        // end month was showing before.
        updateMonthTitle(mSelectedWeek, position);

        // Moving back opens the new week on its last day, index 6, and moving forward opens it on
        // its first day, index 0; for example, going from page 9 to page 8 posts day 6. Swipes
        // that isBottomAreaSwipe reports, and reselecting the same page, post nothing.
        if (!mViewPager.isBottomAreaSwipe() && position != mSelectedWeek) {
            int selectedDay;
            if (position < mSelectedWeek) {
                selectedDay = 6;
            } else {
                selectedDay = 0;
            }
            // The event is posted 200 milliseconds later through a Handler on the current thread's
            // looper.
            new Handler().postDelayed(() -> EventBus.getDefault().post(new ScheduleDaySelectedEvent(selectedDay)), 200);
        }

        mSelectedWeek = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    public void setCurrentDay(int currentDay) {
        if (mCurrentDay != currentDay)
            mCurrentDay = currentDay;
    }

    private void navigateBack() {
        // Page 0 is the first week, so nothing moves before it.
        if (isAdded() && mViewPager != null && mViewPager.getAdapter() != null && mViewPager.getCurrentItem() != 0) {
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1, true);
        }
    }

    private void navigateForward() {
        // Likewise stops at the last page, getCount() - 1.
        if (isAdded() && mViewPager != null && mViewPager.getAdapter() != null && mViewPager.getCurrentItem() != mViewPager.getAdapter().getCount() - 1) {
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
        }
    }

    @Override
    public List<Integer> shouldHideToolbarButtons() {
        // Names the toolbar schedule button as the one to hide on this screen.
        return Collections.singletonList(R.id.toolbar_navigation_schedule);
    }

    private class SchedulePagerAdapter extends FragmentStatePagerAdapter {

        /**
         * The child fragment manager makes each week page a child of this fragment.
         */
        SchedulePagerAdapter(Fragment fragment) {
            super(fragment.getChildFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            // For example, position 9 gives the year's first date plus nine weeks, or 63 days.
            // mCurrentDay is read when the page is built, so pages made after a day change open on
            // the new day.
            ScheduleWeekFragment fragment = new ScheduleWeekFragment();
            Bundle bundle = new Bundle();

            Calendar calendar = Calendar.getInstance(Locale.US);
            calendar.setTime(mStartDate);
            calendar.add(Calendar.WEEK_OF_YEAR, position);
            bundle.putInt("arg_start_day", mCurrentDay);
            bundle.putSerializable("arg_start_date", calendar.getTime());
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            return mWeeksNumber;
        }
    }
}
