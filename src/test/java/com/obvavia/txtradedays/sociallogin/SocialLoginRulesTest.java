/*
 * Checks SocialLoginPrefs, SocialLoginApiType and SocialLoginTaskFactory on the app's Preferences
 * under Robolectric, without any screen. Login state is kept per API type under keys that end in
 * the type's name, so clearing one type leaves the others alone. The account name falls back to
 * the bundled one when the type's own setting is missing. Types map from their int values, and the
 * factory gives each type's auth task.
 */
package com.obvavia.txtradedays.sociallogin;

import com.obvavia.txtradedays.dostuff.DoStuffAuthTask;
import com.obvavia.txtradedays.foursquare.FoursquareAuthTask;
import com.obvavia.txtradedays.util.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SocialLoginRulesTest
{
	private final Preferences settings = Preferences.getInstance(RuntimeEnvironment.getApplication());

	@Test
	public void loginIsKeptPerTypeUnderTheTypeNameAndClearLoginEmptiesIt()
	{
		// Before anything is stored, the username reads as unknown user, but after clearLogin it
		// reads as empty, so clearing does not restore the unset default.
		assertEquals("unknown user", SocialLoginPrefs.getUsername(settings, SocialLoginApiType.DoStuff));
		SocialLoginPrefs.setLoggedIn(settings, SocialLoginApiType.DoStuff, true);
		SocialLoginPrefs.setUsername(settings, SocialLoginApiType.DoStuff, "ann");
		SocialLoginPrefs.setUniqueId(settings, SocialLoginApiType.DoStuff, "7");
		SocialLoginPrefs.setLoggedIn(settings, SocialLoginApiType.Foursquare, true);
		// Keys are com.obvavia.txtradedays.sociallogin. followed by the field, an underscore and
		// the enum name, as in username_DoStuff.
		assertTrue(settings.getBoolean("com.obvavia.txtradedays.sociallogin.isLoggedIn_DoStuff", false));
		assertEquals("ann", settings.getString("com.obvavia.txtradedays.sociallogin.username_DoStuff", null));
		assertEquals("7", settings.getString("com.obvavia.txtradedays.sociallogin.unique_id_DoStuff", null));

		SocialLoginPrefs.clearLogin(settings, SocialLoginApiType.DoStuff);
		assertFalse(SocialLoginPrefs.isLoggedIn(settings, SocialLoginApiType.DoStuff));
		assertEquals("", SocialLoginPrefs.getUsername(settings, SocialLoginApiType.DoStuff));
		assertEquals("", SocialLoginPrefs.getUniqueId(settings, SocialLoginApiType.DoStuff));
		// Foursquare stays logged in because clearLogin touches only the type it is given.
		assertTrue(SocialLoginPrefs.isLoggedIn(settings, SocialLoginApiType.Foursquare));
	}

	@Test
	public void accountNameComesFromTheTypesSettingElseTheBundledName()
	{
		// With no SocialLoginAccountName_Foursquare setting the bundled name is used, and that
		// name is DoStuff even for Foursquare.
		assertEquals("DoStuff", SocialLoginPrefs.getAccountName(settings, RuntimeEnvironment.getApplication().getResources(), SocialLoginApiType.Foursquare));
		settings.edit().putString("SocialLoginAccountName_Foursquare", "Foursquare").commit();
		assertEquals("Foursquare", SocialLoginPrefs.getAccountName(settings, RuntimeEnvironment.getApplication().getResources(), SocialLoginApiType.Foursquare));
	}

	@Test
	public void typesAreLookedUpByValueAndOnlyFoursquareIsOAuth()
	{
		assertSame(SocialLoginApiType.None, SocialLoginApiType.fromValue(0));
		assertSame(SocialLoginApiType.DoStuff, SocialLoginApiType.fromValue(1));
		assertSame(SocialLoginApiType.Foursquare, SocialLoginApiType.fromValue(2));
		// A value with no type gives null rather than throwing.
		assertNull(SocialLoginApiType.fromValue(3));
		assertTrue(SocialLoginApiType.Foursquare.isOAuth());
		assertFalse(SocialLoginApiType.DoStuff.isOAuth());
		assertFalse(SocialLoginApiType.None.isOAuth());
	}

	@Test
	public void factoryMakesTheTaskOfEachTypeAndNothingForNone()
	{
		assertTrue(SocialLoginTaskFactory.create(settings, SocialLoginApiType.DoStuff, null) instanceof DoStuffAuthTask);
		assertTrue(SocialLoginTaskFactory.create(settings, SocialLoginApiType.Foursquare, null) instanceof FoursquareAuthTask);
		// None has no task, so the factory gives null.
		assertNull(SocialLoginTaskFactory.create(settings, SocialLoginApiType.None, null));
	}
}
