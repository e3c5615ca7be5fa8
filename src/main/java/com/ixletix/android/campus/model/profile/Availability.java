/*
 * Holds one availability entry: a list of day strings, such as the Day constants, plus start and
 * end times kept as strings and mapped to the JSON keys days, time_start and time_end. Days are
 * edited through addDay, setDay or switchDay, which each create the list on first use. Times can
 * be set from Date values through the "h:mm a" formatter. getAvailability reads the whole object
 * back as JSON.
 */
package com.ixletix.android.campus.model.profile;

import android.support.annotation.NonNull;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@SuppressWarnings("unused")
@JsonIgnoreProperties(ignoreUnknown = true)
public class Availability {

  private List<String> days;
  @JsonProperty("time_start")
  private String timeStart;
  @JsonProperty("time_end")
  private String timeEnd;

  public Availability () {}

  public List<String> getDays() {
    return days;
  }

  public void setDays(List<String> days) {
    this.days = days;
  }

  public String getTimeStart() {
    return timeStart;
  }

  public void setTimeStart(String timeStart) {
    this.timeStart = timeStart;
  }

  public String getTimeEnd() {
    return timeEnd;
  }

  public void setTimeEnd(String timeEnd) {
    this.timeEnd = timeEnd;
  }

  @JsonIgnore
  public void setStartTime(@NonNull Date startTime) {
    timeStart = formatTime(startTime);
  }

  @JsonIgnore
  public void setEndTime(@NonNull Date endTime) {
    timeEnd = formatTime(endTime);
  }

  @JsonIgnore
  private String formatTime(@NonNull Date time) {
    // A new formatter is built on each call, using Locale.US and the default time zone, so 14:05
    // gives "2:05 PM"; no SimpleDateFormat, which is not thread-safe, is shared.
    DateFormat timeFormat = new SimpleDateFormat("h:mm a", Locale.US);
    return timeFormat.format(time);
  }

  @JsonIgnore
  public void addDay(String day) {
    if (days == null) {
      days = new ArrayList<>();
    }
    days.add(day);
  }

  /**
   * When b is true the day is added even if it is already present, so duplicates can build up;
   * when b is false one occurrence is removed.
   */
  @JsonIgnore
  public void setDay(String day, boolean b) {
    if (days == null) {
      days = new ArrayList<>();
    }
    if (b) {
      days.add(day);
    } else {
      days.remove(day);
    }
  }

  /**
   * A day that is present loses its first occurrence; a day that is absent is appended.
   */
  @JsonIgnore
  public void switchDay(String day) {
    if (days == null) {
      days = new ArrayList<>();
    }
    if (days.contains(day)) {
      days.remove(day);
    } else {
      days.add(day);
    }
  }

  /**
   * Serializes with nulls left out, so unset days or times are absent from the JSON; any failure
   * is printed and Object.toString is returned instead. JsonIgnore keeps Jackson from serializing
   * this getter as an "availability" property of the object itself.
   */
  @JsonIgnore
  public String getAvailability() {
    String json;
    try {
      ObjectMapper mapper = new ObjectMapper();
      mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
      json = mapper.writeValueAsString(this);
    } catch (Throwable e) {
      e.printStackTrace();
      json = super.toString();
    }
    return json;
  }

  /**
   * Joins the days with single spaces, so [MON, WED] gives "MON WED"; a null or empty list gives
   * "".
   */
  @JsonIgnore
  public String getDaysAsString() {
    StringBuilder builder = new StringBuilder();
    if (days != null && days.size() != 0) {
      for (String day: days) {
        builder.append(builder.length() > 0 ? " " : "").append(day);
      }
    }
    return builder.toString();
  }

  public static final class Day {

    public static final String SUNDAY = "SUN";
    public static final String MONDAY = "MON";
    public static final String TUESDAY = "TUE";
    public static final String WEDNESDAY = "WED";
    public static final String THURSDAY = "THU";
    public static final String FRIDAY = "FRI";
    public static final String SATURDAY = "SAT";

    /**
     * Arrays.asList gives a fixed-size list, and asList returns this same instance to every
     * caller, so adding to it throws.
     */
    private static final List<String> list = Arrays.asList(
        SUNDAY, MONDAY, TUESDAY, WEDNESDAY, THURSDAY, FRIDAY, SATURDAY
    );

    public static List<String> asList() {
      return list;
    }
  }

}
