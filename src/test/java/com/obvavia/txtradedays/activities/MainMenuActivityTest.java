/*
 * Tests MainMenuActivity with four extra menu rows written into the event's database before the
 * activity starts. cells renders every adapter position of the menu list into a MenuCell, and
 * texts reads each cell's label. The tests compare the visible menu names in order and check which
 * screen or intent each row opens, both in the launcher list and in a ContentFragment placed in
 * the content frame.
 */
package com.obvavia.txtradedays.activities;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obvavia.txtradedays.EventApplication;
import com.obvavia.txtradedays.controllers.WeatherPopup;
import com.obvavia.txtradedays.ctcontrols.menu.MenuCell;
import com.obvavia.txtradedays.database.DatabaseHelper;
import com.obvavia.txtradedays.fragments.ContentFragment;
import com.obvavia.txtradedays.scavengerhunt.ScavHuntInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainMenuActivityTest
{
	private MainMenuActivity activity;

	@Before
	public void setUp()
	{
		Context context = RuntimeEnvironment.getApplication();
		// Own rows beside the sample's: one of this instance, one of another, an inactive one, a nested submenu
		DatabaseHelper helper = new DatabaseHelper(context, EventApplication.getEventCode(), EventApplication.getSelectedIndex());
		// Columns in order: InstanceID, ParentMenuItemID, Name, Type, Params, Active; the first
		// row's Params carry a url-encoded url.
		Object[][] rows = { { 1, 0, "Vendor Map", 1, "url=https%3A%2F%2Fexample.com%2Fmap%3Fa%3D1", 1 }, { 2, 0, "Other Show", 5, "", 1 },
				{ 0, 0, "Retired", 5, "", 0 }, { 0, 1, "Nested Menu", 12, "", 1 } };
		for (Object[] row : rows)
		{
			ContentValues values = new ContentValues();
			values.put("InstanceID", (Integer) row[0]);
			values.put("ParentMenuItemID", (Integer) row[1]);
			values.put("Name", (String) row[2]);
			values.put("Type", (Integer) row[3]);
			values.put("Params", (String) row[4]);
			values.put("Active", (Integer) row[5]);
			// All four rows share SortOrder 3; the launcher list shows Vendor Map between
			// Scavenger Hunt and Settings.
			values.put("SortOrder", 3);
			helper.getWritableDatabase().insert("MenuItems", null, values);
		}
		helper.close();
		// The activity is recreated once after setup, so the screen under test is the second
		// instance.
		activity = Robolectric.buildActivity(MainMenuActivity.class).setup().recreate().get();
	}

	@Test
	public void launcherShowsTheMenuAndItsRowsOpenTheirScreens()
	{
		List<MenuCell> cells = cells();
		// Of the four rows, only Vendor Map shows: Other Show has another InstanceID, Retired has
		// Active 0, and Nested Menu has a parent.
		assertEquals(Arrays.asList("Container Showcase", "Intro Video", "Radio", "Scavenger Hunt", "Vendor Map", "Settings", "Weather"), texts(cells));

		// Each click goes to the cell's first child, and the started intent is taken off the queue
		// after every click so that intents do not pile up.
		cells.get(0).getChildAt(0).performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(CTContainerTestActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("Container Showcase", started.getStringExtra("com.seedlabs.title"));

		cells.get(1).getChildAt(0).performClick();
		started = shadowOf(activity).getNextStartedActivity();
		assertEquals(RawMediaPlayerActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("Intro Video", started.getStringExtra("com.seedlabs.title"));

		cells.get(2).getChildAt(0).performClick();
		started = shadowOf(activity).getNextStartedActivity();
		assertEquals(RadioCT.class.getName(), started.getComponent().getClassName());
		assertEquals("Radio", started.getStringExtra("com.seedlabs.title"));

		cells.get(3).getChildAt(0).performClick();
		started = shadowOf(activity).getNextStartedActivity();
		assertEquals(ScavHuntInfoActivity.class.getName(), started.getComponent().getClassName());

		cells.get(4).getChildAt(0).performClick();
		started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		// The url from Params comes back decoded as the intent's data.
		assertEquals("https://example.com/map?a=1", started.getDataString());

		cells.get(5).getChildAt(0).performClick();
		assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		cells.get(6).getChildAt(0).performClick();
		// The weather row adds a fragment instead of starting an activity; pending transactions
		// are run so that it can be found by tag.
		activity.getSupportFragmentManager().executePendingTransactions();
		assertTrue(activity.getSupportFragmentManager().findFragmentByTag("weather") instanceof WeatherPopup);
	}

	@Test
	public void aSlidingMenuListsItsInstancesRowsWithSubmenuRowsButNotNestedMenus()
	{
		// Replacing the content frame puts the fragment's list where cells looks for it.
		activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new ContentFragment(28, false)).commit();
		activity.getSupportFragmentManager().executePendingTransactions();
		// This list has Trade Days Website, and neither Vendor Map nor Nested Menu.
		assertEquals(Arrays.asList("Container Showcase", "Trade Days Website", "Intro Video", "Radio", "Scavenger Hunt", "Settings", "Weather"), texts(cells()));
	}

	private List<MenuCell> cells()
	{
		// The fragment's list, inside the frame the support library wraps fragment views in
		ListView list = (ListView) ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		ListAdapter adapter = list.getAdapter();
		List<MenuCell> cells = new ArrayList<MenuCell>();
		for (int i = 0; i < adapter.getCount(); i++)
			cells.add((MenuCell) adapter.getView(i, null, list));
		return cells;
	}

	private static List<String> texts(List<MenuCell> cells)
	{
		List<String> texts = new ArrayList<String>();
		for (MenuCell cell : cells)
		{
			ViewGroup container = (ViewGroup) cell.getChildAt(0);
			// The label is the third child of the cell's first child.
			texts.add(((TextView) container.getChildAt(2)).getText().toString());
		}
		return texts;
	}
}
