/*
 * Checks how the scavenger hunt is entered from the menu and how scores are submitted, using
 * HuntTestBase's settings, started-intent and form-row helpers. The menu test moves one state at a
 * time and checks the screen chosen at each step: first visit, then registration pending, then
 * register-later, then a registered user with a hunt added. Submitting covers an unregistered
 * user, a successful post, lost connectivity and a form that refuses the post.
 */
package com.obvavia.txtradedays.scavengerhunt;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ScavengerHuntManagerTest extends HuntTestBase {

	@Test
	public void launchFromTheMenuPicksTheScreenByFirstVisitRegistrationAndHuntCount() throws Exception {
		Activity menu = Robolectric.buildActivity(Activity.class).setup().get();
		launchFromMenu(menu);
		assertEquals(".scavengerhunt.ScavHuntInfoActivity", component(nextStarted()));

		// Clearing first_time moves past the info screen; type 0 is the first register screen.
		settings.edit().putBoolean("com.obvavia.scavhunt.first_time", false).commit();
		launchFromMenu(menu);
		Intent register = nextStarted();
		assertEquals(".scavengerhunt.ScavHuntRegisterActivity", component(register));
		assertEquals(0, register.getIntExtra("com.obvavia.scavhunt.registration_type", -1));

		// Choosing Later is enough to reach hunt 1's home without registering.
		ScavengerHuntManager.getInstance(context).setRegisterLater(true);
		launchFromMenu(menu);
		Intent home = nextStarted();
		assertEquals(".scavengerhunt.ScavHuntHomeActivity", component(home));
		assertEquals(1, home.getIntExtra("com.obvavia.scavHuntId", 0));

		// With a registered user and an added hunt, the menu opens the game selector instead of a
		// hunt's home.
		hunt("Porch Hunt", null, null, 3);
		register("Ann", "ann@example.com", "");
		launchFromMenu(menu);
		assertEquals(".scavengerhunt.ScavHuntGameSelectorActivity", component(nextStarted()));
	}

	@Test
	public void submittingTheScorePostsItOnlineSaysNoConnectionOfflineAndAsksTheUnregisteredToRegister() throws Exception {
		Activity home = start(ScavHuntHomeActivity.class, new Intent().putExtra("com.obvavia.scavHuntId", 1)).get();
		tap(root(home), "Submit score");
		Intent register = nextStarted();
		assertEquals(".scavengerhunt.ScavHuntRegisterActivity", component(register));
		// An unregistered user is sent to the type 2 register screen, and nothing is posted yet.
		assertEquals(2, register.getIntExtra("com.obvavia.scavhunt.registration_type", -1));
		assertEquals("", formRows());

		register("Ann Lee", "ann@example.com", "555-0100");
		ScavengerHuntManager.getInstance(context).addScavengerScore(1, 15);
		tap(root(home), "Submit score");
		await(() -> dialog() != null && texts(dialog()).contains("Score Submitted"));
		assertEquals("Score Submitted|Your score has been submitted!|OK|", texts(dialog()));
		assertEquals("key\tTX Trade Days\tdevice-1\tAnn Lee\tann@example.com\t555-0100\t15\n", formRows());

		// With no active network, the next submit shows No connection and starts no screen.
		shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		tap(dialog(), "OK");
		tap(root(home), "Submit score");
		assertEquals("No connection|No internet connection found|OK|", texts(dialog()));
		assertNull(nextStarted());
	}

	@Test
	public void aScoreTheFormRefusesIsNotReportedAsSubmitted() throws Exception {
		// Replacing formResponse with missing in the form URL makes the post fail, which must give
		// the Error dialog rather than Score Submitted.
		settings.edit().putString("ScavGDocURL", formUrl().replace("formResponse", "missing")).commit();
		register("Ann Lee", "ann@example.com", "");
		tap(root(start(ScavHuntHomeActivity.class, new Intent().putExtra("com.obvavia.scavHuntId", 1)).get()), "Submit score");
		await(() -> dialog() != null);
		assertEquals("Error|Your score could not be submitted.|OK|", texts(dialog()));
	}
}
