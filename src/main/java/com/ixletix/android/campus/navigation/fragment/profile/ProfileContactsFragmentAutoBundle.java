/*
 * Moves ProfileContactsFragment's int mUserId between the fragment and a Bundle under the key
 * "mUserId". The Builder writes the id into new arguments and attaches them to a fragment. bind
 * reads the id back into the field, and pack writes the field into a given Bundle.
 */
package com.ixletix.android.campus.navigation.fragment.profile;

import android.os.Bundle;
import android.support.annotation.NonNull;

public final class ProfileContactsFragmentAutoBundle {

  @NonNull
  public static ProfileContactsFragmentAutoBundle.Builder builder(int mUserId) {
    return new ProfileContactsFragmentAutoBundle.Builder(mUserId);
  }

  /**
   * With no arguments the read is skipped and mUserId keeps its default of 0.
   */
  public static void bind(@NonNull ProfileContactsFragment target) {
    if (target.getArguments() != null) {
      bind(target, target.getArguments());
    }
  }

  public static void bind(@NonNull ProfileContactsFragment target, @NonNull Bundle state) {
    String key;

    key = "mUserId";
    // The key is checked first because getInt returns 0 for a missing key, which would look the
    // same as a real id of 0.
    if (!state.containsKey(key)) {
      throw new IllegalStateException("mUserId is required, but not found in the bundle.");
    }
    target.mUserId = (int) state.getInt(key);
  }

  public static void pack(@NonNull ProfileContactsFragment target, @NonNull Bundle state) {
    String key;

    key = "mUserId";
    // An int cannot be null, so no check is made and 0 is saved as it is.
    state.putInt(key, target.mUserId);
  }

  public static final class Builder {
    private final Bundle mArguments = new Bundle();

    public Builder(int mUserId) {
      mArguments.putInt("mUserId", mUserId);
    }

    @NonNull
    public ProfileContactsFragment build() {
      ProfileContactsFragment fragment = new ProfileContactsFragment();
      fragment.setArguments(this.mArguments);
      return fragment;
    }

    @NonNull
    public ProfileContactsFragment build(@NonNull ProfileContactsFragment fragment) {
      fragment.setArguments(this.mArguments);
      return fragment;
    }

    @NonNull
    public Bundle bundle() {
      return this.mArguments;
    }
  }
}
