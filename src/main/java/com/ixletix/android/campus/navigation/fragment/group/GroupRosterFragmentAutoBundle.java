/*
 * Carries the optional int mGroupId of a GroupRosterFragment through a Bundle under the key
 * "mGroupId". The Builder starts with an empty Bundle, and the key is added only when
 * mGroupId(int) is called. bind copies the key only if it is present, so a fragment built without
 * an id keeps the field's current value. pack always writes the field.
 */
package com.ixletix.android.campus.navigation.fragment.group;

import android.os.Bundle;
import android.support.annotation.NonNull;

public final class GroupRosterFragmentAutoBundle {
  public static void bind(@NonNull GroupRosterFragment target) {
    if (target.getArguments() != null) {
      bind(target, target.getArguments());
    }
  }

  public static void bind(@NonNull GroupRosterFragment target, @NonNull Bundle state) {
    if (state.containsKey("mGroupId")) {
      target.mGroupId = state.getInt("mGroupId");
    }
  }

  public static void pack(@NonNull GroupRosterFragment target, @NonNull Bundle state) {
    // Always writes the key, so a packed Bundle holds the current id even when none was set
    // through the builder.
    state.putInt("mGroupId", target.mGroupId);
  }

  @NonNull
  public static Builder builder() {
    return new Builder();
  }

  public final static class Builder {
    private final Bundle mBundle;

    public Builder() {
      mBundle = new Bundle();
    }

    @NonNull
    public GroupRosterFragment build() {
      GroupRosterFragment fragment = new GroupRosterFragment();
      fragment.setArguments(mBundle);
      return fragment;
    }

    @NonNull
    public GroupRosterFragment build(@NonNull GroupRosterFragment fragment) {
      fragment.setArguments(mBundle);
      return fragment;
    }

    @NonNull
    public Builder mGroupId(int mGroupId) {
      mBundle.putInt("mGroupId", mGroupId);
      return this;
    }

    @NonNull
    public Bundle bundle() {
      return mBundle;
    }
  }
}
