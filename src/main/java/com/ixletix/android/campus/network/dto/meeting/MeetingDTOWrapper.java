/*
 * Holds the JSON shape in which meetings arrive nested under a meetings object with an occurrences
 * list, and gives access to that list that tolerates nulls. hasWrappedObjects guards getForDate,
 * so callers get null when nothing was parsed and a list that may be empty otherwise.
 */
package com.ixletix.android.campus.network.dto.meeting;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.ixletix.android.campus.util.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MeetingDTOWrapper {

    public Meetings meetings;


    @Nullable
    @JsonIgnore
    public List<MeetingDTO> getWrappedObjects() {
        // Returns null, not an empty list, when the meetings object itself is absent.
        return meetings == null ? null : meetings.occurrences;
    }

    @Nullable
    @JsonIgnore
    public List<MeetingDTO> getForDate(@NonNull final Date date) {
        List<MeetingDTO> result = null;

        // With no occurrences the result stays null; with occurrences but no match on the date,
        // the caller gets an empty list.
        if (hasWrappedObjects()) {

            result = new ArrayList<>();

            for (MeetingDTO meeting : meetings.occurrences) {
                // Keeps each occurrence for which DateUtils.isSameDate accepts the given date and
                // the meeting's start_datetime.
                if (DateUtils.isSameDate(date, meeting.start_datetime)) {
                    result.add(meeting);
                }
            }
        }

        return result;
    }


    @JsonIgnore
    public boolean hasWrappedObjects() {
        return this.meetings != null && this.meetings.occurrences != null && this.meetings.occurrences.size() > 0;
    }


    @JsonIgnoreProperties(ignoreUnknown = true)
    public class Meetings {

        public List<MeetingDTO> occurrences;
    }

}
