/*
 * Packs a roster list into a fragment arguments bundle under the key "roster" and reads it back,
 * passing it through ParcelableConverter in both directions. The Builder writes the bundle when it
 * is created and build attaches it as arguments; CourseRosterGridFragment.onCreate then calls bind
 * to restore the list. bind and pack reject a missing key or a null roster with
 * IllegalStateException.
 */
package com.ixletix.android.campus.navigation.fragment.course;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.ixletix.android.campus.network.dto.course.CourseRosterDTO;
import com.ixletix.android.campus.util.ParcelableConverter;

import java.util.List;

public final class CourseRosterGridFragmentAutoBundle {
  @NonNull
  public static CourseRosterGridFragmentAutoBundle.Builder builder(@NonNull List<CourseRosterDTO> roster) {
    return new CourseRosterGridFragmentAutoBundle.Builder(roster);
  }

  public static void bind(@NonNull CourseRosterGridFragment target) {
    // No arguments means nothing to bind and no error; the roster stays null.
    if (target.getArguments() != null) {
      CourseRosterGridFragmentAutoBundle.bind(target, target.getArguments());
    }
  }

  public static void bind(@NonNull CourseRosterGridFragment target, @NonNull Bundle source) {
    // A bundle that lacks the key is an error, unlike a missing bundle.
    if (!source.containsKey("roster")) {
      throw new IllegalStateException("roster is required, but not found in the bundle.");
    }
    ParcelableConverter rosterConverter = new ParcelableConverter();
    // The unchecked cast relies on the value having been written by convert in the Builder or in
    // pack.
    target.setRoster((List<com.ixletix.android.campus.network.dto.course.CourseRosterDTO>) rosterConverter.original(source.getParcelable("roster")));
  }

  public static void pack(@NonNull CourseRosterGridFragment source, @NonNull Bundle args) {
    if (source.getRoster() == null) {
      throw new IllegalStateException("roster must not be null.");
    }
    ParcelableConverter rosterConverter = new ParcelableConverter();
    args.putParcelable("roster", rosterConverter.convert(source.getRoster()));
  }

  public static final class Builder {
    private final Bundle args;

    @SuppressWarnings("unchecked")
    public Builder(@NonNull List<CourseRosterDTO> roster) {
      args = new Bundle();
      ParcelableConverter rosterConverter = new ParcelableConverter();
      // Conversion happens once here; every fragment built from this Builder receives the same
      // args Bundle.
      args.putParcelable("roster", rosterConverter.convert(roster));
    }

    @NonNull
    public CourseRosterGridFragment build() {
      CourseRosterGridFragment fragment = new CourseRosterGridFragment();
      fragment.setArguments(args);
      return fragment;
    }

    @NonNull
    public CourseRosterGridFragment build(@NonNull CourseRosterGridFragment fragment) {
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
