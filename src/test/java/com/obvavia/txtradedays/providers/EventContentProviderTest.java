/*
 * Exercises the content provider through the ContentResolver against the sample database of event
 * 4313: every matched path on query, the MIME types, refused URIs, inserts, updates and deletes
 * with their change notifications, batches, and the switch to a favourite event's own database.
 * Each event preference flag adds or removes joins, and so changes both the columns returned and
 * which rows are listed. SQLiteInsert writes test rows straight into the same database file the
 * provider reads. The helpers count, columns, names and value each open a cursor, read it and
 * close it again.
 */
package com.obvavia.txtradedays.providers;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.obvavia.txtradedays.EventApplication;
import com.obvavia.txtradedays.database.DatabaseHelper;
import com.obvavia.txtradedays.util.Preferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EventContentProviderTest
{
	/**
	 * Every URI is this authority plus a path; the batch test uses the same authority without the
	 * scheme.
	 */
	private static final String BASE = "content://com.obvavia.txtradedays/";

	private Context context;
	private ContentResolver resolver;

	@Before
	public void setUp()
	{
		context = RuntimeEnvironment.getApplication();
		resolver = context.getContentResolver();
	}

	/** Every path the provider matches, on the sample event 4313: rows found, and a column its joins bring. */
	@Test
	public void eachPathQueriesItsRows()
	{
		// Each case holds a path, the expected row count and a column that must appear in the
		// result.
		String[][] cases = {
			{ "instances", "1", "Active" }, { "instances/1", "1", "Name" },
			{ "instances/1/menuitems", "6", "Params" }, { "instances/1/menuitems/1", "1", "Params" }, { "instances/1/slidingmenu", "7", "Type" },
			// data type lists: events (one past event hidden), items (custom order), sub items, sponsors, vendors, vendor items, lists
			{ "instances/1/datatype/1/list/1", "3", "TotalFavorites" }, { "instances/1/datatype/2/list/1", "3", "Favorite" },
			{ "instances/1/datatype/3/list/1", "2", "FileName" }, { "instances/1/datatype/4/list/1", "2", "Active" },
			{ "instances/1/datatype/5/list/1", "2", "Active" }, { "instances/1/datatype/6/list/1", "2", "Active" },
			{ "instances/1/datatype/7/list/1", "2", "Rating" }, { "instances/1/datatype/7/list/2", "1", "ListNumber" },
			{ "instances/1/datatype/3/list/1/parenttype/2/parent/1", "2", "ChildID" },
			{ "instances/1/datatype/1/list/1/parenttype/2/parent/1", "1", "ItemID" },
			{ "instances/1/datatype/7/list/2/embeddedtype/1/embeddedin/1", "1", "ChildType" },
			{ "events/1", "1", "Note" }, { "eventswithiteminfo/2", "1", "ItemID" }, { "items/1", "1", "Favorite" },
			{ "sponsors/1", "1", "MapID" }, { "vendors/1", "1", "MapID" }, { "vendoritems/1", "1", "MapID" }, { "subitems/1", "1", "LayerID" },
			{ "lists/1/item/2", "1", "Rating" }, { "links/1/type/1", "1", "Url" }, { "instances/1/locations", "2", "Active" },
			{ "notes/1/parent/1", "1", "Note" }, { "userdata/parent/1/type/1", "1", "Favorite" },
			{ "instances/1/scavengerhunts", "1", "MaxScore" }, { "scavengerhunts/1", "3", "FileName" }, { "scavengerlist/1", "3", "PointValue" },
			{ "scavengeritems/1", "1", "Guid" }, { "settings", "20", "Value" }, { "stories", "2", "Title" }, { "stories/2", "1", "Content" },
			{ "ticker", "1", "Title" }, { "instances/1/feeds/1", "2", "FeedTypeID" }, { "feedtypes/1", "1", "Type" }, { "feedinator", "1", "Url" },
			{ "instances/1/featured", "1", "DataType" }, { "instances/1/ads", "1", "Image" }, { "assets", "1", "Downloaded" },
			{ "instances/1/gametypes", "1", "GameType" }, { "detailcontentcontrols/1/index/1", "2", "Name" },
			{ "instances/1/eventinfo/0", "1", "Description" }, { "instances/1/eventinfo/1", "1", "ParentEventInfoID" },
			{ "mapfiles/grounds", "1", "FileName" }, { "maps/1/layers", "2", "Visible" }, { "maplayers/1/annotations", "1", "LayerID" },
			{ "maps/1/flags", "1", "MapID" }, { "maps/1/search/quilt", "1", "FileName" }, { "instances/1/timeintervals", "2", "EndDate" },
			// time spans: Saturday's events, Sunday's of item 2; the times of event 1 (by both times paths), of event 2 none
			{ "instances/1/timespan/events/1/interval/1", "2", "Favorite" }, { "instances/1/timespan/events/1/interval/2/2/parent/2", "1", "EventID" },
			{ "instances/1/times/1/type/1", "1", "TimeID" }, { "instances/1/timesassociations/1/type/1", "1", "StartDate" },
			{ "instances/1/times/2/type/1", "0", "EndDate" }, { "instances/1/weather", "3", "TempHigh" },
			{ "beacons/1001", "1", "BeaconUUID" }, { "beaconlogs/1/since/0/type/1", "1", "LogTyoe" },
			{ "beacongroups/1/since/0/type/1", "1", "BeaconGroupID" }, { "pushtopics", "1", "Name" } };
		// The row count fails with the path as its message; the column check names both path and
		// column.
		for (String[] c : cases)
		{
			Cursor cursor = resolver.query(Uri.parse(BASE + c[0]), null, null, null, null);
			assertEquals(c[0], Integer.parseInt(c[1]), cursor.getCount());
			assertTrue(c[0] + " has " + c[2], cursor.getColumnIndex(c[2]) >= 0);
			cursor.close();
		}
		// On the sql path, the selection argument is run as raw SQL, and the projection is
		// ignored.
		Cursor sql = resolver.query(Uri.parse(BASE + "sql"), null, "SELECT Name FROM Events WHERE _id = 3", null, null);
		assertTrue(sql.moveToFirst());
		assertEquals("Chili Cook-off", sql.getString(0));
		// settings returns name and value pairs; here one setting is selected by name with a bound
		// argument.
		Cursor setting = resolver.query(Uri.parse(BASE + "settings"), new String[] { "Value" }, "Name = ?", new String[] { "ScavIntroText" }, null);
		assertTrue(setting.moveToFirst());
		assertEquals("Welcome to the TX Trade Days Scavenger Hunt!", setting.getString(0));
	}

	@Test
	public void eachTypedUriHasItsMimeType()
	{
		// List paths expect the dir prefix and single-row paths the item prefix, though a few
		// single ids, such as menuitems/1, are typed as lists.
		String dir = "vnd.android.cursor.dir/vnd.seedlabs.", item = "vnd.android.cursor.item/vnd.seedlabs.";
		String[][] cases = { { "instances/1/ads", dir + "ad" }, { "instances/1/datatype/1/list/1", dir + "event" },
			{ "instances/1/datatype/2/list/1", dir + "item" }, { "instances/1/datatype/3/list/1/parenttype/2/parent/1", dir + "subitem" },
			{ "instances/1/datatype/4/list/1", dir + "sponsor" }, { "instances/1/datatype/5/list/1", dir + "vendor" },
			{ "instances/1/datatype/6/list/1", dir + "vendoritem" }, { "instances/1/datatype/7/list/1", dir + "list" },
			{ "events/1", item + "event" }, { "instances/1/feeds/1", dir + "feed" }, { "instances", dir + "instance" }, { "items/1", item + "item" },
			{ "instances/1/locations", dir + "location" }, { "instances/1/menuitems", dir + "menuitem" }, { "instances/1/menuitems/1", dir + "menuitem" },
			{ "instances/1/slidingmenu", dir + "menuitem" }, { "pushtopics", dir + "pushtopic" }, { "scavengerlist/1", item + "scavenger" },
			{ "sponsors/1", item + "sponsor" }, { "stories", dir + "story" }, { "stories/1", item + "story" }, { "subitems/1", item + "subitem" },
			{ "vendors/1", item + "vendor" }, { "vendoritems/1", item + "vendoritem" } };
		for (String[] c : cases)
			assertEquals(c[0], c[1], resolver.getType(Uri.parse(BASE + c[0])));
	}

	/** URIs matching no path, or a path the operation has no case for, are refused. */
	@Test
	public void unknownUrisAreRefused()
	{
		Uri unknown = Uri.parse(BASE + "nowhere/1");
		ContentValues values = values("Note=x");
		// Ops 0, 2 and 4 use a path nothing matches; the others use real paths that lack a case
		// for that operation.
		for (int op = 0; op < 8; op++)
		{
			try
			{
				switch (op)
				{
				case 0: resolver.query(unknown, null, null, null, null); break;
				case 1: resolver.query(Uri.parse(BASE + "userdatatotals"), null, null, null, null); break;
				case 2: resolver.getType(unknown); break;
				case 3: resolver.getType(Uri.parse(BASE + "instances/1")); break;
				case 4: resolver.insert(unknown, values); break;
				case 5: resolver.insert(Uri.parse(BASE + "settings"), values); break;
				case 6: resolver.update(Uri.parse(BASE + "instances/1/ads"), values, null, null); break;
				default: resolver.delete(Uri.parse(BASE + "assets/1"), null, null);
				}
				fail("operation " + op + " accepted");
			}
			catch (IllegalArgumentException expected)
			{
				// Both kinds of refusal are the same IllegalArgumentException, with a message
				// starting "Unknown URI".
				assertTrue(expected.getMessage().startsWith("Unknown URI"));
			}
		}
	}

	@Test
	public void writesChangeRowsAndNotifyObservers()
	{
		ShadowContentResolver shadow = shadowOf(resolver);
		// Each row is a path and its values as "column=value" pairs joined by "&".
		String[][] inserts = { { "beaconlogs/1/since/0/type/1", "BeaconID=1&CreatedAt=5&LogTyoe=2" }, { "notes/1/parent/2", "ParentID=2&ParentType=1&Note=Gate B" },
			{ "scavengerlist/1", "GameID=1&Name=Ring the Bell&PointValue=5" }, { "scavengeritems/1", "ScavengerItemID=1&CreatedAt=9" }, { "stories/1", "FeedID=2&Title=New" },
			{ "maps/1/flags", "MapID=1&Name=Tent" }, { "userdata/parent/2/type/1", "ParentID=2&ParentType=1&Favorite=1" },
			{ "userdatatotals", "ParentID=2&ParentType=1&TotalVotes=3" }, { "instances/1/weather", "InstanceID=1&Day=3&Summary=Windy" } };
		for (String[] c : inserts)
		{
			Uri row = resolver.insert(Uri.parse(BASE + c[0]), values(c[1]));
			// The returned URI is the request path with the new row id appended, and that same URI
			// is the last one notified.
			assertEquals(BASE + c[0], row.toString().substring(0, row.toString().lastIndexOf('/')));
			assertTrue(ContentUris.parseId(row) > 0);
			assertEquals(row, lastNotified(shadow));
		}
		// One more row than the sample has: weather goes from 3 to 4, flags from 1 to 2,
		// scavengerlist from 3 to 4.
		assertEquals(4, count("instances/1/weather"));
		assertEquals(2, count("maps/1/flags"));
		assertEquals(4, count("scavengerlist/1"));

		// uri, values, selection, its argument, rows changed
		String[][] updates = { { "notes/1/parent/1", "Note=Shade", "_id = ?", "1", "1" }, { "scavengeritems/1", "Completed=1", "GameID = ?", "1", "4" },
			{ "maps/1/flags", "Name=Car", "Name = ?", "My car", "1" }, { "maplayers/2", "Visible=0", null, null, "1" },
			{ "userdata/parent/1/type/1", "Rating=5", null, null, "1" }, { "userdatatotals", "TotalVotes=21", "ParentID = ?", "1", "1" },
			{ "assets/1", "Downloaded=1", "Downloaded = ?", "0", "1" } };
		for (String[] c : updates)
		{
			// A null argument in the table means no selection arguments at all, not one null
			// argument.
			assertEquals(c[0], Integer.parseInt(c[4]), resolver.update(Uri.parse(BASE + c[0]), values(c[1]), c[2], c[3] == null ? null : new String[] { c[3] }));
			// Updates notify the request URI itself, not a row URI.
			assertEquals(Uri.parse(BASE + c[0]), lastNotified(shadow));
		}
		// maplayers/2 with no selection changed only layer 2, so the id in the path chooses the
		// row.
		assertEquals("0", value("maps/1/layers", "Visible", "_id = 2"));
		assertEquals("1", value("maps/1/layers", "Visible", "_id = 1"));
		assertEquals("Shade", value("notes/1/parent/1", "Note", null));

		// Raw SQL runs without notifying
		int notified = shadow.getNotifiedUris().size();
		// The statement goes in under the key "sql"; the update reports 1 whatever the statement
		// affects.
		assertEquals(1, resolver.update(Uri.parse(BASE + "sql"), values("sql=DELETE FROM Ads"), null, null));
		assertEquals(notified, shadow.getNotifiedUris().size());
		assertEquals(0, count("instances/1/ads"));

		String[][] deletes = { { "notes/1/parent/1", "_id = ?", "1" }, { "scavengerlist/1", "Name = ?", "Ring the Bell" }, { "stories/2", "_id = ?", "2" },
			{ "maps/1/flags", "Name = ?", "Tent" }, { "userdata/parent/1/type/1", null, null }, { "userdatatotals", "ParentID = ?", "2" },
			{ "instances/1/weather", "Day = ?", "3" } };
		for (String[] c : deletes)
		{
			assertEquals(c[0], 1, resolver.delete(Uri.parse(BASE + c[0]), c[1], c[2] == null ? null : new String[] { c[2] }));
			assertEquals(Uri.parse(BASE + c[0]), lastNotified(shadow));
		}
		// The delete on parent 1 left the parent 2 row added by the inserts.
		assertEquals(1, count("userdata/parent/2/type/1"));
		// Deleting day 3 takes weather back to the three sample rows.
		assertEquals(3, count("instances/1/weather"));
	}

	@Test
	public void aBatchKeepsGoingPastAFailedOperation() throws Exception
	{
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		ops.add(ContentProviderOperation.newInsert(Uri.parse(BASE + "notes/1/parent/1")).withValues(values("ParentID=1&ParentType=1&Note=Hat")).build());
		ops.add(ContentProviderOperation.newInsert(Uri.parse(BASE + "notes/1/parent/1")).withValues(values("NoSuchColumn=1")).build());
		ops.add(ContentProviderOperation.newUpdate(Uri.parse(BASE + "userdata/parent/1/type/1")).withValues(values("Vote=1")).build());
		// The second insert names a column that does not exist; its result is null, and the
		// operations around it still apply.
		ContentProviderResult[] results = resolver.applyBatch("com.obvavia.txtradedays", ops);
		assertTrue(ContentUris.parseId(results[0].uri) > 0);
		assertNull(results[1]);
		assertEquals(Integer.valueOf(1), results[2].count);
		// Two notes: the sample note plus Hat.
		assertEquals(2, count("notes/1/parent/1"));
		assertEquals("1", value("userdata/parent/1/type/1", "Vote", null));
	}

	@Test
	public void aFavoriteEventIsReadFromItsOwnDatabase()
	{
		// While a favourite event code is stored, the provider reads and writes that event's
		// database, here 5000.sqlite, which starts with no instances.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(Preferences.FAVORITE_EVENT_CODE, "5000").commit();
		assertEquals(0, count("instances"));
		resolver.insert(Uri.parse(BASE + "notes/1/parent/1"), values("ParentID=1&ParentType=1&Note=Favorite note"));
		assertTrue(context.getDatabasePath("5000.sqlite").exists());
		assertEquals("Favorite note", value("notes/1/parent/1", "Note", null));

		// Removing the code switches back to the sample database, named after the event code and
		// the selected index.
		PreferenceManager.getDefaultSharedPreferences(context).edit().remove(Preferences.FAVORITE_EVENT_CODE).commit();
		assertEquals(1, count("instances"));
		assertEquals("Bring sunscreen.", value("notes/1/parent/1", "Note", null));
		assertTrue(context.getDatabasePath("4313_" + EventApplication.getSelectedIndex() + ".sqlite").exists());
	}

	/** The event's flags add the user data, totals, notes, item info and custom order joins, or leave them out. */
	@Test
	public void flagsDecideTheJoins()
	{
		String events = "instances/1/datatype/1/list/1";
		// With the default flags: three events, user data and totals joined, notes joined and
		// items sorted by a custom order.
		assertEquals(3, count(events));
		assertTrue(columns(events).containsAll(Arrays.asList("Favorite", "TotalFavorites")));
		assertTrue(columns("events/1").contains("Note"));
		// The first item when sorting by SortOrders.SortOrder shows that the sort order join is in
		// the query.
		assertEquals("Hill Country Crafts", value("instances/1/datatype/2/list/1", "Items.Name", null, "SortOrders.SortOrder"));
		assertTrue(columns("instances/1/datatype/2/list/1").contains("SortOrder"));

		Preferences.getInstance(context).edit().putBoolean("EventFavoritesEnabled", false).putBoolean("EventUseNotes", false)
				.putBoolean("EventUseItemInfo", true).putInt("ItemSortType", 0).commit();
		assertFalse(columns(events).contains("Favorite"));
		assertFalse(columns(events).contains("TotalFavorites"));
		assertFalse(columns("events/1").contains("Note"));
		assertFalse(columns("instances/1/datatype/2/list/1").contains("SortOrder"));
		// With item info only the events that have an item are listed, with the item's columns
		assertEquals(2, count(events));
		assertTrue(columns(events).contains("ItemID"));

		// Totals (EventTotalFavoritesEnabled stays on) come back with any user data flag
		Preferences.getInstance(context).edit().putBoolean("EventRatingsEnabled", true).commit();
		// TotalFavorites stays hidden until some user data flag is on again, even though its own
		// flag never went off.
		assertTrue(columns(events).containsAll(Arrays.asList("Rating", "TotalFavorites")));
	}

	@Test
	public void listsForAParentKeepOnlyThatParentsRows()
	{
		SQLiteInsert db = new SQLiteInsert();
		db.insert("VendorItems", "_id=3&InstanceID=1&DataTypeIndex=1&Name=Baby Quilt");
		// Links vendor item 3 to parent type 5, id 1, and makes item 3 a participant of event 1.
		db.insert("Associations", "ParentID=1&ParentType=5&ChildID=3&ChildType=6");
		db.insert("Participants", "EventID=1&ItemID=3");
		db.close();
		assertEquals(3, count("instances/1/datatype/6/list/1"));
		// The list for parent 1 holds the sample's linked item plus vendor item 3, out of three
		// vendor items in all.
		assertEquals(2, count("instances/1/datatype/6/list/1/parenttype/5/parent/1"));
		assertEquals("Brisket Plate", value("instances/1/datatype/6/list/1/parenttype/5/parent/2", "VendorItems.Name", null));
		// The Participants row lists event 1 under item 3.
		assertEquals("Opening Ceremony", value("instances/1/datatype/1/list/1/parenttype/2/parent/3", "Events.Name", null));
		// A parent with no links gives an empty list, not all rows.
		assertEquals(0, count("instances/1/datatype/1/list/1/parenttype/2/parent/9"));
	}

	@Test
	public void pastEventsAreHiddenWhenHidePastEventsIsOne()
	{
		long now = System.currentTimeMillis() / 1000;
		SQLiteInsert db = new SQLiteInsert();
		// StartDate is in seconds; the provider compares it with the current time.
		db.insert("Events", "LocationID=1&DataTypeIndex=1&Name=Tomorrow&StartDate=" + (now + 86400));
		db.insert("Events", "LocationID=1&DataTypeIndex=1&Name=Two hours ago&StartDate=" + (now - 7200));
		db.insert("Events", "LocationID=1&DataTypeIndex=1&Name=Two days ago&StartDate=" + (now - 2 * 86400));
		db.close();
		List<String> shown = names("instances/1/datatype/1/list/1");
		assertTrue(shown.containsAll(Arrays.asList("Tomorrow", "Two hours ago")));
		assertFalse(shown.contains("Two days ago"));
		// Four sample events with one hidden, plus two of the new ones: events two hours old still
		// show and those two days old do not.
		assertEquals(5, shown.size());

		Preferences.getInstance(context).edit().putInt("HidePastEvents", 0).commit();
		// With HidePastEvents at 0, all seven events are listed.
		assertEquals(7, count("instances/1/datatype/1/list/1"));
	}

	/** Own rows go straight into the event's database, values bound as parameters. */
	private class SQLiteInsert
	{
		/**
		 * Opens the same file the provider reads, 4313 with the selected index, so rows written
		 * here show up in queries.
		 */
		private final DatabaseHelper helper = new DatabaseHelper(context, "4313", EventApplication.getSelectedIndex());

		void insert(String table, String row)
		{
			// insertOrThrow makes a failed insert fail the test, instead of returning -1.
			helper.getWritableDatabase().insertOrThrow(table, null, values(row));
		}

		void close()
		{
			helper.close();
		}
	}

	/**
	 * Splits on "&", then at the first "=" only, so a value may hold further "=" signs; values are
	 * stored as strings, and a pair without "=" throws.
	 */
	private static ContentValues values(String pairs)
	{
		ContentValues values = new ContentValues();
		for (String pair : pairs.split("&"))
			values.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
		return values;
	}

	private int count(String path)
	{
		Cursor cursor = resolver.query(Uri.parse(BASE + path), null, null, null, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	private List<String> columns(String path)
	{
		Cursor cursor = resolver.query(Uri.parse(BASE + path), null, null, null, null);
		List<String> columns = Arrays.asList(cursor.getColumnNames());
		cursor.close();
		return columns;
	}

	private List<String> names(String path)
	{
		Cursor cursor = resolver.query(Uri.parse(BASE + path), new String[] { "Events.Name" }, null, null, null);
		List<String> names = new ArrayList<String>();
		while (cursor.moveToNext())
			names.add(cursor.getString(0));
		cursor.close();
		return names;
	}

	private String value(String path, String column, String selection)
	{
		return value(path, column, selection, null);
	}

	/**
	 * Reads the first row only; a query with no rows fails with the path as its message. The sort
	 * order decides which row comes first.
	 */
	private String value(String path, String column, String selection, String sortOrder)
	{
		Cursor cursor = resolver.query(Uri.parse(BASE + path), new String[] { column }, selection, null, sortOrder);
		assertTrue(path, cursor.moveToFirst());
		String value = cursor.getString(0);
		cursor.close();
		return value;
	}

	/**
	 * The last notified URI, so it must be read straight after the write it belongs to.
	 */
	private static Uri lastNotified(ShadowContentResolver shadow)
	{
		List<ShadowContentResolver.NotifiedUri> notified = shadow.getNotifiedUris();
		return notified.get(notified.size() - 1).uri;
	}
}
