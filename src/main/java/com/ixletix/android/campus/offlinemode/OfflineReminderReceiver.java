package com.ixletix.android.campus.offlinemode;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.util.NotificationHelper;

/**
 * Shows the reminder that NativeContentSubmitFragment schedules an hour after a module's answers were saved offline:
 * the `<package>.action.DISPLAY_NOTIFICATION` broadcast, with the course name in COURSE_NAME_EXTRA. Tapping it opens
 * the app.
 */
public class OfflineReminderReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NotificationHelper.CHANNEL_OFFLINE_MODE)
                .setSmallIcon(R.drawable.icon_notifications)
                .setContentTitle(intent.getStringExtra("COURSE_NAME_EXTRA"))
                .setContentText(context.getString(R.string.native_content_offline_reminder))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(100, builder.build());
    }
}
