/*
 * Carries NativeContentIntroFragment's cardPosition in an arguments Bundle under the key
 * "cardPosition". Builder puts in the value and attaches the Bundle to a new or a given fragment.
 * bind reads the value back and throws IllegalStateException if the key is missing, and pack
 * writes the field directly.
 */
package com.ixletix.android.campus.ui.native_content.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;

public final class NativeContentIntroFragmentAutoBundle {
    /**
     * Does nothing when the fragment has no arguments, unlike the two-argument form, which throws
     * on a missing key.
     */
    public static void bind(@NonNull NativeContentIntroFragment target) {
        if (target.getArguments() != null) {
            bind(target, target.getArguments());
        }
    }

    public static void bind(@NonNull NativeContentIntroFragment target, @NonNull Bundle state) {
        if (!state.containsKey("cardPosition")) {
            throw new IllegalStateException("cardPosition is required, but not found in the bundle.");
        }
        target.cardPosition = state.getInt("cardPosition");
    }

    public static void pack(@NonNull NativeContentIntroFragment target, @NonNull Bundle state) {
        state.putInt("cardPosition", target.cardPosition);
    }

    @NonNull
    public static Builder builder(int cardPosition) {
        return new Builder(cardPosition);
    }

    /**
     * Each build call attaches the same Bundle instance, so fragments from one Builder share it.
     */
    public static final class Builder {
        private final Bundle mArguments = new Bundle();

        public Builder(int cardPosition) {
            mArguments.putInt("cardPosition", cardPosition);
        }

        @NonNull
        public NativeContentIntroFragment build() {
            NativeContentIntroFragment fragment = new NativeContentIntroFragment();
            fragment.setArguments(mArguments);
            return fragment;
        }

        @NonNull
        public NativeContentIntroFragment build(@NonNull NativeContentIntroFragment fragment) {
            fragment.setArguments(mArguments);
            return fragment;
        }

        @NonNull
        public Bundle bundle() {
            return mArguments;
        }
    }
}
