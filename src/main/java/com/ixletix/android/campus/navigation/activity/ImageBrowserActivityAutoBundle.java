/*
 * Moves ImageBrowserActivity's arguments into and out of Bundles under the keys "mImageUri" and
 * "mTitle". Callers build a launch Intent with the Builder, the activity reads it back with bind,
 * and pack writes the current fields into a state Bundle. mImageUri is required on every path,
 * while mTitle is written and read only when present.
 */
package com.ixletix.android.campus.navigation.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public final class ImageBrowserActivityAutoBundle {

  @NonNull
  public static Builder builder(@NonNull String mImageUri) {
    return new Builder(mImageUri);
  }

  public static void bind(@NonNull ImageBrowserActivity target, @NonNull Intent intent) {
    // With no extras the target is left unchanged, so mImageUri stays null and nothing throws.
    if (intent.getExtras() != null) {
      bind(target, intent.getExtras());
    }
  }

  public static void bind(@NonNull ImageBrowserActivity target, @NonNull Bundle state) {
    // Only the key's presence is checked: a key stored with a null value passes and binds null.
    if (!state.containsKey("mImageUri")) {
      throw new IllegalStateException("mImageUri is required, but not found in the bundle.");
    }
    target.mImageUri = state.getString("mImageUri");
    // A missing title leaves the field as it was rather than resetting it to null.
    if (state.containsKey("mTitle")) {
      target.mTitle = state.getString("mTitle");
    }
  }

  public static void pack(@NonNull ImageBrowserActivity source, @NonNull Bundle state) {
    // Writing state fails fast on a missing URI, which keeps a later bind from this bundle from
    // failing.
    if (source.mImageUri == null) {
      throw new IllegalStateException("mImageUri must not be null.");
    }
    state.putString("mImageUri", source.mImageUri);
    if (source.mTitle != null) {
      state.putString("mTitle", source.mTitle);
    }
  }

  public static final class Builder {
    private final Bundle mStateBundle;

    public Builder(@NonNull String mImageUri) {
      mStateBundle = new Bundle();
      mStateBundle.putString("mImageUri", mImageUri);
    }

    @NonNull
    public Builder mTitle(@Nullable String mTitle) {
      // A null title is skipped, so a later bind sees no "mTitle" key and leaves the field unset.
      if (mTitle != null) {
        mStateBundle.putString("mTitle", mTitle);
      }
      return this;
    }

    @NonNull
    public Intent build(@NonNull Context context) {
      Intent intent = new Intent(context, ImageBrowserActivity.class);
      intent.putExtras(mStateBundle);
      return intent;
    }

    @NonNull
    public Intent build(@NonNull Intent intent) {
      intent.putExtras(mStateBundle);
      return intent;
    }

    @NonNull
    public Bundle bundle() {
      // Returns the builder's own bundle, so later mTitle calls still change it.
      return mStateBundle;
    }
  }
}
