/*
 * Carries the BasicInformationDTO under the key "mUserData" into and out of BasicInfoEditActivity.
 * The Builder puts it in a Bundle and wraps that in a launching Intent; bind reads it back into
 * the activity's field from intent extras or a saved Bundle; pack writes it out when state is
 * saved. The key string must match in every method.
 */
package com.ixletix.android.campus.navigation.activity.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.ixletix.android.campus.network.dto.BasicInformationDTO;

public final class BasicInfoEditActivityAutoBundle {
  @NonNull
  public static BasicInfoEditActivityAutoBundle.Builder builder(
      @NonNull BasicInformationDTO mUserData) {
    return new BasicInfoEditActivityAutoBundle.Builder(mUserData);
  }

  public static void bind(@NonNull BasicInfoEditActivity target, @NonNull Intent intent) {
    // An intent without extras returns quietly and leaves mUserData unchanged.
    if (intent.getExtras() == null) {
      return;
    }
    bind(target, intent.getExtras());
  }

  public static void bind(@NonNull BasicInfoEditActivity target, @NonNull Bundle source) {
    // A present key holding null still passes and sets the field to null.
    if (!source.containsKey("mUserData")) {
      throw new IllegalStateException("mUserData is required, but not found in the bundle.");
    }
    target.mUserData = (BasicInformationDTO) source.getSerializable("mUserData");
  }

  public static void pack(@NonNull BasicInfoEditActivity source, @NonNull Bundle args) {
    if (source.mUserData == null) {
      throw new IllegalStateException("mUserData must not be null.");
    }
    args.putSerializable("mUserData", source.mUserData);
  }

  public static final class Builder {
    private final Bundle args = new Bundle();

    public Builder(@NonNull BasicInformationDTO mUserData) {
      this.args.putSerializable("mUserData", mUserData);
    }

    @NonNull
    public Intent build(@NonNull Context context) {
      Intent intent = new Intent(context, BasicInfoEditActivity.class);
      intent.putExtras(args);
      return intent;
    }

    /**
     * Adds the extras to an existing intent without setting its target class.
     */
    @NonNull
    public Intent build(@NonNull Intent intent) {
      intent.putExtras(args);
      return intent;
    }

    @NonNull
    public Bundle bundle() {
      return args;
    }
  }
}
