package com.ixletix.android.campus.model.event;

/**
 * Posted when a day is selected in the schedule.
 */
public class ScheduleDaySelectedEvent {
    public int selectedDay;

    public ScheduleDaySelectedEvent(int selectedDay) {
        this.selectedDay = selectedDay;
    }
}
