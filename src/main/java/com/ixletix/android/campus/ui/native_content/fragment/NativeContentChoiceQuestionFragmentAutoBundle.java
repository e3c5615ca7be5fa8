/*
 * Moves the fragment's one required argument, cardPosition, in and out of a Bundle under the key
 * "cardPosition". Builder writes it into a new Bundle and attaches that Bundle to a new or a given
 * fragment; bind reads it back into the field, and pack writes the current value out. The fragment
 * calls the two-argument bind in onCreate, before it reads any data.
 */
package com.ixletix.android.campus.ui.native_content.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;

public final class NativeContentChoiceQuestionFragmentAutoBundle {
  @NonNull
  public static NativeContentChoiceQuestionFragmentAutoBundle.Builder builder(int cardPosition) {
    return new NativeContentChoiceQuestionFragmentAutoBundle.Builder(cardPosition);
  }

  /**
   * Does nothing when the fragment has no arguments, unlike the two-argument form, which throws
   * when the key is missing.
   */
  public static void bind(@NonNull NativeContentChoiceQuestionFragment target) {
    Bundle extras = target.getArguments();
    if (extras != null) {
      bind(target, target.getArguments());
    }
  }

  public static void bind(@NonNull NativeContentChoiceQuestionFragment target, @NonNull Bundle source) {
    // A missing key is an error instead of a silent default of 0, which would point at the first
    // card.
    if (!source.containsKey("cardPosition")) {
      throw new IllegalStateException("cardPosition is required, but not found in the bundle.");
    }

    target.cardPosition = source.getInt("cardPosition");
  }

  public static void pack(@NonNull NativeContentChoiceQuestionFragment source, @NonNull Bundle target) {
    target.putInt("cardPosition", source.getCardPosition());
  }

  public static final class Builder {
    private final Bundle args = new Bundle();

    public Builder(int cardPosition) {
      args.putInt("cardPosition", cardPosition);
    }

    @NonNull
    public NativeContentChoiceQuestionFragment build() {
      NativeContentChoiceQuestionFragment fragment = new NativeContentChoiceQuestionFragment();
      fragment.setArguments(args);
      return fragment;
    }

    @NonNull
    public NativeContentChoiceQuestionFragment build(
        @NonNull NativeContentChoiceQuestionFragment fragment) {
      fragment.setArguments(args);
      return fragment;
    }

    @NonNull
    public Bundle bundle() {
      return args;
    }
  }
}
