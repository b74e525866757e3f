package com.taltatia.mortar;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

public class LocalNotificationService
{
	private static final String DEFAULT_CHANNEL_ID = "default";

	public static void CreateDefaultNotificationChannel()
	{
		Context context = MortarGameActivity.sActivity;
		NotificationChannel channel = new NotificationChannel(DEFAULT_CHANNEL_ID,
				context.getString(R.string.default_notification_channel_name), NotificationManager.IMPORTANCE_DEFAULT);
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.createNotificationChannel(channel);
	}
}
