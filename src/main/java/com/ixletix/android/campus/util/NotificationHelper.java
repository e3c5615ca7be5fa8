/*
 * Registers the app's two notification channels through a lazily created singleton. One is a
 * high-importance default channel with red light and vibration, and the other is a low-importance
 * silent offline-mode channel. Channels are created only on Android O and later, so createChannels
 * does nothing on earlier versions.
 */
package com.ixletix.android.campus.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.RequiresApi;

public class NotificationHelper {
	public static final String CHANNEL_DEFAULT = "default";
	public static final String CHANNEL_OFFLINE_MODE = "offline";

	private static NotificationHelper mNotificationHelper;

	public static NotificationHelper getInstance() {
		if (mNotificationHelper == null) {
			mNotificationHelper = new NotificationHelper();
		}
		return mNotificationHelper;
	}

	private NotificationHelper() {
	}

	public void createChannels(Context context) {
		// create android channel
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Android O requires a Notification Channel.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager != null) {
			// Create channels
			notificationManager.createNotificationChannel(getDefaultNotificationChannel());
			// createNotificationChannel on an id that already exists does not reset its importance
			// or other user-adjustable settings, so repeated calls keep the user's choices.
			notificationManager.createNotificationChannel(getOfflineNotificationChannel());

			// Deletes any channel with the id "android.support.v4" each time this runs.
			notificationManager.deleteNotificationChannel("android.support.v4");
		}
	}

	@RequiresApi(api = Build.VERSION_CODES.O)
	private NotificationChannel getDefaultNotificationChannel() {
		String name = "Default notifications";
		NotificationChannel adminChannel = new NotificationChannel(CHANNEL_DEFAULT, name, NotificationManager.IMPORTANCE_HIGH);
		adminChannel.setDescription(name);
		adminChannel.enableLights(true);
		adminChannel.setLightColor(Color.RED);
		// The pattern alternates off and on durations in milliseconds: start at once, vibrate 1 s,
		// pause 0.5 s, vibrate 1 s.
		adminChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
		adminChannel.enableVibration(true);

		return adminChannel;
	}

	@RequiresApi(api = Build.VERSION_CODES.O)
	private NotificationChannel getOfflineNotificationChannel() {
		String name = "Offline mode notifications";
		NotificationChannel adminChannel = new NotificationChannel(CHANNEL_OFFLINE_MODE, name, NotificationManager.IMPORTANCE_LOW);
		adminChannel.setDescription(name);
		adminChannel.enableLights(false);
		adminChannel.enableVibration(false);

		return adminChannel;
	}
}
