/*
 * Moves the details screen's two launch arguments between an Intent or Bundle and the activity
 * fields, under the keys "mGradesPosition" and "isGraded". builder stores both in a Bundle that
 * build attaches to a new or given Intent. bind reads them back and throws IllegalStateException
 * when either key is absent, and pack writes the current field values into a state Bundle.
 */
package com.ixletix.android.campus.navigation.activity.courses;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

public final class CourseNewGradesDetailsActivityAutoBundle {
  @NonNull
  public static Builder builder(int mGradesPosition, boolean isGraded) {
    return new Builder(mGradesPosition, isGraded);
  }

  public static void bind(@NonNull CourseNewGradesDetailsActivity target,
      @NonNull Intent intent) {
    // An intent with no extras leaves both fields untouched instead of throwing.
    if (intent.getExtras() != null) {
      bind(target, intent.getExtras());
    }
  }

  public static void bind(@NonNull CourseNewGradesDetailsActivity target,
      @NonNull Bundle bundle) {
    if (!bundle.containsKey("mGradesPosition")) {
      throw new IllegalStateException("mGradesPosition is required, but not found in the bundle.");
    }
    target.mGradesPosition = bundle.getInt("mGradesPosition");
    if (!bundle.containsKey("isGraded")) {
      throw new IllegalStateException("isGraded is required, but not found in the bundle.");
    }
    target.isGraded = bundle.getBoolean("isGraded");
  }

  public static void pack(@NonNull CourseNewGradesDetailsActivity target,
      @NonNull Bundle state) {
    state.putInt("mGradesPosition", target.mGradesPosition);
    state.putBoolean("isGraded", target.isGraded);
  }

  public static final class Builder {
    private final Bundle bundler;

    public Builder(int mGradesPosition, boolean isGraded) {
      bundler = new Bundle();
      bundler.putInt("mGradesPosition", mGradesPosition);
      bundler.putBoolean("isGraded", isGraded);
    }

    @NonNull
    public Intent build(@NonNull Context context) {
      Intent intent = new Intent(context, CourseNewGradesDetailsActivity.class);
      intent.putExtras(bundler);
      return intent;
    }

    @NonNull
    public Intent build(@NonNull Intent intent) {
      intent.putExtras(bundler);
      return intent;
    }

    /**
     * Return bundler.
     */
    @NonNull
    public Bundle bundle() {
      // Returns the builder's own Bundle rather than a copy, so changes to it reach later build
      // calls.
      return bundler;
    }
  }
}
