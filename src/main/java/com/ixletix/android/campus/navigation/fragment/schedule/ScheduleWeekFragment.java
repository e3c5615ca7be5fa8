package com.ixletix.android.campus.navigation.fragment.schedule;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.model.event.ScheduleDaySelectedEvent;
import com.ixletix.android.campus.ui.base.fragment.BaseFragment;
import com.ixletix.android.campus.util.DateUtils;

import de.greenrobot.event.EventBus;

import io.karim.MaterialTabs;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * One week page of the schedule: a day strip (one tab per day) over a pager of seven
 * ScheduleDayFragments. The week is the one (Sunday to Saturday) that holds "arg_start_date"; it opens on
 * day "arg_start_day" (0 for Sunday).
 * The chosen day is shared through ScheduleDaySelectedEvent, so ScheduleFragment and the
 * neighbouring weeks follow it.
 */
public class ScheduleWeekFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    private static final int DAYS_IN_WEEK = 7;

    @BindView(R.id.week_pager) protected ViewPager mViewPager;
    @BindView(R.id.material_tabs) protected MaterialTabs mMaterialTabView;

    private Unbinder mUnbinder;
    private Date mStartDate;
    private int mStartDay;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mStartDate = (Date) getArguments().getSerializable("arg_start_date");
            mStartDay = getArguments().getInt("arg_start_day", 0);
        }
        // The page covers the week (Sunday to Saturday) that holds the given date, today's without one.
        mStartDate = DateUtils.getFirstDateOfWeek(mStartDate);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_schedule_week, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mUnbinder = ButterKnife.bind(this, view);

        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setAdapter(new WeekPagerAdapter(this));
        mViewPager.setCurrentItem(Math.max(0, Math.min(DAYS_IN_WEEK - 1, mStartDay)));
        mMaterialTabView.setViewPager(mViewPager);
        mViewPager.addOnPageChangeListener(this);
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

    @Override
    public void onDestroyView() {
        mViewPager.removeOnPageChangeListener(this);
        super.onDestroyView();
        mUnbinder.unbind();
    }

    @Override
    protected String getTitle() {
        return null;
    }

    @Override
    public void loadData(Bundle savedInstanceState) {
        // Each day page loads its own meetings.
    }

    @SuppressWarnings("unused")
    public void onEvent(ScheduleDaySelectedEvent event) {
        // Another week (or ScheduleFragment after a week change) picked a day: show the same day.
        if (isAdded() && mViewPager != null && event.selectedDay >= 0 && event.selectedDay < DAYS_IN_WEEK
                && mViewPager.getCurrentItem() != event.selectedDay) {
            mViewPager.setCurrentItem(event.selectedDay, false);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        EventBus.getDefault().post(new ScheduleDaySelectedEvent(position));
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private Date getDate(int dayOfWeek) {
        Calendar calendar = Calendar.getInstance(Locale.US);
        calendar.setTime(mStartDate);
        calendar.add(Calendar.DATE, dayOfWeek);
        return calendar.getTime();
    }

    private class WeekPagerAdapter extends FragmentStatePagerAdapter {

        WeekPagerAdapter(Fragment fragment) {
            super(fragment.getChildFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            // ScheduleDayFragment loads the whole week from "arg_start_date" and shows the day at
            // offset "arg_start_day".
            ScheduleDayFragment fragment = new ScheduleDayFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("arg_start_date", mStartDate);
            bundle.putInt("arg_start_day", position);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            return DAYS_IN_WEEK;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Weekday and day of the month, e.g. "Mon 12", in English like the rest of the
            // schedule.
            return new SimpleDateFormat("EEE d", Locale.US).format(getDate(position));
        }
    }
}
