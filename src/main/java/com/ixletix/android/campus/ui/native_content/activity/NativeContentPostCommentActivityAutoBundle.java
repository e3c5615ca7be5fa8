/*
 * Carries answers and itemPosition between an Intent and the fields of
 * NativeContentPostCommentActivity, under keys equal to the field names. builder(answers,
 * itemPosition).build(context) creates the launch intent, and the activity's onCreate reads it
 * back with bind. Both keys are required whenever the intent has any extras.
 */
package com.ixletix.android.campus.ui.native_content.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

/**
 * The {@code @AutoBundle } generated Bundler for the {@link NativeContentPostCommentActivity}.
 *
 */
public final class NativeContentPostCommentActivityAutoBundle {
  /**
   * Creates a builder to build a bundle for the target: {@link NativeContentPostCommentActivity}.
   */
  @NonNull
  public static Builder builder(@NonNull String answers, int itemPosition) {
    return new Builder(answers, itemPosition);
  }

  /**
   * Bind into the target.
   */
  public static void bind(@NonNull NativeContentPostCommentActivity target, @NonNull Intent intent) {
    // An intent with no extras is skipped without error, leaving answers null and itemPosition 0.
    if (intent.getExtras() != null) {
      bind(target, intent.getExtras());
    }
  }

  /**
   * Bind into the target.
   */
  public static void bind(@NonNull NativeContentPostCommentActivity target, @NonNull Bundle source) {
    // Only the key's presence is checked, so a null answers value passes and is later sent with
    // the comment.
    if (!source.containsKey("answers")) {
      throw new IllegalStateException("answers is required, but not found in the bundle.");
    }
    target.answers = source.getString("answers");

    if (!source.containsKey("itemPosition")) {
      throw new IllegalStateException("itemPosition is required, but not found in the bundle.");
    }
    target.itemPosition = source.getInt("itemPosition");
  }

  /**
   * Pack the field in the target.
   */
  public static void pack(@NonNull NativeContentPostCommentActivity source, @NonNull Bundle args) {
    // pack throws on a null answers, while bind accepts a present key with a null value.
    if (source.answers == null) {
      throw new IllegalStateException("answers must not be null.");
    }
    args.putString("answers", source.answers);

    args.putInt("itemPosition", source.itemPosition);
  }

  public static final class Builder {
    private final Bundle args;

    public Builder(@NonNull String answers, int itemPosition) {
      this.args = new Bundle();
      // Uses the key names bind reads, so an intent built here passes both of bind's checks.
      args.putString("answers", answers);
      args.putInt("itemPosition", itemPosition);
    }

    @NonNull
    public Intent build(@NonNull Context context) {
      Intent intent = new Intent(context, NativeContentPostCommentActivity.class);
      intent.putExtras(args);
      return intent;
    }

    @NonNull
    public Intent build(@NonNull Intent intent) {
      intent.putExtras(args);
      return intent;
    }

    @NonNull
    public Bundle bundle() {
      return args;
    }
  }
}
