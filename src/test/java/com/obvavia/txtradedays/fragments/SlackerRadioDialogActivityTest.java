package com.obvavia.txtradedays.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.obvavia.txtradedays.util.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SlackerRadioDialogActivityTest
{
	private final Context context = RuntimeEnvironment.getApplication();

	private SlackerRadioDialogActivity start()
	{
		Intent intent = new Intent(context, SlackerRadioDialogActivity.class).putExtra("EventID", 3L).putExtra("StartDate", 2075281200L);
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
	public void yesKeepsTheEventsReminderAndCloses()
	{
		SlackerRadioDialogActivity activity = start();
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(2075281200L, Preferences.getInstance(context).getLong("Reminder3", 0));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void noClosesWithoutAReminder()
	{
		SlackerRadioDialogActivity activity = start();
		press(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(Preferences.getInstance(context).getLong("Reminder3", 0) > 0);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void remindersOffShowsNothing()
	{
		Preferences.getInstance(context).edit().putBoolean("alerts_reminders", false).commit();
		SlackerRadioDialogActivity activity = start();
		assertNull(activity.getSupportFragmentManager().findFragmentByTag("dialog"));
		assertNull(ShadowAlertDialog.getLatestDialog());
	}
}
