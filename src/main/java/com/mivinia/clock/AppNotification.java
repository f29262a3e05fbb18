package com.mivinia.clock;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.vallarel.clock.R;

/**
 * Status bar notifications. Ids: 0 alarm ringing, 1 sleep machine playing, 2 timer ringing,
 * 3 snooze running. 0 and 3 are one alarm notification in two states: each replaces the other,
 * and clearing either clears it.
 */
public class AppNotification {
	/**
	 * Channel id for every notification; from Android O each post registers it again under this
	 * id.
	 */
	private static final String CHANNEL = "clock";
	private static AppNotification instance = null;
	private Context context;
	
	private AppNotification() {}
	
	/**
	 * The context is taken from every call, so the newest application context posts.
	 */
	public static AppNotification getInstance(Context c) {
		if (instance == null) instance = new AppNotification();
		// Replaced on every call. The application context keeps the singleton from holding an
		// activity.
		instance.context = c.getApplicationContext();
		return instance;
	}
	
	private NotificationManager manager() {
		return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}
	
	public void showNotification(int id) {
		showNotification(id, null);
	}
	
	/**
	 * A null text shows the default text for the id.
	 */
	public void showNotification(int id, String text) {
		// The default branch covers id 0 and any id outside 1 to 3.
		if (text == null) {
			switch (id) {
				case 1: text = context.getString(R.string.sleep); break;
				case 2: text = context.getString(R.string.timer); break;
				case 3: text = context.getString(R.string.snooze); break;
				default: text = context.getString(R.string.alarm_nat);
			}
		}
		NotificationManager nm = manager();
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Registering an existing id again makes no second channel, so calling this on every
			// post is harmless.
			nm.createNotificationChannel(new NotificationChannel(CHANNEL,
					context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
			builder = new Notification.Builder(context, CHANNEL);
		} else {
			builder = new Notification.Builder(context);
		}
		// All ids share request code 0 and the same intent, so every notification's tap opens Home
		// through one PendingIntent.
		Intent intent = new Intent(context, Home.class);
		int flags = PendingIntent.FLAG_UPDATE_CURRENT;
		// FLAG_IMMUTABLE exists from API 23. Newer Android versions refuse a PendingIntent that
		// states no mutability.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) flags |= PendingIntent.FLAG_IMMUTABLE;
		builder.setSmallIcon(R.drawable.icon)
			.setContentTitle(context.getString(R.string.app_name))
			.setContentText(text)
			.setOngoing(true)
			.setContentIntent(PendingIntent.getActivity(context, 0, intent, flags));
		nm.notify(id == 3 ? 0 : id, builder.build());
	}
	
	public void clearNotification(int id) {
		manager().cancel(id == 3 ? 0 : id);
	}
	
	public void clearAllNotification() {
		manager().cancelAll();
	}
}
