/*
 * Tests the hunt home screen. It shows the submit button, the score line and a progress bar, then
 * one row per task, with the logo and a map only for hunts that have them. A hunt's own units and
 * the ScavTaskNumbering preference change how rows read, and cell marks completed rows. Data
 * changed while the screen is paused must show after resume, recreation must show the hunt again,
 * and a hunt with no tasks shows a toast and closes.
 */
package com.obvavia.txtradedays.scavengerhunt;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.obvavia.txtradedays.R;
import com.obvavia.txtradedays.ctcontrols.widgets.ProgressBarView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScavHuntHomeActivityTest extends HuntTestBase {

	private static String cell(ListView list, int position) {
		// A row's texts, plus 'done' when its child with id 1 is visible, for example 'Wave|1
		// star|done'.
		return texts(list.getChildAt(position)) + (list.getChildAt(position).findViewById(1).getVisibility() == View.VISIBLE ? "done" : "");
	}

	@Test
	public void showsTheScoreTheNumberedTasksTheLogoAndMapOfTheSampleHunt() throws Exception {
		ScavengerHuntManager.getInstance(context).addScavengerScore(1, 5);
		Activity home = start(ScavHuntHomeActivity.class, new Intent().putExtra("com.obvavia.scavHuntId", 1)).get();
		// Waits until the last task and the map are on screen, because the rows load in the
		// background.
		await(() -> texts(home).contains("Taste the Chili|15 points|Hunt map|"));
		assertContains("Submit score|Score: 5 of 30|1|Find the Giant Boot|5 points|2|Photo with a Longhorn|10 points|3|Taste the Chili|15 points|Hunt map|", texts(home));
		ViewGroup bar = find(root(home), ProgressBarView.class, null);
		// The fill is the score's share of the bar's width with integer division: 5 of 30 gives a
		// sixth of the width.
		assertEquals(bar.getWidth() * 5 / 30, bar.getChildAt(0).getWidth());
		assertTrue(find(root(home), com.obvavia.txtradedays.ctcontrols.widgets.DialogImageView.class, null).getDrawable() != null);

		shadowOf(home).clickMenuItem(R.id.scavhunt_info_action_item);
		assertEquals(".scavengerhunt.ScavHuntInfoActivity", component(nextStarted()));
	}

	@Test
	public void ownHuntUsesItsUnitsMarksCompletedTasksAndRefreshesOnReturnFromATask() throws Exception {
		// Units 'star' and 'stars' with a maximum of 3; Wave is stored completed and Sing is not.
		int porch = hunt("Porch Hunt", "star", "stars", 3, new Object[] {"Wave", 1, "W", 1, 0, 1}, new Object[] {"Sing", 2, "S", 1, 0, 0});
		// A value of 0 drops the task numbers, so rows start with the task name.
		settings.edit().putInt("ScavTaskNumbering", 0).commit();
		ActivityController<ScavHuntHomeActivity> controller = start(ScavHuntHomeActivity.class, new Intent().putExtra("com.obvavia.scavHuntId", porch));
		Activity home = controller.get();
		ListView list = find(root(home), ListView.class, null);
		await(() -> texts(home).contains("Wave"));
		// Sing comes first even though Wave was added first, and 2 takes the plural unit.
		assertEquals("Sing|2 stars|", cell(list, 0));
		assertEquals("Wave|1 star|done", cell(list, 1));
		// This hunt has no map, so no map row is shown.
		assertFalse(texts(home).contains("Hunt map"));

		tapRow(home, 0);
		assertEquals(".scavengerhunt.ScavHuntDetailActivity", component(nextStarted()));

		// The row and the score are changed while the screen is paused; the resume must reload
		// both.
		controller.pause();
		db.execSQL("UPDATE ScavengerItems SET Completed = 1 WHERE Name = ?", new Object[] {"Sing"});
		ScavengerHuntManager.getInstance(context).addScavengerScore(porch, 2);
		controller.resume();
		// The list is found again, because the reload may replace its rows.
		await(() -> cell(find(root(home), ListView.class, null), 0).endsWith("done"));
		assertEquals("Sing|2 stars|done", cell(find(root(home), ListView.class, null), 0));
		assertContains("Score: 2 of 3|", texts(home));
	}

	@Test
	public void showsTheHuntAgainAfterRecreation() throws Exception {
		ActivityController<ScavHuntHomeActivity> controller = start(ScavHuntHomeActivity.class, new Intent().putExtra("com.obvavia.scavHuntId", 1));
		await(() -> texts(controller.get()).contains("Hunt map"));
		controller.recreate();
		await(() -> texts(controller.get()).contains("Hunt map"));
		assertContains("Score: 0 of 30|", texts(controller.get()));
	}

	@Test
	public void aHuntWithoutTasksSaysSoAndCloses() throws Exception {
		// Passing no task arrays creates a hunt with no tasks.
		int empty = hunt("Empty Hunt", null, null, 0);
		Activity home = start(ScavHuntHomeActivity.class, new Intent().putExtra("com.obvavia.scavHuntId", empty)).get();
		// await stops as soon as the screen is finishing; the assertion then catches a timeout.
		await(home::isFinishing);
		assertTrue(home.isFinishing());
		assertEquals("No ScavengerItems found for this scavenger hunt.", ShadowToast.getTextOfLatestToast());
	}
}
