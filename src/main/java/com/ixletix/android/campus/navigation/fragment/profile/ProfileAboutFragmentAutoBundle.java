/*
 * Moves ProfileAboutFragment's one required argument, a BasicInformationDTO stored as a
 * Serializable under the key "mUserProfile", between the fragment and a Bundle. The Builder puts
 * the profile into new arguments and attaches them. bind copies the profile back into
 * mUserProfile, and pack writes that field out. All three use the same key, so bind can read what
 * either of the others wrote.
 */
package com.ixletix.android.campus.navigation.fragment.profile;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.ixletix.android.campus.network.dto.BasicInformationDTO;

public final class ProfileAboutFragmentAutoBundle {

  @NonNull
  public static ProfileAboutFragmentAutoBundle.Builder builder(@NonNull BasicInformationDTO mUserProfile) {
    return new ProfileAboutFragmentAutoBundle.Builder(mUserProfile);
  }

  /**
   * When the fragment has no arguments, nothing is read and mUserProfile keeps whatever value it
   * already had.
   */
  public static void bind(@NonNull ProfileAboutFragment target) {
    if (target.getArguments() != null) {
      bind(target, target.getArguments());
    }
  }

  public static void bind(@NonNull ProfileAboutFragment target, @NonNull Bundle state) {
    String key;

    key = "mUserProfile";
    // Only a missing key is an error; a key that is present with a null value passes and leaves
    // the field null.
    if (!state.containsKey(key)) {
      throw new IllegalStateException("mUserProfile is required, but not found in the bundle.");
    }
    target.mUserProfile = (BasicInformationDTO) state.getSerializable(key);
  }

  public static void pack(@NonNull ProfileAboutFragment target, @NonNull Bundle state) {
    String key;

    key = "mUserProfile";
    // A null profile is refused, so a Bundle packed here always holds the key that bind checks
    // for.
    if (target.mUserProfile == null) {
      throw new IllegalStateException("mUserProfile must not be null.");
    }
    state.putSerializable(key, target.mUserProfile);
  }

  public static final class Builder {
    private final Bundle mArguments = new Bundle();

    public Builder(@NonNull BasicInformationDTO mUserProfile) {
      mArguments.putSerializable("mUserProfile", mUserProfile);
    }

    @NonNull
    public ProfileAboutFragment build() {
      ProfileAboutFragment fragment = new ProfileAboutFragment();
      fragment.setArguments(this.mArguments);
      return fragment;
    }

    @NonNull
    public ProfileAboutFragment build(@NonNull ProfileAboutFragment fragment) {
      fragment.setArguments(this.mArguments);
      return fragment;
    }

    @NonNull
    public Bundle bundle() {
      return this.mArguments;
    }
  }
}
