/*
 * Moves cardPosition and mCourseId between a NativeContentInputFormFragment and its argument
 * Bundle, under keys named like the fields. The Builder puts both values into a new Bundle and
 * attaches it to a new or a given fragment; bind reads them back into the fragment's fields, as
 * the fragment's onCreate does, and pack writes the current field values into a caller's Bundle.
 */
package com.ixletix.android.campus.ui.native_content.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;

public final class NativeContentInputFormFragmentAutoBundle {
  public static final class Builder {
    private final Bundle args;

    public Builder(int cardPosition, int mCourseId) {
      args = new Bundle();
      args.putInt("cardPosition", cardPosition);
      args.putInt("mCourseId", mCourseId);
    }

    @NonNull
    public NativeContentInputFormFragment build() {
      NativeContentInputFormFragment fragment = new NativeContentInputFormFragment();
      fragment.setArguments(args);
      return fragment;
    }

    /**
     * Attaches the Builder's own Bundle, the same instance bundle() returns, so each build call
     * from one Builder attaches that single Bundle.
     */
    @NonNull
    public NativeContentInputFormFragment build(@NonNull NativeContentInputFormFragment fragment) {
      fragment.setArguments(args);
      return fragment;
    }

    @NonNull
    public Bundle bundle() {
      return args;
    }
  }

  @NonNull
  public static Builder builder(int cardPosition, int mCourseId) {
    return new Builder(cardPosition, mCourseId);
  }

  /**
   * Does nothing when the fragment has no arguments, instead of failing as the two-argument form
   * does.
   */
  public static void bind(@NonNull NativeContentInputFormFragment target) {
    if (target.getArguments() != null) {
      bind(target, target.getArguments());
    }
  }

  public static void bind(@NonNull NativeContentInputFormFragment target, @NonNull Bundle source) {
    {
      final String key = "cardPosition";
      // Both keys are required; cardPosition is checked and assigned first, so a missing mCourseId
      // throws after cardPosition is already set.
      if (!source.containsKey(key)) {
        throw new IllegalStateException("cardPosition is required, but not found in the bundle.");
      }
      target.cardPosition = source.getInt(key);
    }
    {
      final String key = "mCourseId";
      if (!source.containsKey(key)) {
        throw new IllegalStateException("mCourseId is required, but not found in the bundle.");
      }
      target.mCourseId = source.getInt(key);
    }
  }

  public static void pack(@NonNull NativeContentInputFormFragment source, @NonNull Bundle args) {
    args.putInt("cardPosition", source.cardPosition);
    args.putInt("mCourseId", source.mCourseId);
  }
}
