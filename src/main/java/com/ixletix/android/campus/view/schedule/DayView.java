/*
 * Renders one day cell of the schedule header: a short weekday name above the day-of-month number.
 * The title and value fonts depend on a selected flag, and the title background and text colour
 * depend on whether the date is today. The layout comes from getLayoutId, and onViewInflated binds
 * the two text views, so bind can only run after inflation. setSelected just stores the flag, and
 * bind or updateSelectedViewState applies it.
 */
package com.ixletix.android.campus.view.schedule;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.util.FontHelper;

import io.nlopez.smartadapters.views.BindableFrameLayout;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Days header view of the schedule calendar.
 */
public class DayView extends BindableFrameLayout<Date> {

    /**
     * Weekday abbreviation, filled by ButterKnife in onViewInflated.
     */
    @BindView(R.id.day_title)
    protected TextView mDayTitleView;

    /**
     * Day-of-month number, filled by ButterKnife in onViewInflated.
     */
    @BindView(R.id.day_value)
    protected TextView mDayValueView;

    /**
     * Last non-null date passed to bind, or null before the first bind; getDate returns it.
     */
    private Date mDate;
    /**
     * True when the bound date is today; updateSelectedViewState uses it to choose the highlighted
     * background and white title text.
     */
    private boolean mIsCurrentDate;
    private boolean mIsSelected;

    /**
     * Constructor.
     *
     * @param context the context
     * @param attrs   the attributes
     */
    public DayView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Constructor.
     *
     * @param context the context
     */
    public DayView(final Context context) {
        super(context);
    }

    /**
     * Constructor.
     *
     * @param context      the context
     * @param attrs        the attributes
     * @param defStyleAttr the style
     */
    public DayView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sets the selected state.
     *
     * @param state the selected state
     */
    @Override
    public void setSelected(final boolean state) {
        // Only the flag changes here; fonts stay as they were until updateSelectedViewState or
        // bind runs, so callers that toggle selection must call one of them.
        mIsSelected = state;
    }

    @Override
    public void onViewInflated() {
        super.onViewInflated();
        // Binding fills mDayTitleView and mDayValueView, which bind and updateSelectedViewState
        // dereference.
        ButterKnife.bind(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_schedule_day;
    }

    @Override
    public void bind(final Date date) {
        // A null date leaves the texts, styling and mDate unchanged.
        if (date != null) {
            mDate = date;

            mIsCurrentDate = DateUtils.isToday(date.getTime());

            // Locale.US keeps weekday names in English on any device; for example, a Wednesday the
            // 5th gives title "Wed" and value "5".
            final Calendar calendar = Calendar.getInstance(Locale.US);
            calendar.setTime(date);
            final SimpleDateFormat dateFormat = new SimpleDateFormat("EEE", Locale.US);

            // Styling runs after mIsCurrentDate is recomputed, so a recycled cell picks up the new
            // date's today state.
            updateSelectedViewState();
            mDayTitleView.setText(dateFormat.format(date));
            mDayValueView.setText(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
        }
    }

    /**
     * Updates the selected state of this view.
     */
    public void updateSelectedViewState() {
        // Selected uses bold title and semibold value fonts; unselected uses regular and light.
        if (mIsSelected) {
            FontHelper.setCustomFont(mDayTitleView, "proxima_nova_bold.ttf", getContext());
            FontHelper.setCustomFont(mDayValueView, "proxima_nova_semibold.ttf", getContext());
        } else {
            FontHelper.setCustomFont(mDayTitleView, "proxima_nova_regular.ttf", getContext());
            FontHelper.setCustomFont(mDayValueView, "proxima_nova_light.ttf", getContext());
        }

        // The today highlight is independent of selection, so a selected cell can also be
        // highlighted.
        mDayTitleView.setBackgroundResource(mIsCurrentDate ? R.drawable.view_schedule_current_background : R.drawable.view_schedule_normal_background);
        mDayTitleView.setTextColor(ContextCompat.getColor(getContext(), mIsCurrentDate ? android.R.color.white : R.color.common_tab_title));
    }

    /**
     * Returns the date of the view.
     *
     * @return the date
     */
    public Date getDate() {
        return mDate;
    }
}
