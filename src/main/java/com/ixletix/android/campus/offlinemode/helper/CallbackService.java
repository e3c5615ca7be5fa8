/*
 * A process-wide singleton that broadcasts offline-mode events to registered Callback observers.
 * Observers are held in a copy-on-write list, and each notify method loops over it while holding
 * the instance lock, so a broadcast runs each callback on the caller's thread and blocks adds,
 * removes and other broadcasts from other threads until it ends. Because iteration works on a
 * snapshot, a callback may remove itself mid-broadcast without disturbing the loop.
 */
package com.ixletix.android.campus.offlinemode.helper;

import android.support.annotation.Nullable;

import com.ixletix.android.campus.model.offlinemode.OfflineModule;
import com.ixletix.android.campus.offlinemode.OfflineMode;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CallbackService {

    private static CallbackService _instance;

    public interface Callback {
        void onOfflineModeStateChanged(OfflineMode.State newState);
        void onOfflineModuleStateChanged(OfflineModule.State newState,
                OfflineModule module, @Nullable Exception exception);
        void onGlobalError();
        void onOfflineContentRemoved(int mCourseId, int mUnitId);
    }

    /**
     * Copy-on-write suits this list: it is read on every broadcast and changed only on
     * registration.
     */
    private List<Callback> mObservers = new CopyOnWriteArrayList<>();

    /**
     * Synchronizing on the class makes the lazy creation yield one instance even when first called
     * from several threads.
     */
    public synchronized static CallbackService getInstance() {
        if (_instance == null) {
            _instance = new CallbackService();
        }

        return _instance;
    }

    private CallbackService () {

    }

    public synchronized void addObserver(Callback observer) {
        // Duplicate registration is ignored, so each observer gets an event once; removal then
        // needs a single call.
        if (!mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    public synchronized void removeObserver(Callback observer) {
        mObservers.remove(observer);
    }

    public synchronized void notifyOfflineModeChanged(OfflineMode.State newState) {
        for(Callback callback : mObservers) {
            callback.onOfflineModeStateChanged(newState);
        }
    }

    /**
     * The exception-free overload passes null, which observers must accept as the Exception
     * argument.
     */
    public void notifyOfflineModuleChanged(OfflineModule.State newState, OfflineModule module) {
        notifyOfflineModuleChanged(newState, module, null);
    }

    public synchronized void notifyOfflineModuleChanged(OfflineModule.State newState,
            OfflineModule module, Exception exception) {
        for(Callback callback : mObservers) {
            callback.onOfflineModuleStateChanged(newState, module, exception);
        }
    }

    public synchronized void notifyGlobalError() {
        for(Callback callback : mObservers) {
            callback.onGlobalError();
        }
    }

    public synchronized void notifyContentRemoved(int mCourseId, int mUnitId) {
        for(Callback callback : mObservers) {
            callback.onOfflineContentRemoved(mCourseId, mUnitId);
        }
    }
}
