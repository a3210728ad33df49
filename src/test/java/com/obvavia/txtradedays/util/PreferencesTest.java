/*
 * Checks how Preferences reads entity flags from the current event's settings, with
 * EventApplication's event code set to 4313 before each test. Settings are written through
 * Preferences.getInstance and then read by the static helpers. A flag's key is the entity name
 * followed by the flag name, and list flags put the list number after List.
 */
package com.obvavia.txtradedays.util;

import android.content.Context;

import com.obvavia.txtradedays.EventApplication;
import com.obvavia.txtradedays.enums.ContentType;
import com.obvavia.txtradedays.enums.EntityAction;
import com.obvavia.txtradedays.enums.SettingKey;
import com.obvavia.txtradedays.enums.UserDataFlag;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest
{
	private Context context;

	@Before
	public void setUp()
	{
		context = RuntimeEnvironment.getApplication();
		((EventApplication) context).setEventCode("4313");
	}

	@Test
	public void flagsAreTheCurrentEventsSettingsNamedByEntityAndListNumber()
	{
		Preferences.getInstance(context).edit().putBoolean("EventFavoritesEnabled", true)
				.putBoolean("List2UseNotes", true).putBoolean("HideTitles", true).commit();
		// Event keys carry no number, so entity number 3 still reads EventFavoritesEnabled.
		assertTrue(Preferences.isFlagEnabled(ContentType.Event, 3, UserDataFlag.FavoritesEnabled));
		assertTrue(Preferences.isFlagEnabled(ContentType.List, 2, EntityAction.UseNotes));
		// Only List2UseNotes was set, so list 1 reads false.
		assertFalse(Preferences.isFlagEnabled(ContentType.List, 1, EntityAction.UseNotes));
		assertTrue(Preferences.isEnabled(SettingKey.HideTitles));
		assertFalse(Preferences.hasAction("Event", EntityAction.GoToSite));
		Preferences.getInstance(context).edit().putBoolean("EventGoToSite", true).putBoolean("ItemDialPhone", false).commit();
		assertTrue(Preferences.hasAction("Event", EntityAction.GoToSite));
		assertFalse(Preferences.hasAction("Item", EntityAction.GoToSite));
		// An action is off when its key is missing or false, and one entity's key never turns on
		// another entity's action.
		assertFalse(Preferences.hasAction("Item", EntityAction.DialPhone));
	}
}
