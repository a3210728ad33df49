/*
 * Tests the info screen in both of its forms. On a first visit it offers Start, which opens
 * registration with type 0 and finishes the screen. Once the screen is destroyed, the first_time
 * flag is false. After registering it shows the prize URL and the registered details, and a change
 * button opens registration with type 1 while the screen stays open. Recreating the screen must
 * not show the info twice.
 */
package com.obvavia.txtradedays.scavengerhunt;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ScavHuntInfoActivityTest extends HuntTestBase {

	@Test
	public void firstVisitStartsRegistrationLaterVisitsChangeItAndLeavingClearsTheFirstTimeFlag() throws Exception {
		ActivityController<ScavHuntInfoActivity> first = start(ScavHuntInfoActivity.class, new Intent());
		assertContains("Welcome to the TX Trade Days Scavenger Hunt!|Prizes|Rules|Privacy Policy|Start|", texts(first.get()));
		tap(root(first.get()), "Start");
		Intent register = nextStarted();
		assertEquals(".scavengerhunt.ScavHuntRegisterActivity", component(register));
		assertEquals(0, register.getIntExtra("com.obvavia.scavhunt.registration_type", -1));
		assertTrue(first.get().isFinishing());
		// The screen is taken through pause, stop and destroy before the flag is read. True is the
		// default, so a missing key fails the check.
		first.pause().stop().destroy();
		assertFalse(settings.getBoolean("com.obvavia.scavhunt.first_time", true));

		register("Ann Lee", "ann@example.com", "555-0100");
		settings.edit().putString("ScavPrizesURL", "https://example.com/prizes").commit();
		Activity later = start(ScavHuntInfoActivity.class, new Intent()).get();
		// The email and phone share one text view, joined by a newline.
		assertContains("Prizes|https://example.com/prizes|Rules|Privacy Policy|Registered as|Ann Lee|ann@example.com\n555-0100|Change registration info|", texts(later));
		tap(root(later), "Change registration info");
		assertEquals(1, nextStarted().getIntExtra("com.obvavia.scavhunt.registration_type", -1));
		assertFalse(later.isFinishing());
	}

	@Test
	public void recreationShowsTheInfoOnce() throws Exception {
		ActivityController<ScavHuntInfoActivity> controller = start(ScavHuntInfoActivity.class, new Intent());
		controller.recreate();
		idle();
		// Counts matches by splitting with limit -1, so exactly one 'Privacy Policy' gives two
		// pieces.
		assertEquals(1, texts(controller.get()).split("Privacy Policy", -1).length - 1);
	}
}
