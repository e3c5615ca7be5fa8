/*
 * Carries the required mVideoUrl string to VideoPlayerActivity under the "mVideoUrl" key. Builder
 * writes the key into a bundle and then into an intent. The bind methods read the key back into
 * the activity field, and pack writes the field out, for example when saving instance state.
 */
package com.ixletix.android.campus.offlinemode;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

@SuppressWarnings("all")
public final class VideoPlayerActivityAutoBundle {

  @NonNull
  public static Builder builder(@NonNull String mVideoUrl) {
    return new Builder(mVideoUrl);
  }

  public static void bind(@NonNull VideoPlayerActivity target, @NonNull Intent intent) {
    // An intent without extras leaves the target untouched instead of throwing.
    if (intent.getExtras() != null) {
      bind(target, intent.getExtras());
    }
  }

  public static void bind(@NonNull VideoPlayerActivity target, @NonNull Bundle state) {
    // Only the key's presence is checked, so a stored null value passes and sets mVideoUrl to
    // null.
    if (!state.containsKey("mVideoUrl")) {
      throw new IllegalStateException("mVideoUrl is required, but not found in the bundle.");
    }
    target.mVideoUrl = state.getString("mVideoUrl");
  }

  public static void pack(@NonNull VideoPlayerActivity source, @NonNull Bundle state) {
    if (source.mVideoUrl == null) {
      throw new IllegalStateException("mVideoUrl must not be null.");
    }
    state.putString("mVideoUrl", source.mVideoUrl);
  }

  public static final class Builder {
    private final Bundle mBundle = new Bundle();

    public Builder(@NonNull String mVideoUrl) {
      mBundle.putString("mVideoUrl", mVideoUrl);
    }

    @NonNull
    public Intent build(@NonNull Context context) {
      Intent intent = new Intent(context, VideoPlayerActivity.class);
      intent.putExtras(mBundle);
      return intent;
    }

    @NonNull
    public Intent build(@NonNull Intent intent) {
      // Adds the URL to a caller-supplied intent, merging it with any extras already there.
      intent.putExtras(mBundle);
      return intent;
    }

    @NonNull
    public Bundle bundle() {
      // Returns the builder's own bundle, so changes to it show up in later build calls.
      return mBundle;
    }
  }
}
