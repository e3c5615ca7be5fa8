/*
 * Moves six launch arguments for NativeContentActivity between Intent extras and the activity's
 * fields, under keys equal to the field names. A caller creates the launch Intent with
 * builder(...).build(context), and the activity reads the values back with bind. pack writes the
 * current field values into a given Bundle using the same keys. bind requires every key, so a
 * Bundle filled by hand must use exactly these key strings.
 */
package com.ixletix.android.campus.ui.native_content.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

/**
 * The {@code @AutoBundle } generated Bundler for the {@link NativeContentActivity}.
 *
 */
public final class NativeContentActivityAutoBundle {
  /**
   * Creates a builder to build a bundle for the target: {@link NativeContentActivity}.
   */
  @NonNull
  public static Builder builder(int mDiscussionPosition, @NonNull String mCourseName, int mModuleId, int mCourseId, int mCourseGroupId, int mSectionId) {
    return new Builder(mDiscussionPosition, mCourseName, mModuleId, mCourseId, mCourseGroupId, mSectionId);
  }

  /**
   * Bind into the target.
   */
  public static void bind(@NonNull NativeContentActivity target, @NonNull Intent intent) {
    // An intent with no extras is skipped silently and the fields keep their defaults; once extras
    // exist, any missing key throws.
    if (intent.getExtras() != null) {
      bind(target, intent.getExtras());
    }
  }

  /**
   * Bind into the target.
   */
  public static void bind(@NonNull NativeContentActivity target, @NonNull Bundle source) {
    // Only the key's presence is checked, not its value, so a key stored with a null String passes
    // and mCourseName can still end up null.
    if (!source.containsKey("mDiscussionPosition")) {
      throw new IllegalStateException("mDiscussionPosition is required, but not found in the bundle.");
    }
    // Keys are checked in field order, and the first missing key throws after the earlier fields
    // have already been assigned.
    target.mDiscussionPosition = source.getInt("mDiscussionPosition");

    if (!source.containsKey("mCourseName")) {
      throw new IllegalStateException("mCourseName is required, but not found in the bundle.");
    }
    target.mCourseName = source.getString("mCourseName");

    if (!source.containsKey("mModuleId")) {
      throw new IllegalStateException("mModuleId is required, but not found in the bundle.");
    }
    target.mModuleId = source.getInt("mModuleId");

    if (!source.containsKey("mCourseId")) {
      throw new IllegalStateException("mCourseId is required, but not found in the bundle.");
    }
    target.mCourseId = source.getInt("mCourseId");

    if (!source.containsKey("mCourseGroupId")) {
      throw new IllegalStateException("mCourseGroupId is required, but not found in the bundle.");
    }
    target.mCourseGroupId = source.getInt("mCourseGroupId");

    if (!source.containsKey("mSectionId")) {
      throw new IllegalStateException("mSectionId is required, but not found in the bundle.");
    }
    target.mSectionId = source.getInt("mSectionId");
  }

  /**
   * Pack the field in the target.
   */
  public static void pack(@NonNull NativeContentActivity source, @NonNull Bundle args) {
    args.putInt("mDiscussionPosition", source.mDiscussionPosition);

    // Only the String field is null-checked, because the int fields always have a value.
    if (source.mCourseName == null) {
      throw new IllegalStateException("mCourseName must not be null.");
    }
    args.putString("mCourseName", source.mCourseName);

    args.putInt("mModuleId", source.mModuleId);

    args.putInt("mCourseId", source.mCourseId);

    args.putInt("mCourseGroupId", source.mCourseGroupId);

    args.putInt("mSectionId", source.mSectionId);
  }

  public static final class Builder {
    private final Bundle args;

    /**
     * Writes the same six keys that bind reads, so a Bundle from this builder passes every
     * containsKey check.
     */
    public Builder(int mDiscussionPosition, @NonNull String mCourseName, int mModuleId, int mCourseId, int mCourseGroupId, int mSectionId) {
      this.args = new Bundle();
      args.putInt("mDiscussionPosition", mDiscussionPosition);
      args.putString("mCourseName", mCourseName);
      args.putInt("mModuleId", mModuleId);
      args.putInt("mCourseId", mCourseId);
      args.putInt("mCourseGroupId", mCourseGroupId);
      args.putInt("mSectionId", mSectionId);
    }

    @NonNull
    public Intent build(@NonNull Context context) {
      Intent intent = new Intent(context, NativeContentActivity.class);
      intent.putExtras(args);
      return intent;
    }

    @NonNull
    public Intent build(@NonNull Intent intent) {
      // Adds the arguments to an intent the caller prepared, for example one with flags set;
      // extras already in it under the same keys are overwritten.
      intent.putExtras(args);
      return intent;
    }

    @NonNull
    public Bundle bundle() {
      // Returns the builder's own Bundle rather than a copy, so changes made to it are also seen
      // by later build calls.
      return args;
    }
  }
}
