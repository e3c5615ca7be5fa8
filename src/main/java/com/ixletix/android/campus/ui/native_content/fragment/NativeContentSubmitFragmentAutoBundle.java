/*
 * Builds and reads the argument Bundle for NativeContentSubmitFragment, whose only entry is the
 * int cardPosition. The builder fills a Bundle and attaches it with setArguments, bind copies the
 * value back into the fragment field, and pack writes it into a given Bundle.
 */
package com.ixletix.android.campus.ui.native_content.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;

public final class NativeContentSubmitFragmentAutoBundle {
  public static final class Builder {
    private final Bundle mBundle = new Bundle();

    public Builder(int cardPosition) {
      mBundle.putInt("cardPosition", cardPosition);
    }

    @NonNull
    public NativeContentSubmitFragment build() {
      NativeContentSubmitFragment fragment = new NativeContentSubmitFragment();
      fragment.setArguments(mBundle);
      return fragment;
    }

    @NonNull
    public NativeContentSubmitFragment build(@NonNull NativeContentSubmitFragment fragment) {
      fragment.setArguments(mBundle);
      return fragment;
    }

    @NonNull
    public Bundle bundle() {
      return mBundle;
    }
  }

  @NonNull
  public static Builder builder(int cardPosition) {
    return new Builder(cardPosition);
  }

  /**
   * Does nothing when the fragment has no arguments, leaving cardPosition unchanged.
   */
  public static void bind(@NonNull NativeContentSubmitFragment target) {
    Bundle extra = target.getArguments();
    if (extra != null) {
      NativeContentSubmitFragmentAutoBundle.bind(target, extra);
    }
  }

  public static void bind(@NonNull NativeContentSubmitFragment target, @NonNull Bundle extra) {
    // A missing key is an error rather than a silent 0 from getInt.
    if (!extra.containsKey("cardPosition")) {
      throw new IllegalStateException("cardPosition is required, but not found in the bundle.");
    }
    target.cardPosition = extra.getInt("cardPosition");
  }

  public static void pack(@NonNull NativeContentSubmitFragment target, @NonNull Bundle bundle) {
    bundle.putInt("cardPosition", target.cardPosition);
  }

}
