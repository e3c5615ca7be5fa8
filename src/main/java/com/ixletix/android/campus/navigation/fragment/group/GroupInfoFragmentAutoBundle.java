/*
 * Moves the required GroupDTO of a GroupInfoFragment into and out of a Bundle under the key
 * "mGroup". The Builder puts the group into a new Bundle and sets it as the fragment's arguments.
 * bind reads the group back into the fragment's field, and pack writes the field into a Bundle
 * such as saved state. Both bind(target, state) and pack throw IllegalStateException when the
 * value is missing, either because the key is absent or because the field is null.
 */
package com.ixletix.android.campus.navigation.fragment.group;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.ixletix.android.campus.network.dto.GroupDTO;

public final class GroupInfoFragmentAutoBundle {
  public static void bind(@NonNull GroupInfoFragment target) {
    // If the fragment has no arguments, nothing is read and mGroup keeps its current value, so the
    // required-key check only applies once a Bundle exists.
    if (target.getArguments() != null) {
      bind(target, target.getArguments());
    }
  }

  public static void bind(@NonNull GroupInfoFragment target, @NonNull Bundle state) {
    if (!state.containsKey("mGroup")) {
      throw new IllegalStateException("mGroup is required, but not found in the bundle.");
    }
    target.mGroup = (GroupDTO) state.getSerializable("mGroup");
  }

  public static void pack(@NonNull GroupInfoFragment target, @NonNull Bundle state) {
    if (target.mGroup == null) {
      throw new IllegalStateException("mGroup must not be null.");
    }
    state.putSerializable("mGroup", target.mGroup);
  }

  @NonNull
  public static Builder builder(@NonNull GroupDTO mGroup) {
    return new Builder(mGroup);
  }

  public final static class Builder {
    private final Bundle mBundle;

    public Builder(@NonNull GroupDTO mGroup) {
      mBundle = new Bundle();
      mBundle.putSerializable("mGroup", mGroup);
    }

    @NonNull
    public GroupInfoFragment build() {
      GroupInfoFragment fragment = new GroupInfoFragment();
      fragment.setArguments(mBundle);
      return fragment;
    }

    @NonNull
    public GroupInfoFragment build(@NonNull GroupInfoFragment fragment) {
      // Replaces any arguments the fragment already has with this builder's Bundle.
      fragment.setArguments(mBundle);
      return fragment;
    }

    @NonNull
    public Bundle bundle() {
      return mBundle;
    }
  }
}
