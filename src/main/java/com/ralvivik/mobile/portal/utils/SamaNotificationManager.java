/*
 * Posts the status-bar notification with the given text, titled with the app's label. show() takes
 * its context from AppViewer, registers the channel first on API 26 and later, and attaches a tap
 * intent that launches the app's entry activity.
 */
package com.ralvivik.mobile.portal.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import sama.framework.app.AppViewer;

/**
 * Status-bar notification of the background service check. Each one replaces the previous one;
 * a tap opens the app.
 */
public final class SamaNotificationManager {

	public static final int notificationId = 1;

	private static final String channelId = "services";

	public final void show(String text) {
		Context context = AppViewer.getContext();
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		CharSequence title = context.getApplicationInfo().loadLabel(context.getPackageManager());
		Notification.Builder builder;
		// From API 26 a builder must name a channel. Creating the channel again on each call
		// updates its name to the current label.
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel(channelId, title, NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, channelId);
		} else {
			builder = new Notification.Builder(context);
		}
		// The package's launcher intent is wrapped as an immutable PendingIntent with request code
		// 0, and setAutoCancel clears the notification once tapped.
		Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		builder.setSmallIcon(android.R.drawable.stat_notify_sync)
				.setContentTitle(title)
				.setContentText(text)
				.setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_IMMUTABLE));
		manager.notify(notificationId, builder.build());
	}
}
