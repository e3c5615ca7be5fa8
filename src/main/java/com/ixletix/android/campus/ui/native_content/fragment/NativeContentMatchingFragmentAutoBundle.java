/*
 * Carries the card position into a NativeContentMatchingFragment through its arguments bundle.
 * Builder puts the position into a bundle and attaches it to a new or a given fragment. bind reads
 * it back into the field, and pack writes the fragment's current position into another bundle.
 */
package com.ixletix.android.campus.ui.native_content.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;

public final class NativeContentMatchingFragmentAutoBundle {
    @NonNull
    public static Builder builder(int cardPosition) {
        return new Builder(cardPosition);
    }

    public static void bind(@NonNull NativeContentMatchingFragment target) {
        // A fragment with no arguments is left untouched, unlike the two-argument bind, which
        // requires the key.
        if (target.getArguments() != null) {
            bind(target, target.getArguments());
        }
    }

    public static void bind(@NonNull NativeContentMatchingFragment target, @NonNull Bundle source) {
        // The key is mandatory, because getInt would otherwise return 0 for a missing key.
        if (!source.containsKey(Builder.EXTRA_CARD_POSITION)) {
            throw new IllegalStateException("cardPosition is required, but not found in the bundle.");
        }
        target.cardPosition = source.getInt(Builder.EXTRA_CARD_POSITION);
    }

    public static void pack(@NonNull NativeContentMatchingFragment source, @NonNull Bundle args) {
        args.putInt(Builder.EXTRA_CARD_POSITION, source.getCardPosition());
    }

    public static final class Builder {
        /**
         * Bundle key shared by Builder, bind and pack.
         */
        private static final java.lang.String EXTRA_CARD_POSITION = "cardPosition";

        private final Bundle args;

        /**
         * The position is stored when the builder is created; build only attaches the bundle.
         */
        public Builder(int cardPosition) {
            args = new Bundle();
            args.putInt(EXTRA_CARD_POSITION, cardPosition);
        }

        @NonNull
        public NativeContentMatchingFragment build() {
            NativeContentMatchingFragment fragment = new NativeContentMatchingFragment();
            fragment.setArguments(args);
            return fragment;
        }

        @NonNull
        public NativeContentMatchingFragment build(@NonNull NativeContentMatchingFragment fragment) {
            fragment.setArguments(args);
            return fragment;
        }

        @NonNull
        public Bundle bundle() {
            return args;
        }
    }
}
