/*
 * Writes and reads the fragment's argument bundle, which holds one required int, "cardPosition".
 * The builder puts the value into a Bundle and attaches it to a new or a given fragment. bind
 * copies it back into the fragment's field and throws when the key is absent. pack writes the
 * fragment's current position into a bundle.
 */
package com.ixletix.android.campus.ui.native_content.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;

/**
 * Builder for the {@link NativeContentFileUploadFragment}.
 */
public final class NativeContentFileUploadFragmentAutoBundle {
  @NonNull
  public static Builder builder(int cardPosition) {
    return new Builder(cardPosition);
  }

  /**
   * With no arguments set, nothing is bound and no exception is thrown.
   */
  public static void bind(@NonNull NativeContentFileUploadFragment target) {
    Bundle args = target.getArguments();
    if (args != null) bind(target, args);
  }

  public static void bind(@NonNull NativeContentFileUploadFragment target, @NonNull Bundle args) {
    // cardPosition: int
    if (args.containsKey("cardPosition")) {
      target.cardPosition = args.getInt("cardPosition");
    }
    else {
      // A missing key is an error rather than a silent default of 0.
      throw new IllegalStateException("cardPosition is required, but not found in the bundle.");
    }
  }

  public static void pack(@NonNull NativeContentFileUploadFragment source, @NonNull Bundle args) {
    // cardPosition: int
    args.putInt("cardPosition", source.getCardPosition());
  }

  /**
   * Builder for NativeContentFileUploadFragment.
   */
  public static final class Builder {
    /**
     * Every build call on one builder attaches this same Bundle instance.
     */
    private final Bundle args = new Bundle();

    public Builder(int cardPosition) {
      args.putInt("cardPosition", cardPosition);
    }

    @NonNull
    public NativeContentFileUploadFragment build() {
      NativeContentFileUploadFragment fragment = new NativeContentFileUploadFragment();
      fragment.setArguments(args);
      return fragment;
    }

    @NonNull
    public NativeContentFileUploadFragment build(@NonNull NativeContentFileUploadFragment fragment) {
      fragment.setArguments(args);
      return fragment;
    }

    @NonNull
    public Bundle bundle() {
      return args;
    }
  }
}
