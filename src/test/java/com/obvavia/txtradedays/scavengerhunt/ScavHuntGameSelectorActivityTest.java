/*
 * Tests the hunt selector. It lists each hunt by name with its score over its maximum, grouping
 * digits by thousands, and a tap opens the hunt home with that hunt's id. Recreating the screen
 * must still list each hunt only once.
 */
package com.obvavia.txtradedays.scavengerhunt;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;

public class ScavHuntGameSelectorActivityTest extends HuntTestBase {

	@Test
	public void listsEachHuntWithScoreOfMaxAndATapOpensThatHunt() throws Exception {
		int porch = hunt("Porch Hunt", null, null, 1200, new Object[] {"Wave", 2, "W", 1, 0, 0});
		ScavengerHuntManager.getInstance(context).addScavengerScore(1, 5);
		ScavengerHuntManager.getInstance(context).addScavengerScore(porch, 1000);
		Activity selector = start(ScavHuntGameSelectorActivity.class, new Intent()).get();
		await(() -> texts(selector).contains("Porch Hunt"));
		// The sample hunt shows 5 of 30, and the added hunt shows 1000 of 1200 with grouping
		// commas.
		assertContains("Trade Days Hunt|5/30|Porch Hunt|1,000/1,200|", texts(selector));

		tap(root(selector), "Porch Hunt");
		Intent home = nextStarted();
		assertEquals(".scavengerhunt.ScavHuntHomeActivity", component(home));
		assertEquals(porch, home.getIntExtra("com.obvavia.scavHuntId", 0));
	}

	@Test
	public void recreationListsEachHuntOnce() throws Exception {
		ActivityController<ScavHuntGameSelectorActivity> controller = start(ScavHuntGameSelectorActivity.class, new Intent());
		await(() -> texts(controller.get()).contains("Trade Days Hunt"));
		controller.recreate();
		await(() -> texts(controller.get()).contains("Trade Days Hunt"));
		// split with limit -1 keeps trailing empty pieces, so the piece count minus one is the
		// number of matches: one match gives two pieces.
		assertEquals(1, texts(controller.get()).split("Trade Days Hunt", -1).length - 1);
	}
}
