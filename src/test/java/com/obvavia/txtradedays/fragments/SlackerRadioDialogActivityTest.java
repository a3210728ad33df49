/*
 * Runs the reminder dialog activity for event 3 with a start time one hour ahead, and checks what
 * each button does. Yes stores the start under "Reminder3", schedules an alarm at that start in
 * milliseconds and finishes; when the alarm fires, one notification for the event is posted. No
 * finishes without storing anything, and with reminders turned off no dialog appears. Pausing,
 * restarting and recreating the activity must still leave exactly one dialog showing.
 */
package com.obvavia.txtradedays.fragments;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.obvavia.txtradedays.util.Preferences;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SlackerRadioDialogActivityTest
{
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Seconds, not milliseconds: stored as is under the reminder key, and multiplied by 1000 for
	 * the alarm time.
	 */
	private final long startDate = System.currentTimeMillis() / 1000 + 3600;
	private final ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));

	private SlackerRadioDialogActivity start()
	{
		// The activity reads EventID and StartDate as longs; the reminder key is "Reminder"
		// followed by the id.
		Intent intent = new Intent(context, SlackerRadioDialogActivity.class).putExtra("EventID", 3L).putExtra("StartDate", startDate);
		SlackerRadioDialogActivity activity = Robolectric.buildActivity(SlackerRadioDialogActivity.class, intent).setup().get();
		ShadowLooper.idleMainLooper();
		return activity;
	}

	private static void press(int button)
	{
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void yesSetsAnAlarmAtTheStartThatPostsTheEventsNotification()
	{
		SlackerRadioDialogActivity activity = start();
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(startDate, Preferences.getInstance(context).getLong("Reminder3", 0));
		assertTrue(activity.isFinishing());
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		// The alarm fires at the start time itself, with no lead time; for example, a start of
		// 1000 s gives a trigger at 1000000 ms.
		assertEquals(startDate * 1000, alarm.triggerAtTime);
		// Firing the alarm by hand sends its intent; the looper is idled after it so the receiver
		// can post the notification.
		alarms.fireAlarm(alarm);
		ShadowLooper.idleMainLooper();
		List<Notification> posted = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		assertEquals(1, posted.size());
		assertEquals("Chili Cook-off", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
	}

	@Test
	public void noClosesWithoutAReminder()
	{
		SlackerRadioDialogActivity activity = start();
		press(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(Preferences.getInstance(context).getLong("Reminder3", 0) > 0);
		assertNull(alarms.peekNextScheduledAlarm());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void remindersOffShowsNothing()
	{
		// Reminders are on unless this key is set to false.
		Preferences.getInstance(context).edit().putBoolean("alerts_reminders", false).commit();
		SlackerRadioDialogActivity activity = start();
		// Neither the dialog fragment nor any AlertDialog appears when reminders are off.
		assertNull(activity.getSupportFragmentManager().findFragmentByTag("dialog"));
		assertNull(ShadowAlertDialog.getLatestDialog());
	}

	@Test
	public void returningAndRotatingKeepOneDialogWhoseYesStillSetsTheReminder()
	{
		Intent intent = new Intent(context, SlackerRadioDialogActivity.class).putExtra("EventID", 3L).putExtra("StartDate", startDate);
		ActivityController<SlackerRadioDialogActivity> controller = Robolectric.buildActivity(SlackerRadioDialogActivity.class, intent).setup();
		// Taking the activity through a full stop and restart, and then recreating it, must not
		// stack a second dialog on the first.
		controller.pause().stop().restart().start().resume();
		controller.recreate();
		ShadowLooper.idleMainLooper();
		Set<Dialog> showing = new HashSet<Dialog>();
		// getShownDialogs lists every dialog ever shown, dismissed ones included, so only those
		// still showing are counted.
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (dialog.isShowing())
				showing.add(dialog);
		assertEquals(1, showing.size());
		press(DialogInterface.BUTTON_POSITIVE);
		// The yes button of the surviving dialog still reaches the activity in use, which stores
		// the reminder and finishes.
		assertEquals(startDate, Preferences.getInstance(context).getLong("Reminder3", 0));
		assertTrue(controller.get().isFinishing());
	}
}
