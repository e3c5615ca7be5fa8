/*
 * Carries the int mType of a GroupMembersFragment through a Bundle under the key "mType". The
 * Builder puts the value into a new Bundle that becomes the fragment's arguments. bind copies it
 * back into the field and pack writes the field out. pack needs no null check because an int
 * always has a value, but bind(target, state) still throws when the key is absent.
 */
package com.ixletix.android.campus.navigation.fragment.group;

import android.os.Bundle;
import android.support.annotation.NonNull;

public final class GroupMembersFragmentAutoBundle {
  public static void bind(@NonNull GroupMembersFragment target) {
    // With null arguments nothing is bound and mType keeps its default of 0.
    if (target.getArguments() != null) {
      bind(target, target.getArguments());
    }
  }

  public static void bind(@NonNull GroupMembersFragment target, @NonNull Bundle state) {
    if (!state.containsKey("mType")) {
      throw new IllegalStateException("mType is required, but not found in the bundle.");
    }
    target.mType = state.getInt("mType");
  }

  public static void pack(@NonNull GroupMembersFragment target, @NonNull Bundle state) {
    state.putInt("mType", target.mType);
  }

  @NonNull
  public static Builder builder(int mType) {
    return new Builder(mType);
  }

  public final static class Builder {
    private final Bundle mBundle;

    public Builder(int mType) {
      mBundle = new Bundle();
      mBundle.putInt("mType", mType);
    }

    @NonNull
    public GroupMembersFragment build() {
      GroupMembersFragment fragment = new GroupMembersFragment();
      fragment.setArguments(mBundle);
      return fragment;
    }

    @NonNull
    public GroupMembersFragment build(@NonNull GroupMembersFragment fragment) {
      fragment.setArguments(mBundle);
      return fragment;
    }

    @NonNull
    public Bundle bundle() {
      return mBundle;
    }
  }
}
