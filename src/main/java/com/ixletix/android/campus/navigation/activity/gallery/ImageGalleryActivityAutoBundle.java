/*
 * Moves the two ImageGalleryActivity flags in and out of Bundles, keyed by the field names.
 * Builder puts both flags into an intent that starts the activity, bind copies them back onto the
 * activity, and pack writes them into saved state.
 */
package com.ixletix.android.campus.navigation.activity.gallery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

public final class ImageGalleryActivityAutoBundle {
  @NonNull
  public static Builder builder(boolean isImageFilesOnly, boolean shouldSkipDetails) {
    return new Builder(isImageFilesOnly, shouldSkipDetails);
  }

  public static void bind(@NonNull ImageGalleryActivity target, @NonNull Intent intent) {
    // An intent without extras binds nothing and leaves both flags false, with no exception.
    if (intent.getExtras() != null) {
      bind(target, intent.getExtras());
    }
  }

  public static void bind(@NonNull ImageGalleryActivity target, @NonNull Bundle bundle) {
    // Each key is checked before it is read because getBoolean returns false for a missing key,
    // which would hide an absent flag.
    if (!bundle.containsKey("mIsImageFilesOnly")) {
      throw new IllegalStateException("mIsImageFilesOnly is required, but not found in the bundle.");
    }
    target.mIsImageFilesOnly = bundle.getBoolean("mIsImageFilesOnly");
    if (!bundle.containsKey("mShouldSkipDetails")) {
      throw new IllegalStateException("mShouldSkipDetails is required, but not found in the bundle.");
    }
    target.mShouldSkipDetails = bundle.getBoolean("mShouldSkipDetails");
  }

  public static void pack(@NonNull ImageGalleryActivity source, @NonNull Bundle bundle) {
    bundle.putBoolean("mIsImageFilesOnly", source.mIsImageFilesOnly);
    bundle.putBoolean("mShouldSkipDetails", source.mShouldSkipDetails);
  }

  public static final class Builder {
    private final Bundle mBundle;

    public Builder(boolean isImageFilesOnly, boolean shouldSkipDetails) {
      mBundle = new Bundle();
      mBundle.putBoolean("mIsImageFilesOnly", isImageFilesOnly);
      mBundle.putBoolean("mShouldSkipDetails", shouldSkipDetails);
    }

    @NonNull
    public Intent build(@NonNull Context context) {
      final Intent intent = new Intent(context, ImageGalleryActivity.class);
      intent.putExtras(mBundle);
      return intent;
    }

    @NonNull
    public Intent build(@NonNull Intent intent) {
      intent.putExtras(mBundle);
      return intent;
    }

    @NonNull
    public Bundle bundle() {
      return mBundle;
    }
  }
}
