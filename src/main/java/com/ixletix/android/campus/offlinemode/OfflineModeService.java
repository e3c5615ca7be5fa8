/*
 * Shows the progress of the shared OfflineMode instance in one foreground notification, and stops
 * itself once that instance has no current module. onCreate registers this service both as a
 * CallbackService observer and as a progress listener, then posts the first notification through
 * startForeground. Every state callback rebuilds an indeterminate notification from the current
 * module's titles. Progress callbacks switch it to a determinate 0–100 bar. isStopped makes the
 * stop happen once and silences later callbacks until onDestroy unregisters both listeners and
 * removes the notification.
 */
package com.ixletix.android.campus.offlinemode;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.model.offlinemode.OfflineModule;
import com.ixletix.android.campus.navigation.activity.OfflineModeQueueActivity;
import com.ixletix.android.campus.offlinemode.helper.CallbackService;

public class OfflineModeService extends Service implements CallbackService.Callback, OfflineMode.ProgressListener {
    private NotificationManager mNotificationManager;
    private NotificationCompat.Builder mBuilder;

    private OfflineMode mOfflineMode;
    private boolean isStopped;
    /**
     * -1 is below any percent, so the first progress value after start or after a state change
     * always posts a notification.
     */
    private int mCurrentPercent = -1;
    public static final int NOTIFICATION_ID = 1001;

    public OfflineModeService() {
        isStopped = false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mNotificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        mOfflineMode = OfflineMode.getInstance(this);
        mOfflineMode.getCallbackService().addObserver(this);
        mOfflineMode.addProgressListener(this);
        // Passing true makes updateNotification call startForeground rather than notify, so the
        // service is promoted with its first notification.
        updateNotification(true);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        mOfflineMode.getCallbackService().removeObserver(this);
        mOfflineMode.removeProgressListener(this);
        // Removes the notification by the same id that startForeground and notify used.
        mNotificationManager.cancel(NOTIFICATION_ID);
        super.onDestroy();
    }

    @Override
    public void onOfflineModeStateChanged(OfflineMode.State newState) {
        updateNotification(false);
    }

    @Override
    public void onOfflineModuleStateChanged(OfflineModule.State newState, OfflineModule module, @Nullable Exception exception) {
        updateNotification(false);
    }

    @Override
    public void onOfflineContentRemoved(int mCourseId, int mUnitId) {
        updateNotification(false);
    }

    @Override
    public void onGlobalError() {
        updateNotification(false);
    }

    @Override
    public void onProgressChanged(int percent) {
        // Once updateNotification has stopped the service, late progress must not post a
        // notification that onDestroy would then have to cancel.
        if (isStopped) {
            return;
        }
        updateProgress(percent);
    }

    private void updateProgress(int percent) {
        // Repeated values are dropped, so progress 42, 42, 43 posts two notifications, not three.
        if (percent != mCurrentPercent) {
            mCurrentPercent = percent;
            // Null title and text leave the reused builder's previous module titles in place; a
            // max of 100 treats percent as the bar position.
            mNotificationManager.notify(NOTIFICATION_ID, getNotification(null, null, 100, mCurrentPercent,false));
        }
    }

    private void updateNotification(boolean isStart) {
        if (isStopped) {
            return;
        }

        OfflineModule module = mOfflineMode.getCurrentModule();
        if (module == null) {
            // The flag is set before stopSelf, so any callback arriving before onDestroy returns
            // early instead of restarting the notification.
            isStopped = true;
            stopForeground(true);
            stopSelf();
        } else {
            Notification notification = getNotification(module.getModuleTitle(), module.getCourseTitle(), 0, 0, true);
            // Resetting to -1 makes the next progress value redraw the determinate bar, even if it
            // equals the last percent shown.
            mCurrentPercent = -1;
            if (isStart) {
                startForeground(NOTIFICATION_ID, notification);
            } else {
                mNotificationManager.notify(NOTIFICATION_ID, notification);
            }
        }
    }

    /**
     * The parameter mCurrentPercent hides the field of the same name; isIntermediate is passed as
     * setProgress's indeterminate flag.
     */
    private Notification getNotification(String title, String text, int max, int mCurrentPercent, boolean isIntermediate) {
        // The builder is created once and kept, which is why callers can pass null to keep the
        // earlier title and text.
        if (mBuilder == null) {
            Intent intent = new Intent(this, OfflineModeQueueActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pendingIntent =
                    PendingIntent.getActivity(this, 0, intent, 0);
            // Tapping the notification opens OfflineModeQueueActivity; SINGLE_TOP lets an instance
            // already on top handle it rather than be stacked again.
            mBuilder = new NotificationCompat.Builder(this, "offline")
                    .setSmallIcon(R.drawable.icon_notifications)
                    .setContentIntent(pendingIntent);


        }

        if (title != null) {
            mBuilder.setContentTitle(title);
        }

        if (text != null) {
            mBuilder.setContentText(text);
        }

        return mBuilder
                .setProgress(max, mCurrentPercent, isIntermediate)
                .build();
    }
}
