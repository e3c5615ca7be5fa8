package com.ixletix.android.campus.ui.native_content.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;

/**
 * Stores cardPosition in the fragment arguments under the key "cardPosition".
 */
public final class NativeContentOysterFragmentAutoBundle {
  @NonNull
  public static Builder builder(int cardPosition) {
    return new Builder(cardPosition);
  }

  /**
   * Bind field from arguments.
   */
  public static void bind(@NonNull NativeContentOysterFragment target) {
    Bundle args = target.getArguments();
    if (args != null) {
      bind(target, args);
    }
  }

  /**
   * Bind field from bundle.
   */
  public static void bind(@NonNull NativeContentOysterFragment target, @NonNull Bundle bundle) {

    // Throws instead of defaulting, so a missing key is not mistaken for card 0.
    if (!bundle.containsKey("cardPosition")) {
      throw new IllegalStateException("cardPosition is required, but not found in the bundle.");
    }
    target.cardPosition = bundle.getInt("cardPosition");
  }

  /**
   * Pack field to bundle.
   */
  public static void pack(@NonNull NativeContentOysterFragment target, @NonNull Bundle bundle) {

    bundle.putInt("cardPosition", target.cardPosition);
  }

  public static final class Builder {
    private final Bundle args;

    /**
     * @param cardPosition Field cardPosition will be packed.
     */
    public Builder(int cardPosition) {
      args = new Bundle();

      args.putInt("cardPosition", cardPosition);
    }

    /**
     * Create a {@link NativeContentOysterFragment} with fields that packed.
     */
    @NonNull
    public NativeContentOysterFragment build() {
      NativeContentOysterFragment fragment = new NativeContentOysterFragment();
      fragment.setArguments(args);

      return fragment;
    }

    /**
     * Create a {@link NativeContentOysterFragment} with fields that packed.
     */
    @NonNull
    public NativeContentOysterFragment build(@NonNull NativeContentOysterFragment fragment) {
      fragment.setArguments(args);

      return fragment;
    }

    /**
     * Bundle binding.
     */
    @NonNull
    public Bundle bundle() {
      return args;
    }
  }
}
