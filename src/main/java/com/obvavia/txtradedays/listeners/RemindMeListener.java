/*
 * Handles the two answers of the reminder prompt for one activity, which it closes after either
 * answer.
 */
package com.obvavia.txtradedays.listeners;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.obvavia.txtradedays.util.Preferences;

/**
 * Answers the remind-me dialog for the activity that asked. Yes keeps the event's reminder in the
 * settings ("Reminder<event id>" = start date) and sets an alarm for ReminderReceiver at the
 * event's start; either answer closes the activity.
 */
public class RemindMeListener
{
	private final Activity activity;
	private final Preferences settings;

	public RemindMeListener(Activity activity, Preferences settings)
	{
		this.activity = activity;
		this.settings = settings;
	}

	/** Start date in Unix seconds. */
	public void onRemindMe(long eventId, long startDate)
	{
		settings.edit().putLong("Reminder" + eventId, startDate).commit();
		// The event id goes along as the EventID extra and, cast to int, as the request code, so
		// each event gets its own pending intent and a second reminder for the same id replaces
		// the first alarm. startDate is in seconds, so it is multiplied by 1000 into the
		// milliseconds AlarmManager expects: 60 becomes 60000.
		Intent reminder = new Intent(activity, ReminderReceiver.class).putExtra("EventID", eventId);
		((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, startDate * 1000,
				PendingIntent.getBroadcast(activity, (int) eventId, reminder, PendingIntent.FLAG_IMMUTABLE));
		activity.finish();
	}

	public void onDecline()
	{
		// Declining stores nothing and sets no alarm.
		activity.finish();
	}
}
