/*
 * Runs a batch of obtainers concurrently and calls one completion Runnable once all of them have
 * reported. addObtainer records each obtainer with its own result callback in a weakly keyed map,
 * so obtainers no longer referenced elsewhere drop out. obtainComposite starts a run on the
 * obtainers still alive and ignores calls made while a run is active. Each result goes to that
 * obtainer's callback and decrements a shared counter; at zero the completion runs and the
 * in-progress flag is cleared.
 */
package com.ixletix.android.campus.offlinemode.helper;

import android.support.annotation.NonNull;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class KalturaFlavorCompositeObtainer {

    /**
     * Weak keys let an obtainer be garbage-collected with its callback while still registered
     * here.
     */
    private Map<KalturaFlavorObtainer, KalturaFlavorObtainer.Callback> mObtainerMap = new WeakHashMap<>();
    /**
     * Held weakly, so if the caller keeps no reference the completion may be skipped, though the
     * run still ends and the flag resets.
     */
    private WeakReference<Runnable> mCallback;
    private AtomicBoolean mIsInProgress = new AtomicBoolean(false);
    /**
     * Counts additions until a run starts, then is reset to the number of live obtainers and
     * counts down the results.
     */
    private AtomicInteger mObtainerCount = new AtomicInteger();

    public void addObtainer(@NonNull KalturaFlavorObtainer obtainer, @NonNull KalturaFlavorObtainer.Callback callback) {
        mObtainerMap.put(obtainer, callback);
        mObtainerCount.incrementAndGet();
    }

    public void obtainComposite(Runnable callback) {
        // A call made during a run returns at once, and its callback is never invoked.
        if (mIsInProgress.compareAndSet(false, true)) {
            List<KalturaFlavorObtainer> obtainers = new ArrayList<>(mObtainerMap.keySet());
            obtainers.remove(null);
            if (obtainers.isEmpty()) {
                mIsInProgress.set(false);
                // Obtainers that were added but collected give no result, so the run ends here.
                if (mObtainerCount.get() > 0 && callback != null) {
                    callback.run();
                }
                return;
            }
            mCallback = new WeakReference<>(callback);
            // The completion and count are set before any obtain call, so an obtainer that answers
            // synchronously already sees them.
            mObtainerCount.set(obtainers.size());

            for(KalturaFlavorObtainer obtainer : obtainers) {
                if (obtainer != null) {
                    // The lambda captures the obtainer so its result can be routed to the callback
                    // registered for it.
                    obtainer.obtain((flavorId, e) -> onObtained(obtainer, flavorId, e));
                }
            }
        }
    }

    private void onObtained(KalturaFlavorObtainer obtainer, String flavorId, Exception e) {
        synchronized (this) {
            // If the obtainer was collected, its callback is skipped, but the counter below still
            // counts its result.
            if (mObtainerMap.containsKey(obtainer)) {
                mObtainerMap.get(obtainer).onObtained(flavorId, e);
            }
        }
        // With three obtainers the count goes 2, 1, 0, and the completion runs on the third
        // result.
        if (mObtainerCount.decrementAndGet() == 0)  {
            Runnable completion = mCallback.get();
            if (completion != null) {
                completion.run();
            }
            // The flag is cleared after the completion runs, so a completion that calls
            // obtainComposite again is ignored.
            mIsInProgress.set(false);
        }
    }
}
