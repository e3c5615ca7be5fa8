package com.ixletix.android.campus.model.placement;

import android.content.Context;

import com.ixletix.android.campus.util.DateUtils;
import com.ixletix.android.campus.util.PlacementPortalHelper;

public class PlacementStatus {

  private final String[] NAMES = new String[] {
      "Nurse Midwifery/Women's Health Nurse Practitioner", "Women's Health Nurse Practitioner",
      "AG-ACNP/CNS", "AG-ACNP", "AG- ACNP"
  };
  private PlacementPortalHelper.TimelineStatus timelineStatus;

  public PlacementStatus(PlacementPortalHelper.TimelineStatus timelineStatus) {
    this.timelineStatus = timelineStatus;
  }

  public String getTimelineStatusName() {
    return PlacementPortalHelper.TimelineStatus.getStringName(timelineStatus);
  }

  public int getTimelineStatusTextResId() {
    return PlacementPortalHelper.TimelineStatus.getStatusHelpTextResId(timelineStatus);
  }

  public int getTimelineStatusNameColor() {
    return PlacementPortalHelper.TimelineStatus.getStatusNameColor(timelineStatus);
  }

  public int getTimelineStatusIconId() {
    return PlacementPortalHelper.TimelineStatus.getStatusIconResId(timelineStatus);
  }

  public boolean hasAction() {
    return timelineStatus == PlacementPortalHelper.TimelineStatus.APPROVED;
  }

  /**
   * @param context          used to format the date
   * @param rotation         rotation from Timeline object
   * @param dayEnd           date in "yyyy-MM-dd HH:mm:ss" form
   * @return true if status is Approved and the time interval to the date is not negative,
   *         or its absolute value is at most 4 weeks (2 weeks for the "FNP II" rotation)
   */
  public boolean hasAction(Context context, String programTrackName, String rotation, String dayEnd) {
    // Parses dayEnd, the end of the day, in that pattern; the variable name says start but it
    // holds the parsed dayEnd.
    long timeToDayStart = DateUtils.getDateTimeWithTimezonesInMs(context, dayEnd, "yyyy-MM-dd HH:mm:ss");

    long timeToDayEnd = DateUtils.getTimeIntervalMs(timeToDayStart);

    boolean isShowStatus;
    // A non-negative interval always counts as in range; only a negative one is limited by the
    // window below.
    if (timeToDayEnd >= 0) {
      isShowStatus = true;
    } else {
      // Holds one day in ms: 1000*60*60*24 = 86,400,000, which fits in int before widening to
      // long.
      long BASE_WEEK_MILLIS = 1000 * 60 * 60 * 24;
      // 28 days = 2,419,200,000 ms, past int range, so the product needs BASE_WEEK_MILLIS to be
      // long.
      long MAX_WEEK_RANGE = BASE_WEEK_MILLIS * 4 * 7;

      // Case-insensitive match; a null rotation keeps 28 days. 14 days = 1,209,600,000 ms.
      if (rotation != null && rotation.equalsIgnoreCase("FNP II")) {
        MAX_WEEK_RANGE = BASE_WEEK_MILLIS * 2 * 7;
      }

      isShowStatus = (Math.abs(timeToDayEnd) <= MAX_WEEK_RANGE);
    }

    // APPROVED is required whatever the interval.
    return timelineStatus == PlacementPortalHelper.TimelineStatus.APPROVED && isShowStatus;
  }
}
