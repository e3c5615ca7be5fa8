/*
 * Moves the placement index mPos of a PlacementInfoFragment to and from its argument Bundle under
 * the key "mPos". The Builder writes it and attaches the Bundle, bind reads it back, and pack
 * writes the current value into a given Bundle.
 */
package com.ixletix.android.campus.navigation.fragment.placement;

import android.os.Bundle;
import android.support.annotation.NonNull;

public final class PlacementInfoFragmentAutoBundle {

  @NonNull
  public static Builder builder(int mPos) {
    return new Builder(mPos);
  }

  /**
   * Does nothing when the fragment has no arguments, leaving mPos at its default of 0.
   */
  public static void bind(@NonNull PlacementInfoFragment target) {
    if (target.getArguments() != null) {
      bind(target, target.getArguments());
    }
  }

  public static void bind(@NonNull PlacementInfoFragment target, @NonNull Bundle source) {
    // A bundle without the key throws instead of falling back to 0.
    if (!source.containsKey("mPos")) {
      throw new IllegalStateException("mPos is required, but not found in the bundle.");
    }
    target.mPos = source.getInt("mPos");
  }

  public static void pack(@NonNull PlacementInfoFragment source, @NonNull Bundle args) {
    args.putInt("mPos", source.mPos);
  }

  public static final class Builder {
    private final Bundle args = new Bundle();

    public Builder(int mPos) {
      args.putInt("mPos", mPos);
    }

    @NonNull
    public PlacementInfoFragment build() {
      PlacementInfoFragment fragment = new PlacementInfoFragment();
      fragment.setArguments(args);
      return fragment;
    }

    @NonNull
    public PlacementInfoFragment build(@NonNull PlacementInfoFragment fragment) {
      fragment.setArguments(args);
      return fragment;
    }

    @NonNull
    public Bundle bundle() {
      return args;
    }
  }
}
