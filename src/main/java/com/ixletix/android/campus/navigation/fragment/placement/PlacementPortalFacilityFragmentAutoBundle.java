/*
 * Carries the two indices a PlacementPortalFacilityFragment needs, mPlacementPosition and
 * mFacilityPosition, through its argument Bundle under keys named after the fields. The Builder
 * writes both and attaches the Bundle, bind reads them back after checking each key, and pack
 * copies the fragment's current values into a given Bundle. PlacementInfoFragment's pager builds
 * each card this way.
 */
package com.ixletix.android.campus.navigation.fragment.placement;

import android.os.Bundle;
import android.support.annotation.NonNull;

public final class PlacementPortalFacilityFragmentAutoBundle {

  @NonNull
  public static Builder builder(int mPlacementPosition, int mFacilityPosition) {
    return new Builder(mPlacementPosition, mFacilityPosition);
  }

  /**
   * Skips binding when there are no arguments, so both fields keep their defaults of 0.
   */
  public static void bind(@NonNull PlacementPortalFacilityFragment target) {
    if (target.getArguments() != null) {
      bind(target, target.getArguments());
    }
  }

  public static void bind(@NonNull PlacementPortalFacilityFragment target, @NonNull Bundle source) {
    // Keys are checked one at a time, so a missing mFacilityPosition throws after
    // mPlacementPosition has already been assigned.
    if (!source.containsKey("mPlacementPosition")) {
      throw new IllegalStateException("mPlacementPosition is required, but not found in the bundle.");
    }
    target.mPlacementPosition = source.getInt("mPlacementPosition");
    if (!source.containsKey("mFacilityPosition")) {
      throw new IllegalStateException("mFacilityPosition is required, but not found in the bundle.");
    }
    target.mFacilityPosition = source.getInt("mFacilityPosition");
  }

  public static void pack(@NonNull PlacementPortalFacilityFragment source, @NonNull Bundle args) {
    args.putInt("mPlacementPosition", source.mPlacementPosition);
    args.putInt("mFacilityPosition", source.mFacilityPosition);
  }

  public static final class Builder {
    private final Bundle args = new Bundle();

    /**
     * Both indices are required by the constructor, so every Builder's Bundle holds both keys that
     * bind checks for.
     */
    public Builder(int mPlacementPosition, int mFacilityPosition) {
      args.putInt("mPlacementPosition", mPlacementPosition);
      args.putInt("mFacilityPosition", mFacilityPosition);
    }

    @NonNull
    public PlacementPortalFacilityFragment build() {
      PlacementPortalFacilityFragment fragment = new PlacementPortalFacilityFragment();
      fragment.setArguments(args);
      return fragment;
    }

    @NonNull
    public PlacementPortalFacilityFragment build(@NonNull PlacementPortalFacilityFragment fragment) {
      fragment.setArguments(args);
      return fragment;
    }

    @NonNull
    public Bundle bundle() {
      return args;
    }
  }
}
