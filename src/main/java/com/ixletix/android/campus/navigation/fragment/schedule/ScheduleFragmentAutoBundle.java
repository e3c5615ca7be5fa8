/*
 * Copies the optional mTargetDate between a ScheduleFragment and its argument Bundle under the key
 * "mTargetDate". A null date is never written, so a missing key means there is no target date.
 * bind leaves the field unchanged when either the arguments or the key is absent.
 */
package com.ixletix.android.campus.navigation.fragment.schedule;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Date;

public final class ScheduleFragmentAutoBundle {

  @NonNull
  public static Builder builder() {
    return new Builder();
  }

  public static void bind(@NonNull ScheduleFragment target) {
    Bundle bundle = target.getArguments();
    if (bundle != null) {
      bind(target, bundle);
    }
  }

  public static void bind(@NonNull ScheduleFragment target, @NonNull Bundle source) {
    if (source.containsKey("mTargetDate")) {
      target.mTargetDate = (Date) source.getSerializable("mTargetDate");
    }
  }

  public static void pack(@NonNull ScheduleFragment source, @NonNull Bundle args) {
    if (source.mTargetDate != null) {
      args.putSerializable("mTargetDate", source.mTargetDate);
    }
  }

  /**
   * Collects arguments for a fragment; build() creates a new ScheduleFragment, while
   * build(fragment) puts the same arguments on an existing one.
   */
  public static final class Builder {
    private final Bundle args = new Bundle();

    @NonNull
    public Builder mTargetDate(@Nullable Date mTargetDate) {
      if (mTargetDate != null) {
        args.putSerializable("mTargetDate", mTargetDate);
      }
      return this;
    }

    @NonNull
    public ScheduleFragment build() {
      ScheduleFragment fragment = new ScheduleFragment();
      fragment.setArguments(args);
      return fragment;
    }

    @NonNull
    public ScheduleFragment build(@NonNull ScheduleFragment fragment) {
      fragment.setArguments(args);
      return fragment;
    }

    @NonNull
    public Bundle bundle() {
      return args;
    }
  }
}
