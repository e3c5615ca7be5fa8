/*
 * Carries a BasicInformationDTO profile into InfoEditActivity under the key "mUserProfile".
 * Builder stores the profile in its own Bundle and copies it into a new or given Intent. bind
 * reads the profile back into the activity's field, and pack writes that field into a Bundle. bind
 * and pack throw IllegalStateException when the profile is absent, so the key string must match in
 * all three places.
 */
package com.ixletix.android.campus.navigation.activity.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.ixletix.android.campus.network.dto.BasicInformationDTO;

public final class InfoEditActivityAutoBundle {
  @NonNull
  public static Builder builder(@NonNull BasicInformationDTO mUserProfile) {
    return new Builder(mUserProfile);
  }

  public static void bind(@NonNull InfoEditActivity target, @NonNull Intent intent) {
    // An Intent with no extras is skipped without error, and the field keeps whatever value it
    // already had.
    if (intent.getExtras() != null) {
      bind(target, intent.getExtras());
    }
  }

  public static void bind(@NonNull InfoEditActivity target, @NonNull Bundle source) {
    // Only the key's presence is checked, so a key mapped to null still sets the field to null.
    if (!source.containsKey("mUserProfile")) {
      throw new IllegalStateException("mUserProfile is required, but not found in the bundle.");
    }
    target.mUserProfile = (BasicInformationDTO) source.getSerializable("mUserProfile");
  }

  public static void pack(@NonNull InfoEditActivity source, @NonNull Bundle args) {
    if (source.mUserProfile == null) {
      throw new IllegalStateException("mUserProfile must not be null.");
    }
    args.putSerializable("mUserProfile", source.mUserProfile);
  }

  public static final class Builder {
    private final Bundle args;

    public Builder(@NonNull BasicInformationDTO mUserProfile) {
      args = new Bundle();
      args.putSerializable("mUserProfile", mUserProfile);
    }

    @NonNull
    public Intent build(@NonNull Context context) {
      Intent intent = new Intent(context, InfoEditActivity.class);
      intent.putExtras(args);
      return intent;
    }

    @NonNull
    public Intent build(@NonNull Intent intent) {
      intent.putExtras(args);
      return intent;
    }

    /**
     * This returns the Builder's own Bundle rather than a copy, so changes made to it show up in
     * later build calls.
     */
    @NonNull
    public Bundle bundle() {
      return args;
    }
  }
}
