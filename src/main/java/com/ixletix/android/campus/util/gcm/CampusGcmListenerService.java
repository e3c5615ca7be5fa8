/*
 * Handles incoming push messages, choosing the path by payload. A non-empty "body" is a placement
 * notice. Any other payload is shown as a system notification built from "message" and "event_id".
 * While the app is in the foreground, a placement notice is not shown. Instead it raises the
 * static counter and text on NotificationsFragment and posts a NotificationsChangedEvent on the
 * default EventBus so visible screens can refresh. In the background, and for every other message,
 * sendNotification posts a notification whose tap opens HomeActivity with an id extra.
 */
package com.ixletix.android.campus.util.gcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GcmListenerService;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.model.event.NotificationsChangedEvent;
import com.ixletix.android.campus.navigation.activity.HomeActivity;
import com.ixletix.android.campus.navigation.fragment.notifications.NotificationsFragment;
import com.ixletix.android.campus.util.ActivityLifecycleHandler;
import com.ixletix.android.campus.util.CampusLogger;

import de.greenrobot.event.EventBus;

public class CampusGcmListenerService extends GcmListenerService {
    private static final String TAG = CampusGcmListenerService.class.getSimpleName();

    @Override
    public void onMessageReceived(String from, Bundle data) {

        String message;
        String eventId;
        // The "" default means the isEmpty check never sees null, so an absent or empty body both
        // take the generic branch.
        String placement = data.getString("body", "");

        if (!placement.isEmpty()) {

            if (ActivityLifecycleHandler.isApplicationInForeground()) {
                NotificationsFragment.placementNotificationCount++;
                NotificationsFragment.placementNotificationText = placement;
                EventBus.getDefault().post(new NotificationsChangedEvent());
            } else {
                // The literal "placement" is passed in the event id slot, so HomeActivity receives
                // "placement" under push_event_id.
                sendNotification(this, placement, "placement");
                CampusLogger.log(TAG, placement);
            }

        } else {
            message = data.getString("message");
            // A missing event_id becomes "-1". The message has no default and can be null, in
            // which case the notification shows no text.
            eventId = data.getString("event_id", "-1");

            CampusLogger.log(TAG, message);
            CampusLogger.log(TAG, String.valueOf(eventId));

            sendNotification(this, message, eventId);
        }
    }

    /**
     * Static, so other code can raise the same notification with only a Context.
     */
    public static void sendNotification(Context context, String message, String eventId) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra("push_event_id", eventId);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // With request code 0 and FLAG_UPDATE_CURRENT, every call reuses one PendingIntent and
        // overwrites the extras of the previous one. FLAG_ONE_SHOT lets it fire only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // title of notification
        String title = context.getString(R.string.app_name);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "default")
                .setSmallIcon(R.drawable.icon_notifications)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        if (notificationManager != null) {
            // Fixed id 0, so each new notification replaces the one already shown instead of
            // stacking.
            notificationManager.notify(0, notificationBuilder.build());
        }
    }
}
