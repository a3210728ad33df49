/*
 * Drives the real settings screen under Robolectric to check which rows the stored preferences
 * produce, what each tap starts, and how the header is revealed. Preferences are written before
 * start(), because the rows are built from them when the activity is set up. Holding the list
 * pulled down starts a java.util.Timer thread; after ten real seconds it opens the secret
 * preferences screen, and destroying the activity must end that thread. Started intents are read
 * with getNextStartedActivity, which takes one per call, so each check sees only the intent from
 * the tap just before it.
 */
package com.obvavia.txtradedays.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.obvavia.txtradedays.R;
import com.obvavia.txtradedays.activities.SecretPreferencesActivity;
import com.obvavia.txtradedays.activities.SettingsActivity;
import com.obvavia.txtradedays.sociallogin.SocialLoginActivity;
import com.obvavia.txtradedays.sociallogin.SocialLoginApiType;
import com.obvavia.txtradedays.sociallogin.SocialLoginPrefs;
import com.obvavia.txtradedays.util.Preferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest
{
	private final Context context = RuntimeEnvironment.getApplication();

	private SettingsActivity start()
	{
		// setup() takes the activity through create, start and resume; idling the main looper then
		// runs any work the screen posted while building its rows.
		SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		return activity;
	}

	/** The texts of one settings cell, in order. */
	private static String texts(View view)
	{
		if (view instanceof TextView)
			return ((TextView) view).getText() + "|";
		StringBuilder texts = new StringBuilder();
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts.append(texts(((ViewGroup) view).getChildAt(i)));
		return texts.toString();
	}

	@Test
	public void rowsFollowTheSettingsAndTapsOpenTheirTargets()
	{
		Preferences.getInstance(context).edit().putBoolean("EventCalendarItemsEnabled", true).putBoolean("alerts_calendar", false)
				.putBoolean("ContactCaptureEnabled", true).putBoolean("SyncEnabled", true).putBoolean("VendorUseFourSquare", true)
				.putString("PrivacyPolicyURL", "https://example.com/privacy").putInt("PushTopicsActivated", 1)
				.putString("FeedbackEmail", "fb@example.com").putBoolean("HideSettingsBanner", true).commit();
		// test_mode is kept in the default shared preferences, apart from the app's Preferences
		// store.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("test_mode", true).commit();
		SettingsActivity activity = start();
		ViewGroup rows = (ViewGroup) activity.findViewById(R.id.settings_scroll_layout);
		// The six cells are: the alerts cell, one more, social accounts, the policy links,
		// feedback and push topics; the indices below depend on this order.
		assertEquals(6, rows.getChildCount());
		assertEquals("Manage social accounts|Web Sync|Foursquare|", texts(rows.getChildAt(2)));
		assertEquals("View our privacy policy|View our Terms and Conditions|", texts(rows.getChildAt(3)));
		assertEquals("Send us feedback|", texts(rows.getChildAt(4)));
		assertEquals("Push Message Topics|", texts(rows.getChildAt(5)));
		// In test mode, the label replaces the logo, and the banner is hidden.
		assertEquals(View.GONE, activity.findViewById(R.id.seedlabs_logo).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.test_mode_text).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.logo_image).getVisibility());

		// Reaches the alerts switch through four fixed levels of the first cell's layout; changing
		// that layout's nesting breaks this path.
		Switch alerts = (Switch) ((ViewGroup) ((ViewGroup) ((ViewGroup) rows.getChildAt(0)).getChildAt(0)).getChildAt(0)).getChildAt(0);
		assertFalse(alerts.isChecked());
		// One click turns on alerts_reminders, and turns on alerts_calendar too, which was stored
		// as false.
		alerts.performClick();
		assertTrue(Preferences.getInstance(context).getBoolean("alerts_reminders", false));
		assertTrue(Preferences.getInstance(context).getBoolean("alerts_calendar", false));

		tap(rows, "Foursquare");
		Intent login = shadowOf(activity).getNextStartedActivity();
		assertEquals(SocialLoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(SocialLoginApiType.Foursquare.getValue(), login.getIntExtra(SocialLoginPrefs.EXTRA_API_TYPE, -1));
		tap(rows, "View our privacy policy");
		assertEquals("https://example.com/privacy", shadowOf(activity).getNextStartedActivity().getDataString());
		tap(rows, "Send us feedback");
		Intent email = shadowOf(activity).getNextStartedActivity();
		// The feedback intent carries the address as its data, so the scheme-specific part is the
		// bare address.
		assertEquals("fb@example.com", email.getData().getSchemeSpecificPart());
		assertTrue(email.getStringExtra(Intent.EXTRA_SUBJECT).contains("version 1.0"));
	}

	private static void tap(ViewGroup rows, String text)
	{
		ArrayList<View> found = new ArrayList<View>();
		rows.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		// findViewsWithText matches views whose text contains the string, ignoring case; the first
		// match is clicked, and the test fails if none is found.
		found.get(0).performClick();
	}

	@Test
	public void onlyThePrivacyRowWithoutSettingsAndTheLogoWithoutTestMode()
	{
		SettingsActivity activity = start();
		ViewGroup rows = (ViewGroup) activity.findViewById(R.id.settings_scroll_layout);
		// With no flags set, the only cell left is the policy and feedback cell.
		assertEquals("View our privacy policy|View our Terms and Conditions|Send us feedback|", texts(rows));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.seedlabs_logo).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.logo_image).getVisibility());
		tap(rows, "View our Terms and Conditions");
		// This screen starts nothing for the Terms row, so no intent is queued.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	@Config(qualifiers = "w480dp-h800dp-mdpi")
	public void holdingTheListPulledDownTenSecondsOpensTheTestModeSwitch() throws Exception
	{
		SettingsActivity activity = start();
		View list = activity.findViewById(R.id.settings_scrollview);
		long pulled = System.currentTimeMillis();
		// Pressing at y 60 and moving to 500 and then 780 drags the list 720 px down, which
		// uncovers the header.
		touch(list, MotionEvent.ACTION_DOWN, 60);
		touch(list, MotionEvent.ACTION_MOVE, 500);
		touch(list, MotionEvent.ACTION_MOVE, 780);
		// The header's logo and version line show in the part that the pulled list uncovers
		assertTrue(revealed(activity, R.id.logo_image));
		assertTrue(revealed(activity, R.id.version_text));
		// The timer runs in real time: wait with a generous deadline, then check it took ten seconds.
		Intent secret = null;
		// Polls every 100 ms for up to a minute, idling the looper each time so work the timer
		// posted gets a chance to run.
		while (secret == null && System.currentTimeMillis() - pulled < 60000)
		{
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
			secret = shadowOf(activity).getNextStartedActivity();
		}
		// Measured from just before the press, so the secret screen must not open sooner than ten
		// seconds.
		assertTrue(System.currentTimeMillis() - pulled >= 10000);
		assertEquals(SecretPreferencesActivity.class.getName(), secret.getComponent().getClassName());

		SecretPreferencesActivity secretActivity = Robolectric.buildActivity(SecretPreferencesActivity.class, secret).setup().get();
		((Switch) secretActivity.findViewById(R.id.test_mode_switch)).performClick();
		assertTrue(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("test_mode", false));
		// On the settings screen again, the label shows in the logo's place
		activity = start();
		list = activity.findViewById(R.id.settings_scrollview);
		touch(list, MotionEvent.ACTION_DOWN, 60);
		touch(list, MotionEvent.ACTION_MOVE, 780);
		assertTrue(revealed(activity, R.id.test_mode_text));
	}

	@Test
	@Config(qualifiers = "w480dp-h800dp-mdpi")
	public void closingTheScreenWhileTheListIsHeldPulledDownEndsTheTimer() throws Exception
	{
		ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
		ShadowLooper.idleMainLooper();
		View list = controller.get().findViewById(R.id.settings_scrollview);
		Set<Thread> timers = new HashSet<Thread>();
		// Threads that already exist are noted first, so only a timer started by the pull is
		// counted.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		touch(list, MotionEvent.ACTION_DOWN, 60);
		touch(list, MotionEvent.ACTION_MOVE, 500);
		touch(list, MotionEvent.ACTION_MOVE, 780);
		for (Thread thread : Thread.getAllStackTraces().keySet())
			if (thread.getName().startsWith("Timer-") && !before.contains(thread))
				timers.add(thread);
		assertEquals(1, timers.size());
		controller.pause().stop().destroy();
		Thread timer = timers.iterator().next();
		// Waits up to three seconds after destroy for the timer thread to end.
		timer.join(3000);
		assertFalse(timer.isAlive());
	}

	/** The view lies on screen, in the part of the header that the pulled-down list uncovers. */
	private static boolean revealed(Activity activity, int id)
	{
		// Index 1 of each location pair is the y position on screen.
		int[] view = new int[2], list = new int[2];
		activity.findViewById(id).getLocationOnScreen(view);
		activity.findViewById(R.id.settings_scrollview).getLocationOnScreen(list);
		// Revealed means the top of the view is on screen and its bottom sits no lower than the
		// top of the list.
		return view[1] >= 0 && view[1] + activity.findViewById(id).getHeight() <= list[1];
	}

	private static void touch(View view, int action, float y)
	{
		long now = SystemClock.uptimeMillis();
		// Down time and event time are equal, and x stays at 100; idling afterwards lets the
		// screen react before the next event.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 100, y, 0));
		ShadowLooper.idleMainLooper();
	}
}
