package com.ixletix.android.campus.util;

import android.content.Context;
import android.support.annotation.NonNull;

import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class DateUtils {
    private DateUtils() {

    }

    /**
     * get the first of current week
     */
    public static Date getFirstDateOfWeek() {
        return getFirstDateOfWeek(null);
    }

    /**
     * get the first of current week
     * @param date example: 2011/09/12. if the param is null, we will use the current date
     */
    public static Date getFirstDateOfWeek(Date date) {
        Calendar cal = Calendar.getInstance(Locale.US);
        if (date != null) {
            cal.setTime(date);
        }
        // Locale.US makes the week start on Sunday, whatever the device locale.
        cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        return cal.getTime();
    }

    /**
     * get the total weeks number of current year
     */
    public static int getCurrentYearWeeksNumber() {
        Calendar cal = Calendar.getInstance(Locale.US);
        cal.set(Calendar.MONTH, 11);
        cal.set(Calendar.DAY_OF_MONTH, 31);
        int days = cal.get(Calendar.DAY_OF_YEAR);
        // DAY_OF_WEEK is 1 for Sunday, so this is 0 for Sunday up to 6 for Saturday.
        int weekDays = cal.get(Calendar.DAY_OF_WEEK) - 1;
        // Weeks touched by the year, with Sunday-start weeks. Example: 365 days with Dec 31 on
        // Saturday gives (365-6+12)/7 = 53; on Sunday it gives 377/7 = 53.
        return (days - weekDays + 12) / 7;
    }

    /**
     * get the total weeks number of the specified year which the specified date belongs to
     * assume that the first day of week is Sunday
     */
    public static int getYearWeeksNumber(Date date) {
        Calendar cal = Calendar.getInstance(Locale.US);
        cal.setTime(date);
        cal.set(Calendar.MONTH, 11);
        cal.set(Calendar.DAY_OF_MONTH, 31);
        int days = cal.get(Calendar.DAY_OF_YEAR);
        int weekDays = cal.get(Calendar.DAY_OF_WEEK) - 1;
        return (days - weekDays + 12) / 7;
    }

    /**
     * get the first date of current year
     */
    public static Date getFirstDateOfCurrentYear() {
        Calendar cal = Calendar.getInstance(Locale.US);
        // Only day and month change; the year and time of day stay as they are.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.MONTH, 0);
        return cal.getTime();
    }

    /**
     * get the first date of the specified year which the specified date belongs to
     */
    public static Date getFirstDateOfYear(Date date) {
        Calendar cal = Calendar.getInstance(Locale.US);
        cal.setTime(date);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.MONTH, 0);
        return cal.getTime();
    }

    /**
     * get the week number of the year by the current date, such as: 3
     */
    public static int getCurrentWeekNumber() {
        return getWeekNumber(new Date());
    }

    /**
     * get the week number of the year by the specified date
     * @param date such as: 2011/09/12
     */
    public static int getWeekNumber(Date date) {
        Calendar cal = Calendar.getInstance(Locale.US);
        cal.setTime(date);
        // The last days of December may open week 1 of the next year; they count as the last week of theirs.
        return cal.get(Calendar.MONTH) == Calendar.DECEMBER && cal.get(Calendar.WEEK_OF_YEAR) == 1
                ? getYearWeeksNumber(date) : cal.get(Calendar.WEEK_OF_YEAR);
    }

    /**
     * get the week-day sequence number from current date, such as: 1~7
     */
    public static int getCurrentDayOfWeekNumber() {
        Calendar cal = Calendar.getInstance(Locale.US);
        return cal.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * the week-day sequence number by the specified date, such as: 1~7
     */
    public static int getDayOfWeekNumber(Date date) {
        Calendar cal = Calendar.getInstance(Locale.US);
        cal.setTime(date);
        return cal.get(Calendar.DAY_OF_WEEK);
    }

    private static Calendar getCalendarFrom( @NonNull Date date ) {
        Calendar result = Calendar.getInstance( Locale.US );
        result.setTime( date );
        return result;
    }

    /**
     * Compares month, year and day of two values of type <code>Date</code>.
     *
     * @return <code>true</code> if both values represent date in one day, otherwise - false
     */
    public static boolean isSameDate( @NonNull Date source, @NonNull Date target ) {
        Calendar sourceCal = getCalendarFrom( source );
        Calendar targetCal = getCalendarFrom( target );

        // Fields are read in the device default zone, so two instants on the same calendar day
        // elsewhere can compare unequal here.
        return sourceCal.get( Calendar.YEAR ) == targetCal.get( Calendar.YEAR ) &&
                sourceCal.get( Calendar.MONTH ) == targetCal.get( Calendar.MONTH ) &&
                sourceCal.get( Calendar.DAY_OF_MONTH ) == targetCal.get( Calendar.DAY_OF_MONTH );
    }

    /**
     * this function will return a formated date string. such as: yyyy-MM-dd
     * @param formatStr such as: yyyy-MM-dd
     */
    public static String getFormattedDateTime(Date date, String formatStr) {
        SimpleDateFormat sf = new SimpleDateFormat(formatStr, Locale.US);
        return sf.format(date);
    }

    public static String getFormattedDateTime(String dateString, String formatStr) {
        Date date;
        String toDate = "";
        try {
            // The pattern has no zone, so the text is read in the device zone. Trailing text after
            // the seconds is ignored by parse. A parse failure gives "".
            date = (new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)).parse(dateString);
        } catch (ParseException e){
            return toDate;
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat(formatStr, Locale.US);
        toDate = dateFormat.format(date);
        return toDate;
    }

    public static String getFormattedDateTime(String dateString, String fromFormat, String formatStr) {
        Date date;
        String toDate = "";
        try {
            date = (new SimpleDateFormat(fromFormat, Locale.US)).parse(dateString);
        } catch (ParseException e){
            // Unlike the two-argument version, a parse failure is logged before "" is returned.
            CampusLogger.logE(DateUtils.class.getSimpleName(), e.getMessage());
            return "";
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat(formatStr, Locale.US);
        toDate = dateFormat.format(date);
        return toDate;
    }

    public final static class FORMAT {
        public final static String SHORT_TIME = "hh:mm a";
        public final static String LONG_TIME = "ccc M/d · h:mm a";
        public final static String PLACEMENTS_DATA_DATE = "yyyy-MM-dd HH:mm:ss";
        public final static String PLACEMENTS = "MMMM d, yyyy";
    }

    /**
     * add the specified calculate param to the date
     * @param calParamName Calendar field to change
     * @param calParamValue amount to add to the field
     */
    public static Date addAndReturn(Date date, int calParamName, int calParamValue) {
        Calendar ca = Calendar.getInstance(Locale.US);
        ca.setTime(date);
        ca.add(calParamName, calParamValue);
        return ca.getTime();
    }

    public static String getActivityReportDateString(String inputDateString) {
        String result = "";
        Date date;
        try {
            date = (new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)).parse(inputDateString);
        } catch (ParseException e) {
            return result;
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEE M/d/yy hh:mm a", Locale.US);
        // Uppercased, so weekday and AM/PM come out as e.g. "MON" and "PM".
        result = dateFormat.format(date).toUpperCase();
        return result;
    }

    // converts a date given in the server time zone to device time, in ms; -1 if it can't be parsed
    public static long getDateTimeWithTimezonesInMs(Context context, String things) {
        long result = -1;
        try {
            // An unknown zone name gives GMT under TimeZone.getTimeZone.
            TimeZone timezone = TimeZone.getTimeZone(CampusConfig.getInstance(context).getTimeZoneName());
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
            Date date = dateFormat.parse( things );
            // A bare pattern is parsed in the device zone, so the parsed value is off by the
            // device offset. Device DST and server DST are both checked for the parsed date.
            int deviceTimeZoneOffset = TimeZone.getDefault().getRawOffset() + (TimeZone.getDefault().inDaylightTime(date) ? TimeZone.getDefault().getDSTSavings() : 0);
            int serverTimezoneOffset = timezone.getRawOffset() + (timezone.inDaylightTime(date) ? timezone.getDSTSavings() : 0);
            int timezoneOffset = deviceTimeZoneOffset - serverTimezoneOffset; // now we know the difference between device and server time
            // Example: server at -5h, device at +1h, text "...T12:00:00". It parses as 11:00 UTC,
            // the offset is 6h, and the result is 17:00 UTC, which is 12:00 in the server zone.
            result = date.getTime() + timezoneOffset;
        } catch (ParseException e) {
        }
        return result;
    }

    // converts a date given in the server time zone to device time, in ms; -1 if it can't be parsed
    public static long getDateTimeWithTimezonesInMs(Context context, String things, String format) {
        long result = -1;
        try {
            TimeZone timezone = TimeZone.getTimeZone(CampusConfig.getInstance(context).getTimeZoneName());
            SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.US);
            Date date = dateFormat.parse( things );
            // Same conversion as the two-argument version, with a pattern given by the caller.
            int deviceTimeZoneOffset = TimeZone.getDefault().getRawOffset() + (TimeZone.getDefault().inDaylightTime(date) ? TimeZone.getDefault().getDSTSavings() : 0);
            int serverTimezoneOffset = timezone.getRawOffset() + (timezone.inDaylightTime(date) ? timezone.getDSTSavings() : 0);
            int timezoneOffset = deviceTimeZoneOffset - serverTimezoneOffset; // now we know the difference between device and server time
            result = date.getTime() + timezoneOffset;
        } catch (ParseException e) {
        }
        return result;
    }

    public static String getNativeBltTimestamp() {
        String result;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
        Date date = Calendar.getInstance().getTime();
        // Subtracting the device offset from now and formatting in the device zone gives the
        // current UTC wall time, with no zone suffix. Example: 14:00 at +2h becomes
        // "...T12:00:00.000".
        int offset = TimeZone.getDefault().getRawOffset() + (TimeZone.getDefault().inDaylightTime(GregorianCalendar.getInstance().getTime()) ? TimeZone.getDefault().getDSTSavings() : 0);
        date.setTime(date.getTime()-offset);
        result = sdf.format(date);
        return result;
    }


    public static String getNativeBltDiscussionTime(long timeInMillis) {
        String result;
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, MMM d, yyyy 'at' hh:mm aaa", Locale.US);
        Date date = Calendar.getInstance().getTime();
        int offset = TimeZone.getDefault().getRawOffset() + (TimeZone.getDefault().inDaylightTime(new Date(timeInMillis)) ? TimeZone.getDefault().getDSTSavings() : 0);
        // Same shift as getNativeBltTimestamp, applied to timeInMillis. The DST part uses
        // timeInMillis.
        date.setTime(timeInMillis-offset);
        result = sdf.format(date);
        return result;
    }

    public static long getNativeBltDateTime(String timeString){
        long result = -1;
        if (timeString != null){
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
            // Text is read as GMT. With milliseconds is tried first, then without; -1 is kept for
            // null input or when both fail.
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
            try {
                Date date = sdf.parse(timeString);
                result = date.getTime();
            } catch (ParseException e) {
                SimpleDateFormat simpleDateFormatWithoutMilliseconds = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
                simpleDateFormatWithoutMilliseconds.setTimeZone(TimeZone.getTimeZone("GMT"));
                try {
                    Date date = simpleDateFormatWithoutMilliseconds.parse(timeString);
                    result = date.getTime();
                } catch (ParseException e2){
                }
            }
        }
        return result;
    }

    public static String getNativeBltTimeForPlayer(Context context, int time, boolean shouldDisplayHours) {

        String result;
        String ssec;
        String smin;
        String shours;

        // Splits ms into h/m/s by subtraction. Example: 3725000 gives 1, 2, 5, shown as "01",
        // "02", "05". Hours do not wrap at 24.
        long hours = TimeUnit.MILLISECONDS.toHours(time);
        time -= TimeUnit.HOURS.toMillis(hours);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(time);
        time -= TimeUnit.MINUTES.toMillis(minutes);
        long seconds = TimeUnit.MILLISECONDS.toSeconds(time);

        // Each part is padded to two digits; values of 100 or more are shown in full.
        if (seconds < 10){
             ssec = '0' + String.valueOf(seconds);
        } else {
            ssec = seconds + "";
        }
        if (minutes < 10){
             smin = '0' + String.valueOf(minutes);
        } else {
            smin = minutes + "";
        }
        if (hours < 10){
            shours = '0' + String.valueOf(hours);
        } else {
            shours = hours + "";
        }
        if (shouldDisplayHours){
            result = context.getString(R.string.native_content_video_time_format_with_hours, shours, smin, ssec);
        } else {
            result = context.getString(R.string.native_content_video_time_format_without_hours, smin, ssec);
        }

        return result;
    }

    public static String getGradesTime(long timestamp) {
        String result = getGradesTime(timestamp, "MM/dd/yy hh:mm a z");
        return result;
    }

    public static String getGradesTime(String timestamp) {
        // A null or unparsable string reaches formatting as -1, one millisecond before the epoch.
        long value = getNativeBltDateTime(timestamp);
        String result = getGradesTime(value);
        return result;
    }

    public static String getLiveSessionTime(long timestamp) {
        SimpleDateFormat sdf =  new SimpleDateFormat("z", Locale.US);
        String timeZone = sdf.format(getCurrentTimezoneDate(timestamp));
        // Zones with no short name format as e.g. "GMT+05:30", so anything longer than 3
        // characters goes on its own line.
        return (timeZone.length() > 3)
                ? getGradesTime(timestamp, "h:mm a\nz")
                : getGradesTime(timestamp, "h:mm a z");
    }

    public static String getLiveSessionDate(long timestamp) {
        return getGradesTime(timestamp, "MM/dd/yy");
    }

    private static String getGradesTime(long timestamp, String format) {
        SimpleDateFormat sdf =  new SimpleDateFormat(format, Locale.US);
        return sdf.format(getCurrentTimezoneDate(timestamp));
    }

    private static Date getCurrentTimezoneDate(long timestamp) {
        // The instant equals timestamp; setting the zone does not move it. The zone in the output
        // comes from the SimpleDateFormat default.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        calendar.setTimeZone(TimeZone.getDefault());
        return calendar.getTime();
    }

    public static double getTimeInterval(Date lastDecisionTime) {
        // Long division runs before the widening to double, so the result is whole seconds. It is
        // negative for future dates.
        return (Calendar.getInstance().getTime().getTime() - lastDecisionTime.getTime())/1000;
    }

    public static long getTimeIntervalMs(long lastDecisionTimeMs) {
        return Calendar.getInstance().getTimeInMillis() - lastDecisionTimeMs;
    }

    public static String getReadableTimeInterval(Context context, Date lastDecisionTime) {
        String result;
        double timeInterval = DateUtils.getTimeInterval(lastDecisionTime);
        // Each band is rounded to the nearest unit, and 1 shows as "a"/"an" with no plural.
        // Example: 2640 s is 44 minutes and shows "44 minutes".
        if (timeInterval < 0) {
            result = "soon";
        } else if (timeInterval < 45) {
            result = "a few seconds ago";
        } else if (timeInterval < 2700) { //45 min
            long minutes = Math.round(timeInterval / 60);
            String intervalValue = minutes > 1 ? String.valueOf(minutes) : "a";
            String plural = minutes > 1 ? "s" : "";
            result = context.getString(R.string.notifications_format_minutes, intervalValue, plural);
        } else if (timeInterval < 79200) { //22 hours
            long hours = Math.round(timeInterval / 3600);
            String intervalValue = hours > 1 ? String.valueOf(hours) : "an";
            String plural = hours > 1 ? "s" : "";
            result = context.getString(R.string.notifications_format_hours, intervalValue, plural);
        } else if (timeInterval < 2246400) { //26 days
            // The upper bound of 2246400 s gives 0.84 of 31 days, rounded to 1 month, so the step
            // is "25 days" then "a month".
            long days = Math.round(timeInterval / 86400);
            String intervalValue = days > 1 ? String.valueOf(days) : "a";
            String plural = days > 1 ? "s" : "";
            result = context.getString(R.string.notifications_format_days, intervalValue, plural);
        } else if (timeInterval < 29462400) { //341 days
            long months = Math.round(timeInterval / 2678400); //31 days
            String intervalValue = months > 1 ? String.valueOf(months) : "a";
            String plural = months > 1 ? "s" : "";
            result = context.getString(R.string.notifications_format_months, intervalValue, plural);
        } else { //greater 341 days
            // 341 days divided by 365 rounds to 1, so this band starts at "a year".
            long years = Math.round(timeInterval / 31536000); //365 days
            String intervalValue = years > 1 ? String.valueOf(years) : "a";
            String plural = years > 1 ? "s" : "";
            result = context.getString(R.string.notifications_format_years, intervalValue, plural);
        }
        return result;
    }

    public static String getTimeForMeetings(long lastSyncDate) {
        String format;
        // TimeUnit.toDays truncates, so anything under 7 whole days shows the weekday and time.
        long timeInterval = TimeUnit.MILLISECONDS.toDays(Calendar.getInstance().getTimeInMillis() - lastSyncDate);
        if (timeInterval < 7) {
            format = "EEEE, hh:mm a";
        } else {
            format = "MMMM dd, yyyy";
        }

        SimpleDateFormat sdf =  new SimpleDateFormat(format, Locale.US);
        return sdf.format(getCurrentTimezoneDate(lastSyncDate));
    }
}
