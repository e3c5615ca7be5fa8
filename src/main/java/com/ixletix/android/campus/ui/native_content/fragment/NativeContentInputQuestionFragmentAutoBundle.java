/*
 * Moves the fragment's cardPosition through an arguments Bundle under the key "cardPosition".
 * Builder writes the value at construction and attaches the Bundle to a new or a given fragment.
 * bind reads the value back and throws IllegalStateException when the key is missing, and pack
 * writes the current value through getCardPosition.
 */
package com.ixletix.android.campus.ui.native_content.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;

public final class NativeContentInputQuestionFragmentAutoBundle {
    /**
     * Does nothing when the fragment has no arguments, whereas the two-argument form throws when
     * the key is absent.
     */
    public static void bind(@NonNull NativeContentInputQuestionFragment target) {
        if (target.getArguments() != null) {
            bind(target, target.getArguments());
        }
    }

    public static void bind(@NonNull NativeContentInputQuestionFragment target, @NonNull Bundle state) {
        if (!state.containsKey("cardPosition")) {
            throw new IllegalStateException("cardPosition is required, but not found in the bundle.");
        }
        target.cardPosition = state.getInt("cardPosition");
    }

    public static void pack(@NonNull NativeContentInputQuestionFragment target, @NonNull Bundle state) {
        state.putInt("cardPosition", target.getCardPosition());
    }

    @NonNull
    public static Builder builder(int cardPosition) {
        return new Builder(cardPosition);
    }

    /**
     * Every build call attaches this same Bundle instance, so fragments built from one Builder
     * share it.
     */
    public static final class Builder {
        private final Bundle mArguments = new Bundle();

        public Builder(int cardPosition) {
            mArguments.putInt("cardPosition", cardPosition);
        }

        @NonNull
        public NativeContentInputQuestionFragment build() {
            NativeContentInputQuestionFragment fragment = new NativeContentInputQuestionFragment();
            fragment.setArguments(mArguments);
            return fragment;
        }

        @NonNull
        public NativeContentInputQuestionFragment build(@NonNull NativeContentInputQuestionFragment fragment) {
            fragment.setArguments(mArguments);
            return fragment;
        }

        @NonNull
        public Bundle bundle() {
            return mArguments;
        }
    }
}
