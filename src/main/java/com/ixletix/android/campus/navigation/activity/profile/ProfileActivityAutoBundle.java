package com.ixletix.android.campus.navigation.activity.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

/**
 * The {@code @AutoBundle } generated Bundler for the {@link ProfileActivity}. mUserId is optional:
 * without it the activity shows the signed-in user's profile.
 */
public final class ProfileActivityAutoBundle {
  @NonNull
  public static Builder builder() {
    return new Builder();
  }

  public static void bind(@NonNull ProfileActivity target, @NonNull Intent intent) {
    if (intent.getExtras() != null) {
      bind(target, intent.getExtras());
    }
  }

  public static void bind(@NonNull ProfileActivity target, @NonNull Bundle source) {
    // A missing key keeps the field's current value.
    if (source.containsKey("mUserId")) {
      target.mUserId = source.getInt("mUserId");
    }
  }

  public static void pack(@NonNull ProfileActivity source, @NonNull Bundle args) {
    args.putInt("mUserId", source.mUserId);
  }

  public static final class Builder {
    private final Bundle args;

    public Builder() {
      this.args = new Bundle();
    }

    @NonNull
    public Builder mUserId(int mUserId) {
      args.putInt("mUserId", mUserId);
      return this;
    }

    @NonNull
    public Intent build(@NonNull Context context) {
      Intent intent = new Intent(context, ProfileActivity.class);
      intent.putExtras(args);
      return intent;
    }
  }
}
