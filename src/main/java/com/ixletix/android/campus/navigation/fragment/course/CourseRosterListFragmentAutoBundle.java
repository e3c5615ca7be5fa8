/*
 * Packs a roster list into a fragment arguments bundle under the key "mRoster" and reads it back,
 * passing it through ParcelableConverter in both directions. The Builder writes the bundle when it
 * is created and build attaches it as arguments; CourseRosterListFragment.onCreate calls bind,
 * which assigns the field directly. bind and pack reject a missing key or a null roster with
 * IllegalStateException.
 */
package com.ixletix.android.campus.navigation.fragment.course;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.ixletix.android.campus.network.dto.course.CourseRosterDTO;
import com.ixletix.android.campus.util.ParcelableConverter;

import java.util.List;

public final class CourseRosterListFragmentAutoBundle {
  @NonNull
  public static CourseRosterListFragmentAutoBundle.Builder builder(@NonNull List<CourseRosterDTO> mRoster) {
    return new CourseRosterListFragmentAutoBundle.Builder(mRoster);
  }

  public static void bind(@NonNull CourseRosterListFragment target) {
    // No arguments means nothing to bind and no error; mRoster stays null.
    if (target.getArguments() != null) {
      CourseRosterListFragmentAutoBundle.bind(target, target.getArguments());
    }
  }

  public static void bind(@NonNull CourseRosterListFragment target, @NonNull Bundle source) {
    // A bundle that lacks the key is an error, unlike a missing bundle.
    if (!source.containsKey("mRoster")) {
      throw new IllegalStateException("mRoster is required, but not found in the bundle.");
    }
    ParcelableConverter mRosterConverter = new ParcelableConverter();
    // The unchecked cast relies on the value having been written by convert in the Builder or in
    // pack.
    target.mRoster = (List<com.ixletix.android.campus.network.dto.course.CourseRosterDTO>) mRosterConverter.original(source.getParcelable("mRoster"));
  }

  public static void pack(@NonNull CourseRosterListFragment source, @NonNull Bundle args) {
    if (source.mRoster == null) {
      throw new IllegalStateException("mRoster must not be null.");
    }
    ParcelableConverter mRosterConverter = new ParcelableConverter();
    args.putParcelable("mRoster", mRosterConverter.convert(source.mRoster));
  }

  public static final class Builder {
    private final Bundle args;

    @SuppressWarnings("unchecked")
    public Builder(@NonNull List<CourseRosterDTO> mRoster) {
      args = new Bundle();
      ParcelableConverter mRosterConverter = new ParcelableConverter();
      // Conversion happens once here; every fragment built from this Builder receives the same
      // args Bundle.
      args.putParcelable("mRoster", mRosterConverter.convert(mRoster));
    }

    @NonNull
    public CourseRosterListFragment build() {
      CourseRosterListFragment fragment = new CourseRosterListFragment();
      fragment.setArguments(args);
      return fragment;
    }

    @NonNull
    public CourseRosterListFragment build(@NonNull CourseRosterListFragment fragment) {
      // Reuses the given instance and replaces its arguments.
      fragment.setArguments(args);
      return fragment;
    }

    @NonNull
    public Bundle bundle() {
      // Returns the same Bundle instance that build hands to fragments.
      return args;
    }
  }
}
