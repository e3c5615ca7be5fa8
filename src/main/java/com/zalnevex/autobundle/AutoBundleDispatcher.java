package com.zalnevex.autobundle;

import android.os.Bundle;
import android.support.annotation.NonNull;

/**
 * Routes an annotated object to its generated *AutoBundle helper.
 * Each method returns false when the object's type has no helper.
 */
public interface AutoBundleDispatcher {

    /**
     * Sets the object's {@link AutoBundleField} fields from the bundle.
     */
    boolean bind(@NonNull Object object, @NonNull Bundle bundle);

    /**
     * Sets a fragment's {@link AutoBundleField} fields from its arguments.
     */
    boolean bind(@NonNull Object object);

    /**
     * Puts the object's {@link AutoBundleField} fields into the bundle.
     */
    boolean pack(@NonNull Object object, @NonNull Bundle bundle);
}
