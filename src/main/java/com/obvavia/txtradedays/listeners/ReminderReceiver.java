/*
 * Runs when the reminder alarm fires. It reads the event id from the EventID extra and looks up
 * the event's name through the app's content provider to use as the title. It then posts a
 * notification whose tap opens the app's launch activity. The alerts_reminders check runs first,
 * so turning the setting off after the alarm was set still silences it.
 */
package com.obvavia.txtradedays.listeners;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import com.obvavia.txtradedays.R;
import com.obvavia.txtradedays.util.Preferences;

/**
 * The alarm that RemindMeListener sets for an event's start: posts a notification titled with the
 * event's name (the app name when the event has no row), unless alerts_reminders has been switched
 * off since. A tap opens the launcher activity.
 */
public class ReminderReceiver extends BroadcastReceiver
{
	private static final String CHANNEL_ID = "reminders";

	@Override
	public void onReceive(Context context, Intent intent)
	{
		if (!Preferences.getInstance(context).getBoolean("alerts_reminders", true))
			return;
		// A missing extra gives 0, which the query then looks up as event 0.
		long eventId = intent.getLongExtra("EventID", 0);
		String title = context.getString(R.string.app_name);
		Cursor cursor = context.getContentResolver().query(Uri.parse(String.format(context.getString(R.string.event_uri),
				context.getPackageName(), eventId)), new String[] { "Events.Name" }, null, null, null);
		// A null cursor, or one with no row, leaves the app name as the title.
		if (cursor != null)
		{
			if (cursor.moveToFirst())
				title = cursor.getString(0);
			cursor.close();
		}
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder = new Notification.Builder(context);
		// From Android O a notification must have a channel; creating an existing channel id again
		// keeps that channel's importance.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(R.string.remind_me_dialog_title),
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		}
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		builder.setSmallIcon(context.getApplicationInfo().icon).setContentTitle(title)
				.setContentText(context.getString(R.string.reminder_notification_text)).setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_IMMUTABLE));
		// The event id is also the notification id, so a second reminder for the same event
		// replaces the first notification.
		manager.notify((int) eventId, builder.build());
	}
}
