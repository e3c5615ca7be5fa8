/*
 * Carries cardPosition between the fragment and its arguments Bundle under the key "cardPosition".
 * The Builder creates the arguments, bind reads them back into the fragment, and pack writes the
 * fragment's current position into a given Bundle.
 */
package com.ixletix.android.campus.ui.native_content.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;

final public class NativeContentShortQuestionFragmentAutoBundle {

    @SuppressWarnings("unused")
    @NonNull
    public static Builder builder(int cardPosition) {
        return new Builder(cardPosition);
    }

    @SuppressWarnings("unused")
    public static void bind(@NonNull NativeContentShortQuestionFragment target) {
        // With no arguments, this overload leaves cardPosition untouched instead of throwing.
        if (target.getArguments() == null) {
            return;
        }
        bind(target, target.getArguments());
    }

    @SuppressWarnings("unused")
    public static void bind(@NonNull NativeContentShortQuestionFragment target, @NonNull Bundle bundle) {
        // A missing key is an error rather than a silent 0, so a fragment created without the
        // Builder fails at bind.
        if (!bundle.containsKey("cardPosition")) {
            throw new IllegalStateException("cardPosition is required, but not found in the bundle.");
        }
        target.cardPosition = bundle.getInt("cardPosition");
    }

    @SuppressWarnings("unused")
    public static void pack(@NonNull NativeContentShortQuestionFragment arg, @NonNull Bundle bundle) {
        bundle.putInt("cardPosition", arg.getCardPosition());
    }

    public static final class Builder {
        private final Bundle args;

        public Builder(int cardPosition) {
            args = new Bundle();
            args.putInt("cardPosition", cardPosition);
        }

        @NonNull
        public NativeContentShortQuestionFragment build() {
            NativeContentShortQuestionFragment fragment = new NativeContentShortQuestionFragment();
            fragment.setArguments(args);
            return fragment;
        }

        @NonNull
        public NativeContentShortQuestionFragment build(@NonNull NativeContentShortQuestionFragment fragment) {
            fragment.setArguments(args);
            return fragment;
        }

        @NonNull
        public android.os.Bundle bundle() {
            return args;
        }

    }
}
