/*
 * Moves the fragment's single argument, cardPosition, in and out of a Bundle under the key
 * "cardPosition". The Builder creates the arguments for a new or existing fragment, bind reads
 * them back into the field, and pack writes the field into a given bundle.
 */
package com.ixletix.android.campus.ui.native_content.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;

public final class NativeContentHtmlFragmentAutoBundle {
  @NonNull
  public static Builder builder(int cardPosition) {
    return new Builder(cardPosition);
  }

  /**
   * With no arguments this returns silently, whereas the two-argument bind throws when the key is
   * missing.
   */
  public static void bind(@NonNull NativeContentHtmlFragment target) {
    if (target.getArguments() != null) {
      bind(target, target.getArguments());
    }
  }

  public static void bind(@NonNull NativeContentHtmlFragment target, @NonNull Bundle source) {
    // getInt would return 0 for a missing key, so this check keeps a missing position from
    // silently selecting card 0.
    if (!source.containsKey("cardPosition")) {
      throw new IllegalStateException("cardPosition is required, but not found in the bundle.");
    }
    target.cardPosition = source.getInt("cardPosition");
  }

  public static void pack(@NonNull NativeContentHtmlFragment source, @NonNull Bundle args) {
    args.putInt("cardPosition", source.cardPosition);
  }

  public static final class Builder {
    private final Bundle args;

    public Builder(int cardPosition) {
      args = new Bundle();
      args.putInt("cardPosition", cardPosition);
    }

    @NonNull
    public NativeContentHtmlFragment build() {
      NativeContentHtmlFragment fragment = new NativeContentHtmlFragment();
      fragment.setArguments(args);
      return fragment;
    }

    @NonNull
    public NativeContentHtmlFragment build(@NonNull NativeContentHtmlFragment fragment) {
      fragment.setArguments(args);
      return fragment;
    }

    @NonNull
    public Bundle bundle() {
      return args;
    }
  }
}
