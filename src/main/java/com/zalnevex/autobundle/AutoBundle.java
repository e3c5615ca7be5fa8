package com.zalnevex.autobundle;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;

/**
 * Entry point for binding and packing {@link AutoBundleField} fields when the caller does not name
 * the generated helper itself. The work is done by the helpers through the dispatcher.
 */
public final class AutoBundle {

    private static final AutoBundleDispatcher DISPATCHER = new AutoBundleBindingDispatcher();

    private AutoBundle() {
    }

    /**
     * Binds an activity from its Intent's extras, or a fragment from its arguments. An activity
     * started without extras binds nothing.
     */
    public static void bind(@NonNull Object target) {
        if (target instanceof Activity) {
            Bundle extras = ((Activity) target).getIntent().getExtras();
            if (extras != null) {
                DISPATCHER.bind(target, extras);
            }
        } else {
            DISPATCHER.bind(target);
        }
    }

    /**
     * Binds the target's fields from the bundle (e.g. saved instance state).
     */
    public static void bind(@NonNull Object target, @NonNull Bundle bundle) {
        DISPATCHER.bind(target, bundle);
    }

    /**
     * Packs the target's fields into the bundle (e.g. outState).
     */
    public static void pack(@NonNull Object target, @NonNull Bundle bundle) {
        DISPATCHER.pack(target, bundle);
    }
}
