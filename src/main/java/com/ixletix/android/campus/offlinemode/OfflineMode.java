/*
 * Runs a per-user download queue of offline course modules, handling one module at a time from the
 * head of the queue. Modules are added, persisted as QueueModule rows keyed by user id, and
 * processModule drives the head through two asynchronous stages, preparation and then download;
 * each success callback sets the state back to IDLE and calls processModule again, so the queue
 * advances until it is empty. State and per-module status changes go out through CallbackService,
 * and download percentages go to registered ProgressListeners. The singleton subscribes to the
 * default EventBus so connectivity changes stop the work or resume it after replaying SyncRequest
 * rows saved while offline.
 */
package com.ixletix.android.campus.offlinemode;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.orm.query.Condition;
import com.orm.query.Select;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.model.event.ConnectionStateChangeEvent;
import com.ixletix.android.campus.model.offlinemode.OfflineModule;
import com.ixletix.android.campus.model.offlinemode.QueueModule;
import com.ixletix.android.campus.model.offlinemode.SyncRequest;
import com.ixletix.android.campus.model.offlinemode.UnsupportedOfflineModule;
import com.ixletix.android.campus.offlinemode.exception.KalturaVideoErrorException;
import com.ixletix.android.campus.offlinemode.exception.LoginRequiredException;
import com.ixletix.android.campus.offlinemode.helper.CallbackService;
import com.ixletix.android.campus.offlinemode.helper.ContentController;
import com.ixletix.android.campus.offlinemode.helper.OfflineContentDownloader;
import com.ixletix.android.campus.offlinemode.helper.OfflineContentPreparator;
import com.ixletix.android.campus.offlinemode.util.FileUtils;
import com.ixletix.android.campus.util.CampusLogger;
import com.ixletix.android.campus.util.Utils;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Queue;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

public class OfflineMode {

    public static enum State {
        IDLE,
        PAUSED,
        IN_PROGRESS;
    }

    public interface ProgressListener {
        void onProgressChanged(int progress);
    }

    /**
     * Created lazily by getInstance and dropped by clearInstance only while the state is IDLE.
     */
    private static OfflineMode _instance;
    /**
     * A fixed id so each unique notification replaces the previous one instead of stacking.
     */
    private static final int EXCLUSIVE_NOTIFICATION_ID = 7001;

    /**
     * Written only through setState; getState and setState share the object monitor.
     */
    private volatile State mState;

    private Context mContext;
    /**
     * The head is the module currently being prepared or downloaded and stays queued until its
     * download completes; the concurrent queue lets unsynchronized readers such as isInQueue
     * iterate it.
     */
    private final Queue<OfflineModule> mModuleQueue;
    /**
     * Ids found unsupported during this run; guarded by its own lock because
     * isNotSupportedForDownload is not synchronized. A persisted copy is written as
     * UnsupportedOfflineModule.
     */
    private final Set<Integer> mUnsupportedModuleIds;

    private ContentController mContentController;
    private OfflineContentPreparator mPreparator;
    private OfflineContentDownloader mDownloader;

    private CallbackService mCallbackService;

    /**
     * A plain HashSet with no locking, iterated on every progress callback.
     */
    private Set<ProgressListener> mProgressListeners;



    /**
     * The context is used only on the first call that creates the instance; later calls ignore it.
     */
    public static OfflineMode getInstance(@NonNull Context context) {
        if (_instance == null) {
            synchronized (OfflineMode.class) {
                if (_instance == null) {
                    _instance = new OfflineMode(context);
                }
            }
        }
        return _instance;
    }

    public static void clearInstance() {

        if (_instance != null) {

            synchronized (OfflineMode.class) {

                // While PAUSED or IN_PROGRESS nothing happens, so an active download keeps its
                // instance and its EventBus subscription.
                if (_instance.getState() == State.IDLE) {
                    if (EventBus.getDefault().isRegistered(_instance)) {
                        EventBus.getDefault().unregister(_instance);
                    }
                    _instance = null;
                }

            }

        }
    }

    private OfflineMode(@NonNull Context context) {
        CampusLogger.log(OfflineMode.class.getName(), "Initialization...");
        // Keeping the application context means the long-lived singleton holds no Activity.
        mContext = context.getApplicationContext();
        mContentController = new ContentController(context);
        mModuleQueue = new ConcurrentLinkedQueue<>();
        mUnsupportedModuleIds = new HashSet<>();
        mCallbackService = CallbackService.getInstance();
        mProgressListeners = new HashSet<>();
        mState = State.IDLE;
        // Registration is what routes ConnectionStateChangeEvent posts to onEvent.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private synchronized void setState(@NonNull State newState) {
        CampusLogger.log(OfflineMode.class.getName(), "Setting a new state: " + newState);
        mState = newState;
        // Every state change, including IDLE to IDLE, is reported to CallbackService listeners.
        getCallbackService().notifyOfflineModeChanged(newState);
    }

    private synchronized void saveQueue() {
        CampusLogger.log(OfflineMode.class.getName(), "Saving queue...");
        // Rewrites the stored queue from scratch: all rows of the current user are deleted, then
        // one row per queued module is inserted in queue order, so an empty queue leaves no rows.
        // Each queue mutation calls this to keep the database in step.
        QueueModule.deleteAll(QueueModule.class, "user_id = ?",
                String.valueOf(getUserId()));
        if (mModuleQueue.size() != 0) {
            for (OfflineModule queuedModule : mModuleQueue) {
                QueueModule.createFrom(queuedModule).save();
            }
            CampusLogger.log(OfflineMode.class.getName(), "Saved queue has " +
                    Select.from(QueueModule.class).where(
                            Condition.prop("user_id").eq(getUserId())).list().size() + " records");
        }

    }

    private synchronized void restoreQueue() {
        CampusLogger.log(OfflineMode.class.getName(), "Restoring queue...");
        // The in-memory queue is replaced by the stored rows; on an SQLiteException it is left
        // empty and the error is only logged.
        mModuleQueue.clear();
        try {
            List<QueueModule> modules = Select.from(QueueModule.class).where(
                            Condition.prop("user_id").eq(getUserId())).list();
            for (QueueModule module : modules) {
                mModuleQueue.add(module.to());
            }
        } catch (SQLiteException e) {
            CampusLogger.logE(OfflineMode.class.getName(), e.getMessage());
        }
    }

    private synchronized void processModule() {
        CampusLogger.log(OfflineMode.class.getName(), "Processing module...");
        // Only one module is worked on at a time: a call while IN_PROGRESS does nothing, and an
        // empty queue just settles to IDLE.
        if (getState() != State.IN_PROGRESS) {
            if (mModuleQueue.size() == 0) {
                setState(State.IDLE);
            } else {
                mContext.startService(new Intent(mContext, OfflineModeService.class));
                setState(State.IN_PROGRESS);
                // The head is peeked, not removed, so it still counts as queued and is stored by
                // saveQueue while being processed.
                final OfflineModule module = mModuleQueue.peek();
                getCallbackService().notifyOfflineModuleChanged(OfflineModule.State.LOADING, module);
                trackOfflineEvent("lms.coursework.offline_content.started_download",module);
                // An unprepared module first goes through prepareModule, whose success callback
                // returns to IDLE and calls this method again to reach the download branch for the
                // same head.
                if (!module.isPrepared()) {
                    prepareModule(module);
                } else {
                    mDownloader = new OfflineContentDownloader(mContext, module, new OfflineContentDownloader.Callback() {
                        @Override
                        public void onDownloadComplete(OfflineModule downloadedModule) {
                            // The result is applied only if this module is still the head; after
                            // removeFromQueue or cancelAll the head may differ and a late callback
                            // is ignored.
                            if (mModuleQueue.size() != 0 && mModuleQueue.peek().equalsTo(downloadedModule)) {
                                for (ProgressListener l : mProgressListeners) {
                                    l.onProgressChanged(100);
                                }
                                // The size on disk is measured before the module record is saved.
                                downloadedModule.setSize(FileUtils.getModuleSize(mContext, downloadedModule));
                                downloadedModule.save();
                                // Only now does the finished module leave the queue, followed by
                                // saveQueue so the stored queue drops it too.
                                mModuleQueue.remove();
                                saveQueue();
                                getCallbackService().notifyOfflineModuleChanged(OfflineModule.State.FINISHED, downloadedModule);
                                trackOfflineEvent("lms.coursework.offline_content.completed_download", downloadedModule);
                                CampusLogger.log(OfflineMode.class.getName(),
                                        "Module has been saved. Total unit size: [" +
                                        mContentController.getUnitSize(downloadedModule.getUnitId(),
                                                downloadedModule.getCourseId())
                                        + "], course size: [" +
                                        mContentController.getCourseSize(downloadedModule.getCourseId())
                                        + "]");
                                // Going to IDLE first lets the following processModule pass its
                                // IN_PROGRESS guard and start the next head; with an empty queue
                                // it stays IDLE.
                                setState(State.IDLE);
                                processModule();
                            }
                        }

                        @Override
                        public void onDownloadFailed(OfflineModule downloadedModule, Exception e) {
                            getCallbackService().notifyOfflineModuleChanged(OfflineModule.State.ERROR, downloadedModule);
                            // The failed module stays at the head and processModule is not called,
                            // so the queue waits until start, add, removeFromQueue or a
                            // connectivity event runs it again.
                            setState(State.IDLE);
                            // IOException gets a generic download message; any other error names
                            // the module in the text.
                            if (e instanceof IOException) {
                                notifyUser(false, mContext.getString(R.string.offline_mode_download_error_notification_title),
                                        mContext.getString(R.string.offline_mode_download_error_notification_msg_3));
                            } else {
                                //post download error for module
                                notifyUser(false, mContext.getString(R.string.offline_mode_download_error_notification_title),
                                        String.format(mContext.getString(R.string.offline_mode_download_error_notification_msg), downloadedModule.getModuleTitle()));

                            }
                        }

                        @Override
                        public void onProgressChanged(int progress) {
                            for (ProgressListener l : mProgressListeners) {
                                l.onProgressChanged(progress);
                            }
                        }
                    });
                    mDownloader.download();
                }
            }
        }
    }

    private void notifyUser(boolean isUnique, String title, String text) {
        NotificationManager notifyManager =
                (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        PendingIntent notifyPIntent = PendingIntent.getActivity(mContext.getApplicationContext(),0,new Intent(),0);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext)
                .setSmallIcon(R.drawable.icon_notifications)
                .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher))
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(notifyPIntent)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true)
                .setOnlyAlertOnce(false);
        // Unique notifications cancel and reuse the fixed id; others take an id in 0 to 9999 from
        // a Random seeded with the current time, so repeated failures usually appear as separate
        // notifications.
        if (isUnique) {
            notifyManager.cancel(EXCLUSIVE_NOTIFICATION_ID);
            notifyManager.notify(EXCLUSIVE_NOTIFICATION_ID,builder.build());
        } else {
            notifyManager.notify(new Random(new Date().getTime()).nextInt(10000),builder.build());
        }

    }

    private void prepareModule(@NonNull final OfflineModule module) {
        mPreparator = new OfflineContentPreparator.Builder(mContext)
                .withModule(module)
                .withCallback(new OfflineContentPreparator.Callback() {
                    @Override
                    public void onContentPrepared(OfflineModule preparedModule) {
                        // Copies the prepared data into the instance that sits at the head of the
                        // queue, which is the one the next processModule call will download.
                        preparedModule.copyTo(module);
                        setState(OfflineMode.State.IDLE);
                        processModule();
                    }

                    @Override
                    public void onContentFailed(Exception e) {
                        // Video errors notify the user and fall through to IDLE with the module
                        // left at the head; unsupported content and login-required errors remove
                        // the module and return early; any other exception only sets IDLE.
                        if (mContext != null) {
                            if (e instanceof KalturaVideoErrorException) {
                                notifyUser(false,mContext.getString(R.string.offline_mode_download_error_notification_title),
                                        String.format(mContext.getString(R.string.offline_mode_download_error_notification_msg), module.getModuleTitle()));
                            } else if (e instanceof OfflineContentPreparator.UnsupportedContentException) {
                                // If this module is the head, removeFromQueue calls stop, which
                                // sets IDLE, then moves on with processModule, which is why this
                                // branch returns before the setState below; listeners see CANCELED
                                // followed by ERROR.
                                removeFromQueue(module);
                                synchronized (mUnsupportedModuleIds) {
                                    mUnsupportedModuleIds.add(module.getModuleId());
                                }
                                getCallbackService().notifyOfflineModuleChanged(OfflineModule.State.ERROR,module, e);
                                Toast.makeText(mContext,
                                        mContext.getString(R.string.offline_mode_common_error_unsupported_content), Toast.LENGTH_LONG).show();
                                //save unsupported modules
                                UnsupportedOfflineModule unsupportedModule = new UnsupportedOfflineModule(module.getModuleId());
                                unsupportedModule.save();
                                return;
                            } else if (e instanceof LoginRequiredException) {
                               removeFromQueue(module);
                                Toast.makeText(mContext,
                                        String.format(mContext.getString(R.string.offline_mode_download_error_notification_msg_2), module.getModuleTitle()),
                                        Toast.LENGTH_LONG).show();
                                return;
                            }
                               setState(State.IDLE);

                        } else {
                            setState(State.IDLE);
                        }
                    }
                })
                .build();
        mPreparator.prepare();
    }

    private synchronized void add(@NonNull OfflineModule module, boolean instantly) {
        CampusLogger.log(OfflineMode.class.getName(), "Adding a new module...");
        // A user id of 0 is treated as unset and filled with the current user, so saveQueue's
        // user_id filter stores this module.
        if (module.getUserId() == 0) {
            module.setUserId(getUserId());
        }
        // Modules whose content is already stored are not queued again.
        if (mContentController.hasModule(module.getCourseId(),
                module.getUnitId(), module.getModuleId())) {
            return;
        }
        // Duplicates are detected with Queue.contains, which relies on OfflineModule.equals.
        if (!mModuleQueue.contains(module)) {
            mModuleQueue.add(module);
            saveQueue();
            getCallbackService().notifyOfflineModuleChanged(OfflineModule.State.IN_QUEUE, module);
            // With instantly false the module is only queued and stored; a PAUSED state also holds
            // it back.
            if (getState() != OfflineMode.State.PAUSED && instantly) {
                processModule();
            }
        }
    }

    private synchronized void addList(@NonNull List<OfflineModule> modules, boolean instantly) {
        CampusLogger.log(OfflineMode.class.getName(), "Adding new modules...");
        for (OfflineModule module : modules) {
            if (module.getUserId() == 0) {
                module.setUserId(getUserId());
            }
            if (mContentController.hasModule(module.getCourseId(),
                    module.getUnitId(), module.getModuleId())) {
                // Module is already loaded, proceed to the next one
                continue;
            }
            if (!mModuleQueue.contains(module)) {
                mModuleQueue.add(module);
                getCallbackService().notifyOfflineModuleChanged(OfflineModule.State.IN_QUEUE, module);
            } else {
                continue;
            }
        }
        // Storing is done once after the loop instead of per module; IN_QUEUE is still reported
        // for each newly added module.
        saveQueue();
        if (getState() != OfflineMode.State.PAUSED && instantly) {
            processModule();
        }
    }

    private void trackOfflineEvent(String eventName, OfflineModule module) {
        try {
            // Offline, the event is stored as an "event" SyncRequest for synchronizeContent to
            // replay; online, it is sent at once as a custom analytics event. Exceptions are only
            // printed so tracking never interrupts the download flow.
            if (!Utils.isOnline(mContext)) {
                SyncRequest syncRequest = new SyncRequest("event",
                        module.getCourseId(), module.getModuleId());
                syncRequest.setModuleType(module.getModuleType());
                syncRequest.setEventName(eventName);
                syncRequest.setModuleName(module.getModuleTitle());
                syncRequest.save();
            } else {
                Answers.getInstance().logCustom(new CustomEvent(eventName)
                        .putCustomAttribute("course", module.getCourseId())
                        .putCustomAttribute("course_module_id", module.getModuleId())
                        .putCustomAttribute("module_name", module.getModuleTitle() != null ? module.getModuleTitle() : "")
                        .putCustomAttribute("module_type", module.getModuleType() != null ? module.getModuleType() : "")
                        .putCustomAttribute("section_id", module.getUnitId())
                        .putCustomAttribute("user_id", CampusConfig.getInstance(mContext).getUserIdString()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int getUserId() {
        return CampusConfig.getInstance(mContext).getUserId();
    }

    public synchronized State getState() {
        return mState;
    }

    public int getQueueSize() {
        return mModuleQueue.size();
    }

    public OfflineModule getCurrentModule() {
        return mModuleQueue == null || mModuleQueue.isEmpty() ? null : mModuleQueue.peek();
    }

    public List<OfflineModule> getQueueModules() {
        // Returns a snapshot list; changing it does not change the queue, though the module
        // objects are shared.
        return new ArrayList<>(Collections.unmodifiableCollection(mModuleQueue));
    }

    public boolean isNotSupportedForDownload(int moduleId) {
        // The stored unsupported list is checked first, then the ids recorded during this run.
        if (mContentController.hasUnsupportedModule(moduleId)) {
            return true;
        } else {
            synchronized (mUnsupportedModuleIds) {
                return mUnsupportedModuleIds.contains(moduleId);
            }
        }
    }

    public synchronized void removeFromQueue(@NonNull OfflineModule module) {
        CampusLogger.log(OfflineMode.class.getName(), "Removing from queue...");
        if (mModuleQueue.contains(module)) {
            // Removing the module being processed first cancels its preparation or download
            // through stop.
            if (module.equalsTo(mModuleQueue.peek())) {
                stop();
            }
            mModuleQueue.remove(module);
            saveQueue();
            getCallbackService().notifyOfflineModuleChanged(OfflineModule.State.CANCELED, module);
            trackOfflineEvent("offline_content.canceled_download",module);
            // After a removal that left the state IDLE, work moves on to the new head.
            if (getState() == State.IDLE) {
                processModule();
            }
        }
    }

    public synchronized void start() {
        // Works only from IDLE: the in-memory queue is replaced with the stored queue of the
        // current user and processing starts with its head.
        if (getState() == State.IDLE) {
            CampusLogger.log(OfflineMode.class.getName(), "Starting downloading...");
            restoreQueue();
            processModule();
        }
    }

    public synchronized void stop() {
        CampusLogger.log(OfflineMode.class.getName(), "Stopping downloading...");
        // The state is set to IDLE before cancelling, and the head stays in the queue so a later
        // processModule resumes with it.
        if (getState() == State.IN_PROGRESS) {
            setState(State.IDLE);
            if (mPreparator != null && mPreparator.isPreparing()) {
                mPreparator.cancel();
            }
            if (mDownloader != null) {
                mDownloader.cancel();
            }
            if (mModuleQueue.size() > 0) {
                OfflineModule module = mModuleQueue.peek();
                if (module != null) {
                    trackOfflineEvent("offline_content.paused_download",module);
                }
            }
        }
    }

    public ContentController getContentController() {
        return mContentController;
    }

    public CallbackService getCallbackService() {
        return mCallbackService;
    }

    public void add(@NonNull OfflineModule module) {
        add(module, true);
    }

    public void addForLater(@NonNull OfflineModule module) {
        add(module, false);
    }

    public void addList(@NonNull List<OfflineModule> modules) {
        addList(modules, true);
    }

    public void clearQueue() {
        CampusLogger.log(OfflineMode.class.getName(), "Clearing queue...");
        // Ignored while IN_PROGRESS; cancelAll calls stop first, which moves an active download to
        // IDLE so the clear then goes through.
        if (getState() != State.IN_PROGRESS) {
            mModuleQueue.clear();
            saveQueue();
        }
    }

    public void cancelAll() {
        CampusLogger.log(OfflineMode.class.getName(), "Cancelling downloading...");
        stop();
        clearQueue();
    }

    public boolean isInQueue(int courseId, int unitId, int moduleId) {
        // Matches by course, unit and module ids rather than by equals.
        for (OfflineModule queuedModule : mModuleQueue) {
            if (queuedModule.equalsTo(courseId, unitId, moduleId)) {
                return true;
            }
        }
        return false;
    }

    public boolean isInQueue(@NonNull OfflineModule module) {
        return isInQueue(module.getCourseId(), module.getUnitId(), module.getModuleId());
    }

    public boolean isLoading(int courseId, int unitId, int moduleId) {
        // True only for the head while IN_PROGRESS, so modules waiting further back return false;
        // the size check keeps peek from returning null.
        return mModuleQueue.size() != 0 && getState() == State.IN_PROGRESS &&
                mModuleQueue.peek().equalsTo(courseId, unitId, moduleId);
    }

    public boolean isLoading(@NonNull OfflineModule module) {
        return isLoading(module.getCourseId(), module.getUnitId(), module.getModuleId());
    }

    public void addProgressListener(ProgressListener l) {
        if (!mProgressListeners.contains(l)) {
            mProgressListeners.add(l);
        }
    }

    public void removeProgressListener(ProgressListener l) {
        mProgressListeners.remove(l);
    }

    public synchronized void synchronizeContent() {
        // Replays each stored request by its type: "view" marks the module viewed, "completion"
        // sends its completion value and "event" re-sends the analytics event, which goes out
        // directly because the device is online. Unknown types are skipped. All rows are then
        // deleted in one call; an SQLiteException is only logged.
        if (Utils.isOnline(mContext)) {
            try {
                List<SyncRequest> listRequests = SyncRequest.listAll(SyncRequest.class);
                if (listRequests != null && listRequests.size() != 0) {
                    for (SyncRequest request : listRequests) {
                        switch (request.getSyncType()) {
                            case "view": {
                                CampusConfig.getInstance(mContext).setCourseModuleViewed(request.getCourseId(),
                                        request.getModuleId(), null);
                                break;
                            }
                            case "completion": {
                                CampusConfig.getInstance(mContext).setCourseModuleCompletionStatus(request.getCourseId(), request.getModuleId(),
                                        request.getValue(), null);
                                break;
                            }
                            case "event": {
                                trackOfflineEvent(request.getEventName(), request.toOfflineModule());
                                break;
                            }
                            default:
                                break;

                        }

                    }
                    SyncRequest.deleteAll(SyncRequest.class);
                }
            } catch (SQLiteException e) {
                CampusLogger.logE(OfflineMode.class.getName(), e.getMessage());
            }
        }
    }

    /**
     * Offline: stops an active download. Online: replays what was done offline (synchronizeContent),
     * then resumes if IDLE, or if PAUSED with queued
     * modules. When IDLE with an empty queue, processModule just stays IDLE.
     */
    public void onEvent(@NonNull final ConnectionStateChangeEvent event) {
        if (mContext != null) {
            if (!Utils.isOnline(mContext)) {
                if (getState() == State.IN_PROGRESS) {
                    stop();
                }
            } else {
                // Offline work is replayed before any new download starts.
                synchronizeContent();
                if ((getState() == State.IDLE) ||
                        (getState() == State.PAUSED && Utils.isOnline(mContext) && mModuleQueue.size() > 0)) {
                    processModule();
                }
            }
        }
    }
}
