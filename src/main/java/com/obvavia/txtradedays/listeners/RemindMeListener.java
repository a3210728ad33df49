package com.obvavia.txtradedays.listeners;

import android.app.Activity;

import com.obvavia.txtradedays.util.Preferences;

/**
 * Answers the remind-me dialog for the activity that asked. Yes keeps the event's reminder in the
 * settings ("Reminder<event id>" = start date); either answer closes the activity.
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
		activity.finish();
	}

	public void onDecline()
	{
		activity.finish();
	}
}
