/*
 * Carries cardPosition in a fragment's arguments Bundle under the key "cardPosition". The Builder
 * writes the key and creates or fills a fragment, bind reads it back into the field, and pack
 * copies it from a fragment into another bundle.
 */
package com.ixletix.android.campus.ui.native_content.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;

public final class NativeContentVideoResponseFragmentAutoBundle {
  @NonNull public static Builder builder(int cardPosition) {
    return new Builder(cardPosition);
  }

  public static void bind(@NonNull NativeContentVideoResponseFragment target) {
    // Skips binding when the fragment has no arguments, whereas the two-argument form throws when
    // the key is absent.
    if (target.getArguments() != null) {
      bind(target, target.getArguments());
    }
  }

  public static void bind(@NonNull NativeContentVideoResponseFragment target, @NonNull Bundle source) {
    if (!source.containsKey("cardPosition")) {
      throw new IllegalStateException("cardPosition is required, but not found in the bundle.");
    }
    target.cardPosition = source.getInt("cardPosition");
  }

  public static void pack(@NonNull NativeContentVideoResponseFragment source, @NonNull Bundle args) {
    args.putInt("cardPosition", source.getCardPosition());
  }

  public static final class Builder {
    private final Bundle args = new Bundle();
    /**
     * This key must match the one bind reads, or bind throws.
     */
    public Builder(int cardPosition) {
      args.putInt("cardPosition", cardPosition);
    }

    @NonNull public NativeContentVideoResponseFragment build() {
      NativeContentVideoResponseFragment fragment = new NativeContentVideoResponseFragment();
      fragment.setArguments(args);
      return fragment;
    }

    @NonNull public NativeContentVideoResponseFragment build(
        @NonNull NativeContentVideoResponseFragment fragment) {
      fragment.setArguments(args);
      return fragment;
    }

    @NonNull public Bundle bundle() {
      return args;
    }
  }
}
