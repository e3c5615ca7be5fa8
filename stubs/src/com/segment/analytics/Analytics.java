// Stand-in for Segment analytics (not served by any registry): logs tracked events locally and sends nothing.
package com.segment.analytics;

import android.content.Context;
import android.util.Log;

public class Analytics {
    private static final String TAG = "Analytics";
    private static Analytics sSingleton;

    private Analytics() {
    }

    public static Analytics with(Context context) {
        synchronized (Analytics.class) {
            if (sSingleton == null) {
                sSingleton = new Analytics();
            }
            return sSingleton;
        }
    }

    public static void setSingletonInstance(Analytics analytics) {
        synchronized (Analytics.class) {
            if (sSingleton != null) {
                throw new IllegalStateException("Singleton instance already exists.");
            }
            sSingleton = analytics;
        }
    }

    public void track(String event, Properties properties) {
        Log.d(TAG, event + " " + properties);
    }

    public static class Builder {
        /**
         * Ignores the context and write key, unlike Segment's builder, which rejects an empty key;
         * lifecycle tracking here does nothing.
         */
        public Builder(Context context, String writeKey) {
        }

        public Builder trackApplicationLifecycleEvents() {
            return this;
        }

        public Analytics build() {
            return new Analytics();
        }
    }
}
