/*
 * Passes the card position to a NativeContentNoCardFragment through its arguments bundle. Builder
 * stores the position and attaches the bundle to a new or a given fragment. bind restores it onto
 * the field, and pack copies the field into another bundle.
 */
package com.ixletix.android.campus.ui.native_content.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;

public final class NativeContentNoCardFragmentAutoBundle {
    @NonNull
    public static Builder builder(int cardPosition) {
        return new Builder(cardPosition);
    }

    public static void bind(@NonNull NativeContentNoCardFragment target) {
        // Does nothing for a fragment that has no arguments.
        if (target.getArguments() != null) {
            bind(target, target.getArguments());
        }
    }

    public static void bind(@NonNull NativeContentNoCardFragment target, @NonNull Bundle source) {
        // Throws when the key is absent, rather than falling back to getInt's default of 0.
        if (!source.containsKey(Builder.EXTRA_CARD_POSITION)) {
            throw new IllegalStateException("cardPosition is required, but not found in the bundle.");
        }
        target.cardPosition =
                source.getInt(Builder.EXTRA_CARD_POSITION);
    }

    public static void pack(@NonNull NativeContentNoCardFragment source, @NonNull Bundle args) {
        // Reads the field directly, so it packs whatever value bind or other code last set.
        args.putInt(Builder.EXTRA_CARD_POSITION, source.cardPosition);
    }

    public static final class Builder {
        private static final String EXTRA_CARD_POSITION = "cardPosition";

        private final Bundle args;

        /**
         * Example: Builder(5).build() gives a fragment whose arguments hold cardPosition 5.
         */
        public Builder(int cardPosition) {
            args = new Bundle();
            args.putInt(EXTRA_CARD_POSITION, cardPosition);
        }

        @NonNull
        public NativeContentNoCardFragment build() {
            NativeContentNoCardFragment fragment = new NativeContentNoCardFragment();
            fragment.setArguments(args);
            return fragment;
        }

        @NonNull
        public NativeContentNoCardFragment build(@NonNull NativeContentNoCardFragment fragment) {
            fragment.setArguments(args);
            return fragment;
        }

        @NonNull
        public Bundle bundle() {
            return args;
        }
    }
}
