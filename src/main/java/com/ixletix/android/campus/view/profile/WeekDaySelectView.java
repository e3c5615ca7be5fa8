/*
 * A weekly availability picker made of day cells and from/to time spinners. It inflates its
 * layout, wires every DaySelectView to its own click handler, fills both spinners with time labels
 * and tags each day cell with the day at its position. mSelectedDays counts selected cells and
 * decides whether the time spinners are usable. setAvailability pushes a stored Availability into
 * the cells and spinners; getAvailability builds one back from the selected cells and the spinner
 * choices, or returns null when no day is selected. Disabling the view clears every day and resets
 * both spinners to the placeholder.
 */
package com.ixletix.android.campus.view.profile;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.adapters.SpinnerAdapter;
import com.ixletix.android.campus.model.profile.Availability;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class WeekDaySelectView extends LinearLayout implements View.OnClickListener {
    /**
     * Alpha used to dim the whole view, or a spinner, when disabled.
     */
    private static final float ALPHA_DISABLED = 0.4f;
    private static final float ALPHA_ENABLED = 1f;

    @BindView(R.id.from_spinner) protected Spinner mFromSpinner;
    @BindView(R.id.to_spinner) protected Spinner mToSpinner;
    @BindView(R.id.day_container) protected ViewGroup mDayContainer;

    private OnDaySelectionStateChangeListener mDaySelectionStateChangeListener;

    private ViewGroup mRootContainer;
    /**
     * Default times are minutes after midnight: 360 is 6:00 AM and 1080 is 6:00 PM, stepped every
     * 15 minutes.
     */
    private static final int DEFAULT_MIN_TIME = 360;
    private static final int DEFAULT_MAX_TIME = 1080;
    private static final int DEFAULT_INTERVAL = 15;

    /**
     * Index 0 of each list is the "-" placeholder, and the spinner adapters are built from these
     * same lists, so list index equals spinner position.
     */
    private List<String> mTimeFromList;
    private List<String> mTimeToList;

    /**
     * Number of day cells in the selected state. Clicks, setAvailability and deselectAllWeek keep
     * it up to date, and the time spinners are enabled only while it is above zero.
     */
    private int mSelectedDays;

    public WeekDaySelectView(Context context) {
        super(context);
        init(context, null);

    }

    public WeekDaySelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public WeekDaySelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public void setOnDaySelectionStateChangeListener(OnDaySelectionStateChangeListener onDaySelectionStateChangeListener) {
        mDaySelectionStateChangeListener = onDaySelectionStateChangeListener;
    }

    private void init(Context context, AttributeSet attrs) {
        mRootContainer = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.view_week_day_select, this);
        ButterKnife.bind(this, this);
        setupFields(context, attrs);
    }

    private void setupFields(Context context, AttributeSet attrs) {
        // Runs before the spinners are filled, and searches the whole tree for DaySelectView
        // children at any depth.
        setupClickListener(this);
        int timeMin = DEFAULT_MIN_TIME;
        int timeMax = DEFAULT_MAX_TIME;
        int timeFrom = DEFAULT_MIN_TIME;
        int timeTo = DEFAULT_MAX_TIME;
        int interval = DEFAULT_INTERVAL;
        boolean enabled = false;

        // The styleable indices give: 2 minimum, 1 maximum, 5 and 4 the bounds of the "to" list, 3
        // the interval, 0 the enabled flag. Without attributes the 6 AM to 6 PM defaults apply and
        // the view starts disabled.
        if (attrs != null) {
            TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.WeekDaySelectView);

            timeMin = arr.getInt(2, DEFAULT_MIN_TIME);
            timeMax = arr.getInt(1, DEFAULT_MAX_TIME);
            timeFrom = arr.getInt(5, DEFAULT_MIN_TIME);
            timeTo = arr.getInt(4, DEFAULT_MAX_TIME);
            interval = arr.getInt(3, DEFAULT_INTERVAL);
            enabled = arr.getBoolean(0, false);
            arr.recycle();
        }

        mTimeFromList = getTimeList(timeMin, timeMax, interval);
        // The "from" list spans timeMin to timeMax, while the "to" list spans timeFrom to timeTo,
        // so the two spinners can offer different ranges.
        mTimeToList = getTimeList(timeFrom, timeTo, interval);
        mFromSpinner.setAdapter(new SpinnerAdapter(context, R.layout.view_profile_time_spinner_item, mTimeFromList.toArray(new String[mTimeFromList.size()])));
        mToSpinner.setAdapter(new SpinnerAdapter(context, R.layout.view_profile_time_spinner_item, mTimeToList.toArray(new String[mTimeToList.size()])));
        // The default false clears every day and leaves the spinners disabled on "-".
        setEnabled(enabled);

        // The i-th child of the day container is tagged with the i-th day of
        // Availability.Day.asList(); setAvailability finds cells by these tags and getAvailability
        // maps selections back by the same position.
        for (int i = 0; i < mDayContainer.getChildCount(); i++) {
            mDayContainer.getChildAt(i).setTag(Availability.Day.asList().get(i));
        }
    }

    /**
     * A null availability or an empty day list clears the week. Otherwise the view is enabled and
     * the stored times and days are applied.
     */
    public void setAvailability(Availability availability) {
        if(availability != null && availability.getDays() != null && availability.getDays().size() != 0) {
            setEnabled(true);

            // A time not in the list, for example one outside the configured range, falls back to
            // position 0, the "-" placeholder.
            if(!TextUtils.isEmpty(availability.getTimeStart()) && mTimeFromList.contains(availability.getTimeStart())) {
                mFromSpinner.setSelection(mTimeFromList.indexOf(availability.getTimeStart()));
            } else {
                mFromSpinner.setSelection(0);
            }

            if(!TextUtils.isEmpty(availability.getTimeEnd()) && mTimeToList.contains(availability.getTimeEnd())) {
                mToSpinner.setSelection(mTimeToList.indexOf(availability.getTimeEnd()));
            } else {
                mToSpinner.setSelection(0);
            }

            for (String day : availability.getDays()) {
                // Days with no cell carrying that tag are skipped and not counted.
                DaySelectView daySelectView = (DaySelectView) mDayContainer.findViewWithTag(day);
                if (daySelectView != null) {
                    daySelectView.setStateSelected(true);
                    mSelectedDays++;
                }
            }

            setTimeSelectEnabled(mSelectedDays > 0);
        }else{
            deselectAllWeek();
            setTimeSelectEnabled(false);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mDayContainer.setEnabled(enabled);
        mDayContainer.setClickable(enabled);
        setWeekClickable(enabled);

        if(!enabled) {
            deselectAllWeek();
        }

        setTimeSelectEnabled(mSelectedDays > 0);
        setAlpha(enabled ? ALPHA_ENABLED : ALPHA_DISABLED);

    }

    private void setTimeSelectEnabled(boolean enabled) {
        // Skipped while the spinner fields are not bound.
        if(mToSpinner != null) {
            setSpinnerEnabled(mToSpinner, enabled);
            setSpinnerEnabled(mFromSpinner, enabled);

            // Turning time selection off also puts both spinners back on the "-" placeholder.
            if(!enabled) {
                mToSpinner.setSelection(0);
                mFromSpinner.setSelection(0);
            }
        }
    }

    private void setSpinnerEnabled(Spinner spinner, boolean enabled) {
        spinner.setEnabled(enabled);
        spinner.setAlpha(enabled ? ALPHA_ENABLED : ALPHA_DISABLED);
    }

    /**
     * Builds the "-" placeholder followed by one label per step from minTime up to, but not
     * including, maxTime. With 360, 1080 and 15 this gives "6:00 AM" through "5:45 PM": 48 labels
     * plus the placeholder.
     */
    private List<String> getTimeList(int minTime, int maxTime, int interval) {
        List<String> timeList = new ArrayList<>();
        timeList.add("-");
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        // HOUR is the 12-hour field, so with AM_PM set to AM the calendar is at midnight of today
        // before minTime minutes are added.
        calendar.set(Calendar.HOUR, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.AM_PM, Calendar.AM);
        calendar.add(Calendar.MINUTE, minTime);

        // A fixed pattern and the US locale give the same labels on every device, which matters
        // because setAvailability matches stored times by exact string.
        DateFormat dateFormat = new SimpleDateFormat("h:mm a", Locale.US);

        for (int min = minTime; min < maxTime; min += interval) {
            timeList.add(dateFormat.format(calendar.getTime()));
            calendar.add(Calendar.MINUTE, interval);
        }

        return timeList;
    }

    /**
     * Walks nested groups so that DaySelectViews inside row containers also get this listener.
     */
    private void setupClickListener(ViewGroup layout) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof DaySelectView) {
                layout.getChildAt(i).setOnClickListener(this);
            } else if (layout.getChildAt(i) instanceof ViewGroup) {
                setupClickListener((ViewGroup) layout.getChildAt(i));
            }
        }
    }

    /**
     * Only direct DaySelectView children of the day container are affected.
     */
    private void setWeekClickable(boolean clickable) {
        for (int i = 0; i < mDayContainer.getChildCount(); i++) {
            if (mDayContainer.getChildAt(i) instanceof DaySelectView) {
                mDayContainer.getChildAt(i).setClickable(clickable);
            }
        }
    }

    private void deselectAllWeek() {
        for (int i = 0; i < mDayContainer.getChildCount(); i++) {
            if (mDayContainer.getChildAt(i) instanceof DaySelectView) {
                ((DaySelectView) mDayContainer.getChildAt(i)).setStateSelected(false);
            }
        }
        // The count is reset here because every cell was just set to unselected.
        mSelectedDays = 0;
    }

    @Override
    public void onClick(View view) {
        // Clicks are ignored while the whole view is disabled.
        if(isEnabled()) {
            // The count is adjusted from the state before the toggle: a selected cell gives -1, an
            // unselected cell +1. With two days selected, tapping a third makes 3.
            mSelectedDays =  mSelectedDays+(((DaySelectView) view).isStateSelected() ? -1 : 1);
            ((DaySelectView) view).setStateSelected(!((DaySelectView) view).isStateSelected());
            setTimeSelectEnabled(mSelectedDays > 0);

            if(mDaySelectionStateChangeListener != null) {
                mDaySelectionStateChangeListener.onDaySelectionStateChanged(mSelectedDays);
            }
        }
    }

    /**
     * Each selected cell adds the day that matches its child position. With no day selected the
     * result is null; otherwise the spinners' current labels are copied, which may be the "-"
     * placeholder.
     */
    public Availability getAvailability() {
        Availability availability = new Availability();

        for (int i = 0; i < mDayContainer.getChildCount(); i++) {
            if (mDayContainer.getChildAt(i) instanceof DaySelectView && ((DaySelectView) mDayContainer.getChildAt(i)).isStateSelected()) {
                availability.addDay(Availability.Day.asList().get(i));
            }
        }
        if(availability.getDays() != null && availability.getDays().size() != 0) {
            availability.setTimeStart(mFromSpinner.getSelectedItem().toString());
            availability.setTimeEnd(mToSpinner.getSelectedItem().toString());
        }else{
            availability = null;
        }

        return availability;
    }

    /**
     * Receives the new selected-day count after each accepted click.
     */
    public interface OnDaySelectionStateChangeListener {
        void onDaySelectionStateChanged(int selectedDaysCount);
    }
}
