// Stand-in for Fabric (not served by any registry): remembers that the kits were started; they send nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    private static boolean sInitialized;

    public static void with(Context context, Object... kits) {
        sInitialized = true;
    }

    public static boolean isInitialized() {
        return sInitialized;
    }
}
