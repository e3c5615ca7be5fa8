// Stand-in for the nanotasks library (not served by any registry): runs the work on a background thread and
// delivers the completion on the main thread.
package com.nanotasks;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Tasks {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private Tasks() {
    }

    public static <T> void executeInBackground(final Context context, final BackgroundWork<T> work,
                                               final Completion<T> completion) {
        EXECUTOR.execute(() -> {
            try {
                final T result = work.doInBackground();
                MAIN.post(() -> completion.onSuccess(context, result));
            } catch (final Exception e) {
                MAIN.post(() -> completion.onError(context, e));
            }
        });
    }
}
