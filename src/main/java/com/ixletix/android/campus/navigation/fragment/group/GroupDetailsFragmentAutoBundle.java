/*
 * Moves the fragment's one required argument, the group, between a Bundle and
 * GroupDetailsFragment.mGroup, stored as a Serializable under the key "mGroup". The Builder puts
 * the group in a new Bundle and sets it as a fragment's arguments; bind reads it back in onCreate
 * and pack writes it out. Both directions are strict: bind throws when the key is missing and pack
 * throws when mGroup is null.
 */
package com.ixletix.android.campus.navigation.fragment.group;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.ixletix.android.campus.network.dto.GroupDTO;

public final class GroupDetailsFragmentAutoBundle {
  @NonNull
  public static GroupDetailsFragmentAutoBundle.Builder builder(@NonNull GroupDTO mGroup) {
    return new GroupDetailsFragmentAutoBundle.Builder(mGroup);
  }

  public static void bind(@NonNull GroupDetailsFragment target) {
    // With no arguments nothing is bound and mGroup keeps whatever value it had.
    if (target.getArguments() != null) bind(target, target.getArguments()); 
  }

  public static void bind(@NonNull GroupDetailsFragment target, @NonNull Bundle source) {
    if (!source.containsKey("mGroup")) {
      throw new java.lang.IllegalStateException("mGroup is required, but not found in the bundle.");
    }
    // containsKey only checks that the key exists, so a stored null passes the check and leaves
    // mGroup null.
    target.mGroup = (com.ixletix.android.campus.network.dto.GroupDTO) source.getSerializable("mGroup");
  }

  public static void pack(@NonNull GroupDetailsFragment source, @NonNull Bundle args) {
    if (source.mGroup == null) {
      throw new java.lang.IllegalStateException("mGroup must not be null.");
    }
    args.putSerializable("mGroup", source.mGroup);
  }

  public static final class Builder {
    private final Bundle args = new Bundle();

    public Builder(@NonNull GroupDTO mGroup) {
      args.putSerializable("mGroup", mGroup);
    }

    @NonNull
    public GroupDetailsFragment build() {
      GroupDetailsFragment fragment = new GroupDetailsFragment();
      fragment.setArguments(args);
      return fragment;
    }

    @NonNull
    public GroupDetailsFragment build(@NonNull GroupDetailsFragment fragment) {
      // Replaces the arguments of a fragment that the caller supplies, instead of creating a new
      // fragment.
      fragment.setArguments(args);
      return fragment;
    }

    @NonNull
    public Bundle bundle() {
      return args;
    }

  }
}
