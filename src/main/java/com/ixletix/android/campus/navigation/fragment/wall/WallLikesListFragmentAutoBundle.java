/*
 * Stores and restores WallLikesListFragment's likes list in its argument Bundle under the key
 * "mList", using ParcelableConverter for the conversion. The Builder writes the Bundle to create a
 * fragment. bind reads the Bundle back into mList, and pack writes mList into a given Bundle.
 */
package com.ixletix.android.campus.navigation.fragment.wall;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.ixletix.android.campus.network.dto.wall.WallLikeDTO;
import com.ixletix.android.campus.util.ParcelableConverter;

import java.util.List;

public final class WallLikesListFragmentAutoBundle {

  @NonNull
  public static Builder builder(@NonNull List<WallLikeDTO> mList) {
    return new Builder(mList);
  }

  public static final class Builder {
    /**
     * Each build call passes this same Bundle object to setArguments.
     */
    private final Bundle args;

    public Builder(@NonNull List<WallLikeDTO> mList) {
      args = new Bundle();
      ParcelableConverter mListConverter = new ParcelableConverter();
      // The list is converted to a Parcelable before it is stored; bind reverses this with
      // original.
      args.putParcelable("mList", mListConverter.convert(mList));
    }

    @NonNull
    public WallLikesListFragment build() {
      WallLikesListFragment fragment = new WallLikesListFragment();
      fragment.setArguments(args);
      return fragment;
    }

    @NonNull
    public WallLikesListFragment build(@NonNull WallLikesListFragment fragment) {
      // Replaces the given fragment's arguments instead of creating a new fragment.
      fragment.setArguments(args);
      return fragment;
    }


    @NonNull
    public Bundle bundle() {
      return args;
    }
  }

  public static void bind(@NonNull WallLikesListFragment target) {
    // Without arguments, mList is left unchanged and no error is raised.
    if (target.getArguments() != null) {
      bind(target, target.getArguments());
    }
  }

  public static void bind(@NonNull WallLikesListFragment target, @NonNull Bundle source) {
    // A missing key is an error, so a fragment built any way other than through the Builder fails
    // here.
    if (!source.containsKey("mList")) {
      throw new IllegalStateException("mList is required, but not found in the bundle.");
    }

    ParcelableConverter mListConverter = new ParcelableConverter();
    // Unchecked cast of the converted value back to the list type.
    target.mList = (List<WallLikeDTO>) mListConverter.original(source.getParcelable("mList"));
  }

  public static void pack(@NonNull WallLikesListFragment source, @NonNull Bundle args) {
    // Packing requires a non-null list; a null list throws instead of writing an empty entry.
    if (source.mList == null) {
      throw new IllegalStateException("mList must not be null.");
    }

    ParcelableConverter mListConverter = new ParcelableConverter();
    args.putParcelable("mList", mListConverter.convert(source.mList));
  }
}
