/*
 * Shows one day's meetings in a pull-to-refresh list and lets the user join a session or open its
 * invitee list. onCreate turns the week start date and day offset from the arguments into the day
 * to show. Every onResume and every swipe refresh calls loadData, which asks CampusConfig for the
 * whole week and hands setResult the meetings that fall on that day. Both the success and the
 * error path end in setResult, which rebuilds the adapter only while the fragment is added. While
 * started, the fragment listens on EventBus for connection changes and redraws the rows.
 */
package com.ixletix.android.campus.navigation.fragment.schedule;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.adapters.schedule.ScheduleDayAdapter;
import com.ixletix.android.campus.model.event.ConnectionStateChangeEvent;
import com.ixletix.android.campus.network.HandledDataRequestCallback;
import com.ixletix.android.campus.network.dto.meeting.MeetingDTO;
import com.ixletix.android.campus.network.dto.meeting.MeetingDTOWrapper;
import com.ixletix.android.campus.ui.base.fragment.BaseFragment;
import com.ixletix.android.campus.util.ViewUtils;
import com.ixletix.android.campus.util.helper.AdobeConnectHelper;
import com.ixletix.android.campus.view.CustomLinearLayoutManager;
import com.ixletix.android.campus.view.dialog.MaterialDialogWrapper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ScheduleDayFragment extends BaseFragment implements ScheduleDayAdapter.Callback, SwipeRefreshLayout.OnRefreshListener {

    public static final String TAG = "SCHEDULE";

    @BindView(R.id.recycler_view) protected RecyclerView mRecyclerView;
    @BindView(R.id.swipe_refresh_layout) protected SwipeRefreshLayout mSwipeRefreshLayout;

    private ScheduleDayAdapter mAdapter;
    /**
     * Message passed to the adapter; loadData empties it before each request and the error path
     * fills it, so a later successful load never shows a stale error.
     */
    private String mErrorText;
    private Context mContext;
    /**
     * First day of the week this page belongs to; this and mCurrentDate stay null unless the
     * arguments hold arg_start_date.
     */
    private Date mStartDate;
    private Date mCurrentDate;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The day shown is the week start plus arg_start_day days, or plus 0 when that key is
        // absent; for example a start of March 4 with day 2 gives March 6.
        if (getArguments() != null && getArguments().containsKey("arg_start_date")) {
            mStartDate = (Date) getArguments().getSerializable("arg_start_date");
            int mSelectedDay = getArguments().getInt("arg_start_day", 0);
            Calendar calendar = Calendar.getInstance(Locale.US);
            calendar.setTime(mStartDate);
            calendar.add(Calendar.DATE, mSelectedDay);
            mCurrentDate = calendar.getTime();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // EventBus throws when an object it already holds is registered again, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recycler_screen_swipe_refresh, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        mContext = view.getContext();
        mRecyclerView.setLayoutManager(new CustomLinearLayoutManager(getActivity(), TAG));

        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected String getTitle() {
        return null;
    }

    @Override
    public void loadData(Bundle savedInstanceState) {
        setLoading(true);
        mErrorText = "";

        // The request covers seven days from the week start, for example March 4 to March 11, and
        // setResult later keeps only the meetings for mCurrentDate.
        Calendar calendar = Calendar.getInstance(Locale.US);
        calendar.setTime(mStartDate);
        calendar.add(Calendar.DATE, 7);

        CampusConfig.getInstance(getActivity()).getMeetings(mStartDate, calendar.getTime(), new HandledDataRequestCallback<MeetingDTOWrapper>() {

            @Override
            public void onSuccess(MeetingDTOWrapper result) {
                setResult(result);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // The response can arrive after the fragment is detached, when getString and the
                // views can no longer be used.
                if (isAdded()) {
                    setLoading(false);
                    mErrorText = getString(R.string.schedule_unavailable);
                    setResult(null);
                }
            }
        });
    }

    /**
     * A null result, as sent by the error path, gives an empty list, so the adapter has only
     * mErrorText to show. A new adapter replaces the old one on each load.
     */
    private void setResult(MeetingDTOWrapper result) {
        if (isAdded()) {
            setLoading(false);
            List<MeetingDTO> meetingDTOList = new ArrayList<>();
            if (result != null) {
                meetingDTOList = result.getForDate(mCurrentDate);
            }

            mAdapter = new ScheduleDayAdapter(getActivity(), meetingDTOList, mErrorText, this);
            mRecyclerView.setAdapter(mAdapter);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        loadData(null);
    }

    @Override
    public void onJoinSessionClick(MeetingDTO meeting) {
        // Without a meeting URL there is nothing to join, so a warning dialog appears instead.
        if (TextUtils.isEmpty(meeting.meeting_url)) {

            MaterialDialogWrapper.Builder builder = new MaterialDialogWrapper.Builder(mContext)
                    .withTitle(R.string.alert_warning_title)
                    .withText(R.string.alert_something_wrong)
                    .withPositiveButton(R.string.ok)
                    .withAutoDismiss(true);

            builder.build().show();
        } else {
            // The loading popup is hidden again on both the success and the error callback from
            // AdobeConnectHelper.
            showPopupLoading();

            AdobeConnectHelper adobeConnectHelper = new AdobeConnectHelper(meeting.meeting_url, getActivity(), new AdobeConnectHelper.Callback() {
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
    public void onViewInviteesClick(MeetingDTO meeting) {
        // Opens the invitee list in the main content frame; the back stack entry named by TAG
        // returns to this schedule.
        Fragment fragment = new ScheduleInviteesListFragment();
        Bundle args = new Bundle();
        args.putString("course_fullname", meeting.course_name);
        args.putString("course_shortname", meeting.section_name);
        args.putInt("meeting_id", meeting.live_session_id);

        fragment.setArguments(args);

        ViewUtils.applyEnterExitAnimation(getActivity().getSupportFragmentManager().beginTransaction())
                .replace(R.id.content_frame, fragment, "SCHEDULE_INVITEES")
                .addToBackStack(ScheduleDayFragment.TAG)
                .commit();
    }

    @SuppressWarnings({"unused", "UnusedParameters"})
    public void onEvent(@NonNull ConnectionStateChangeEvent event) {
        if (isAdded() && mRecyclerView != null && mRecyclerView.getAdapter() != null) {
            mRecyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh() {
        // Clearing first empties the list while the new request runs; before the first load
        // mAdapter is still null.
        if (mAdapter != null)
            mAdapter.clearAll();

        loadData(null);
    }

    @Override
    public void setLoading(boolean isLoading) {
        mSwipeRefreshLayout.setRefreshing(false);
        super.setLoading(isLoading);
    }
}
