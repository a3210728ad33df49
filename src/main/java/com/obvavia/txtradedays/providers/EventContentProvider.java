/*
 * Serves each event's SQLite data to the rest of the app through Android's ContentResolver. Each
 * request URI is matched to a ContentUriType, and that type selects a hand-built FROM clause and
 * WHERE clause, or a fixed target table for writes. Before touching data, query, insert, delete,
 * update and applyBatch all work out the database file name from the current event code and the
 * application's selected index. When that name differs from the open helper's, they replace the
 * shared DatabaseHelper, so every call follows the event the user has switched to. Query cases
 * read ids from fixed positions in the URI path and check Preferences flags to decide which
 * optional tables to join (user data, totals, notes, map data). Writes notify observers of the
 * affected URI, and query registers its returned cursors on the request URI.
 */
package com.obvavia.txtradedays.providers;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.obvavia.txtradedays.EventApplication;
import com.obvavia.txtradedays.R;
import com.obvavia.txtradedays.database.DatabaseHelper;
import com.obvavia.txtradedays.enums.ContentType;
import com.obvavia.txtradedays.enums.EntityAction;
import com.obvavia.txtradedays.enums.DataTypeSettings;
import com.obvavia.txtradedays.enums.ItemFlag;
import com.obvavia.txtradedays.enums.ContentUriType;
import com.obvavia.txtradedays.enums.UserDataFlag;
import com.obvavia.txtradedays.util.Logger;
import com.obvavia.txtradedays.util.Preferences;
import com.obvavia.txtradedays.util.DisplayUtils;
import com.obvavia.txtradedays.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

/**
 * The framework creates the provider and calls onCreate before routing any request. uriMatcher and
 * dbHelper are set there and read by every other method. query, insert, delete and update are
 * synchronized, so two of them never swap or use dbHelper at the same time.
 */
public class EventContentProvider extends ContentProvider
{
	// Identify the class when writing to the Log Cat
	private static final String logTag = Logger.getLogTag(EventContentProvider.class);

	// The uri matcher which matches inbound Uri's to their respective
	// ContentUriTypes
	private UriMatcher uriMatcher;

	// Instance of the helper for this contentProvider
	private DatabaseHelper dbHelper;

	/**
	 * This method sets up The URI Matcher to be used to match inbound URI's to
	 * their respective ContentUriTypes
	 * 
	 * @return Created uriMatcher
	 */
	private UriMatcher buildUriMatcher(Resources resources)
	{
		// NO_MATCH is the code match returns for any path not registered below; every request
		// converts the matched code back to a ContentUriType with fromCode before switching on it.
		UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
		// Every pattern is registered under this one authority, so a URI with any other authority
		// matches none of them.
		String authority = "com.obvavia.txtradedays";

		// Path patterns come from string resources, so editing a resource path changes which URIs
		// reach each case. The codes are enum ordinals, which makes them valid only for the
		// ContentUriType order in this build.
		matcher.addURI(authority, resources.getString(R.string.ads_path), ContentUriType.Ads.ordinal());
		matcher.addURI(authority, resources.getString(R.string.assets_path), ContentUriType.Assets.ordinal());
		matcher.addURI(authority, resources.getString(R.string.asset_path), ContentUriType.Asset.ordinal());
		matcher.addURI(authority, resources.getString(R.string.beacon_path), ContentUriType.Beacon.ordinal());
		matcher.addURI(authority, resources.getString(R.string.beacon_groups_path), ContentUriType.BeaconLogsGroups.ordinal());
		matcher.addURI(authority, resources.getString(R.string.beacon_logs_path), ContentUriType.BeaconLogs.ordinal());
		matcher.addURI(authority, resources.getString(R.string.data_type_list_path), ContentUriType.DataTypeList.ordinal());
		matcher.addURI(authority, resources.getString(R.string.data_type_list_for_parent_path), ContentUriType.DataTypeListForParent.ordinal());
		matcher.addURI(authority, resources.getString(R.string.data_type_embedded_list_path), ContentUriType.DataTypeListEmbedded.ordinal());
		matcher.addURI(authority, resources.getString(R.string.detail_content_controls_path), ContentUriType.DetailContentControls.ordinal());
		matcher.addURI(authority, resources.getString(R.string.event_info_path), ContentUriType.EventInfo.ordinal());
		matcher.addURI(authority, resources.getString(R.string.event_path), ContentUriType.Event.ordinal());
		matcher.addURI(authority, resources.getString(R.string.event_w_item_info_path), ContentUriType.EventWithItemInfo.ordinal());
		matcher.addURI(authority, resources.getString(R.string.featured_path), ContentUriType.Featured.ordinal());
		matcher.addURI(authority, resources.getString(R.string.feedinator_path), ContentUriType.Feedinator.ordinal());
		matcher.addURI(authority, resources.getString(R.string.feeds_path), ContentUriType.Feeds.ordinal());
		matcher.addURI(authority, resources.getString(R.string.feed_type_path), ContentUriType.FeedType.ordinal());
		matcher.addURI(authority, resources.getString(R.string.game_types_path), ContentUriType.GameTypes.ordinal());
		matcher.addURI(authority, resources.getString(R.string.generic_list_item_path), ContentUriType.GenericListItem.ordinal());
		matcher.addURI(authority, resources.getString(R.string.instances_path), ContentUriType.Instances.ordinal());
		matcher.addURI(authority, resources.getString(R.string.instance_path), ContentUriType.Instance.ordinal());
		matcher.addURI(authority, resources.getString(R.string.item_path), ContentUriType.Item.ordinal());
		matcher.addURI(authority, resources.getString(R.string.links_path), ContentUriType.Links.ordinal());
		matcher.addURI(authority, resources.getString(R.string.locations_path), ContentUriType.Locations.ordinal());
		matcher.addURI(authority, resources.getString(R.string.menuitems_path), ContentUriType.MenuItems.ordinal());
		matcher.addURI(authority, resources.getString(R.string.menuitems_submenu_path), ContentUriType.MenuItemsSubMenu.ordinal());
		matcher.addURI(authority, resources.getString(R.string.menuitems_sliding_path), ContentUriType.MenuItemsSliding.ordinal());
		matcher.addURI(authority, resources.getString(R.string.note_path), ContentUriType.Note.ordinal());
		matcher.addURI(authority, resources.getString(R.string.push_topic_path), ContentUriType.PushMessageTopics.ordinal());
		matcher.addURI(authority, resources.getString(R.string.scavenger_hunts_path), ContentUriType.ScavengerHunts.ordinal());
		matcher.addURI(authority, resources.getString(R.string.scavenger_hunt_path), ContentUriType.ScavengerHunt.ordinal());
		matcher.addURI(authority, resources.getString(R.string.scavenger_list_path), ContentUriType.ScavengerList.ordinal());
		matcher.addURI(authority, resources.getString(R.string.scavenger_item_path), ContentUriType.ScavengerItem.ordinal());
		matcher.addURI(authority, resources.getString(R.string.settings_path), ContentUriType.Settings.ordinal());
		matcher.addURI(authority, resources.getString(R.string.sponsor_path), ContentUriType.Sponsor.ordinal());
		matcher.addURI(authority, resources.getString(R.string.sql_path), ContentUriType.Sql.ordinal());
		matcher.addURI(authority, resources.getString(R.string.stories_path), ContentUriType.Stories.ordinal());
		matcher.addURI(authority, resources.getString(R.string.story_path), ContentUriType.Story.ordinal());
		matcher.addURI(authority, resources.getString(R.string.subitem_path), ContentUriType.SubItem.ordinal());
		matcher.addURI(authority, resources.getString(R.string.ticker_path), ContentUriType.Ticker.ordinal());
		matcher.addURI(authority, resources.getString(R.string.tiled_map_path), ContentUriType.TiledMap.ordinal());
		matcher.addURI(authority, resources.getString(R.string.tiled_map_annotations_path), ContentUriType.TiledMapAnnotations.ordinal());
		matcher.addURI(authority, resources.getString(R.string.tiled_map_flags_path), ContentUriType.TiledMapFlags.ordinal());
		matcher.addURI(authority, resources.getString(R.string.tiled_map_layers_path), ContentUriType.TiledMapLayers.ordinal());
		matcher.addURI(authority, resources.getString(R.string.tiled_map_layer_path), ContentUriType.TiledMapLayer.ordinal());
		matcher.addURI(authority, resources.getString(R.string.tiled_map_search_path), ContentUriType.TiledMapSearch.ordinal());
		matcher.addURI(authority, resources.getString(R.string.time_intervals_path), ContentUriType.TimeIntervals.ordinal());
		matcher.addURI(authority, resources.getString(R.string.times_path), ContentUriType.Times.ordinal());
        // This second resource path maps to the same Times code as the line above, so both paths
        // are served by the Times case in query, which reads segments 3 and 5 for either.
        matcher.addURI(authority, resources.getString(R.string.times_associations_path), ContentUriType.Times.ordinal());
		matcher.addURI(authority, resources.getString(R.string.timespan_path), ContentUriType.Timespan.ordinal());
		matcher.addURI(authority, resources.getString(R.string.timespan_for_parent_path), ContentUriType.TimespanForParent.ordinal());
		matcher.addURI(authority, resources.getString(R.string.userdata_path), ContentUriType.UserData.ordinal());
		matcher.addURI(authority, resources.getString(R.string.userdata_totals_path), ContentUriType.UserDataTotals.ordinal());
		matcher.addURI(authority, resources.getString(R.string.vendor_path), ContentUriType.Vendor.ordinal());
		matcher.addURI(authority, resources.getString(R.string.vendor_item_path), ContentUriType.VendorItem.ordinal());
		matcher.addURI(authority, resources.getString(R.string.weather_path), ContentUriType.Weather.ordinal());

		// The matcher is only read after this, inside the request methods, so it needs no locking
		// of its own.
		return matcher;
	}

	/**
	 * This method is called when the content provider is created
	 */
	@Override
	public boolean onCreate()
	{
		// The matcher must exist before any request arrives, because every other method starts by
		// matching the URI.
		this.uriMatcher = this.buildUriMatcher(getContext().getResources());

		// Open connection to the database
		String eventCode = Preferences.getCurrentEventCode(getContext());
		// When the current event is the application's own event, the helper also receives the
		// selected index; for any other event code only the code is passed. No -100 check is made
		// here: each operation later recomputes the expected file name and reopens the helper if
		// it differs.
		if (eventCode.equals(EventApplication.getEventCode()))
		{
			this.dbHelper = new DatabaseHelper(getContext(), eventCode, EventApplication.getSelectedIndex());
		}
		else
		{
			this.dbHelper = new DatabaseHelper(getContext(), eventCode);
		}

		// Startup always reports success; a failure to open the database can only surface later,
		// inside the request methods.
		return true;
	}

	/**
	 * This method is used to return query information for each ContentUriType
	 */
    @Override
	public synchronized Cursor query(Uri uri, String[] proj, String selection, String[] selectionArgs, String sortOrder)
	{
		// Only the URI, projection and selection are logged, at verbose level; selectionArgs and
		// sortOrder are left out.
		Log.v(logTag, "query(uri=" + uri + ", proj=" + Arrays.toString(proj) + ") Selection = " + selection);

		// Used to write the SQLite query
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

		// Match the inbound uri to a ContentUriType
		ContentUriType contentUriType = ContentUriType.fromCode(this.uriMatcher.match(uri));
		// The expected file name is rebuilt on every call. The same selection block also appears
		// in insert, delete, update and applyBatch, and all five copies must stay in step or the
		// methods will disagree on which file to open.
		String dbName = "";
		Cursor cursor = null;

		// Per-event settings for the current event, used later for HidePastEvents, its interval,
		// and the sort settings of list queries.
		String currentEventCode = Preferences.getCurrentEventCode(getContext());
		Preferences currentSettings = Preferences.getInstance(getContext(), currentEventCode);

		// An event code other than the application's own marks a favorite event, whose file name
		// never carries an index suffix.
		boolean isFavoriteEvent = !currentEventCode.equals(EventApplication.getEventCode());
		// For example, with event code "abc", a favorite event or a selected index of -100 gives
		// "abc.sqlite", while selected index 2 gives "abc_2.sqlite".
		if (isFavoriteEvent || EventApplication.getSelectedIndex() == -100)
		{
			dbName = String.format("%1$s.sqlite", currentEventCode);
		}
		else
		{
			dbName = String.format("%1$s_%2$s.sqlite", currentEventCode, EventApplication.getSelectedIndex());
		}
		// The name comparison ignores case. On a mismatch the old helper is closed before the new
		// one is created, so only one helper stays open and queries after an event switch read the
		// new event's file.
		if (!dbHelper.getDatabaseName().equalsIgnoreCase(dbName))
		{
			dbHelper.close();
			if (isFavoriteEvent)
			{
				// Favorite events get the constructor without an index, the same choice onCreate
				// makes.
				dbHelper = new DatabaseHelper(getContext(), currentEventCode);
			}
			else
			{
				dbHelper = new DatabaseHelper(getContext(), currentEventCode, EventApplication.getSelectedIndex());
			}
		}

		// Read access is enough here; the write methods call getWritableDatabase instead.
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		// Scratch buffer shared by the cases. Several cases first fill it with the FROM clause,
		// hand it to setTables, and then replace it with a new builder for the WHERE clause.
		StringBuilder sb = new StringBuilder();

		// Stays null unless a case needs grouping; only GameTypes and ScavengerHunts set it.
		String groupBy = null;

		// If we are trying to run a SQL command
		if (contentUriType == ContentUriType.Sql)
		{
			// For the Sql type the selection carries a whole statement. projection, selectionArgs
			// and sortOrder are ignored, and on an exception only its message is logged and cursor
			// stays null, so the method returns null.
			try
			{
				cursor = db.rawQuery(selection, null);
			}
			catch (Exception ex)
			{
				Logger.error(logTag, ex.getMessage());
			}
		}
		else
		// Provide all other query requests
		{
			// Setup for queries that specify a parent
			ContentType parentContentType = ContentType.None;
			// parentContentType and parentContextID are filled only by the ForParent and Embedded
			// cases, from path segments 7 and 9; every other case leaves the defaults unused.
			int parentContextID = 0;

			switch (contentUriType)
			{
			// Ad rows for the instance in segment 1 plus rows with InstanceID 0, which apply to
			// every instance.
			case Ads:
				queryBuilder.setTables("Ads");
				queryBuilder.appendWhere("Ads.InstanceID = " + uri.getPathSegments().get(1) + " OR Ads.InstanceID = 0");
				break;
			case Assets:
				queryBuilder.setTables("Assets");
				break;
			case Beacon:
				// A beacon row left-joined to its group, so a beacon without a group still returns
				// with NULL group columns.
				queryBuilder.setTables("Beacons LEFT JOIN BeaconGroups on Beacons.BeaconGroupId = BeaconGroups._id");
				sb.append("Beacons.BeaconUUID = " + uri.getPathSegments().get(1));
				queryBuilder.appendWhere(sb.toString());
				break;
			case BeaconLogs:
				// Beacon logs filtered by three path segments: 1 is the beacon id, 3 the exclusive
				// lower bound on CreatedAt, and 5 the log type. A shorter path makes get throw
				// IndexOutOfBoundsException.
				sb.append("BeaconId = ");
				sb.append(uri.getPathSegments().get(1));
				sb.append(" and ");
				sb.append("CreatedAt > " + uri.getPathSegments().get(3) + " and ");
				sb.append("LogTyoe = " + uri.getPathSegments().get(5));
				queryBuilder.setTables("BeaconLogs");
				queryBuilder.appendWhere(sb.toString());
				break;
			case BeaconLogsGroups:
				// Same three filters as BeaconLogs, but for a whole beacon group. The subquery
				// first joins each log to its beacon, so logs can be matched on the group id taken
				// from segment 1.
				queryBuilder.setTables("(select * from BeaconLogs l Join Beacons b on l.BeaconId=b._id) lb Join BeaconGroups g on lb.BeaconGroupId = g._id");
				sb.append("g._id");
				sb.append(" = ");
				sb.append(uri.getPathSegments().get(1));
				sb.append(" and ");
				sb.append("lb.CreatedAt > ");
				sb.append(uri.getPathSegments().get(3));
				sb.append(" and ");
				sb.append("lb.LogTyoe = ");
				sb.append(uri.getPathSegments().get(5));
				queryBuilder.appendWhere(sb);
				break;
			case DetailContentControls:
				// Controls for one data type (segment 1) and one index within it (segment 3).
				queryBuilder.setTables("DetailContentControls");
				queryBuilder.appendWhere("DataType = " + uri.getPathSegments().get(1) + " AND DataTypeIndex = "
						+ uri.getPathSegments().get(3));
				break;
			case EventInfo:
			{
				queryBuilder.setTables("EventInfo");
				// EventInfo rows shared by all instances (InstanceID 0) or belonging to the
				// instance in segment 1.
				sb.append("(EventInfo.InstanceID=0 OR EventInfo.InstanceID=");
				sb.append(uri.getPathSegments().get(1));
				sb.append(") AND ");
				sb.append("EventInfo.ParentEventInfoID");
				// Segment 3 chooses the parent, and any value below 1 selects top-level rows. For
				// example, "0" or "-1" adds "ParentEventInfoID<1", while "7" adds
				// "ParentEventInfoID=7". A non-numeric segment makes Integer.valueOf throw
				// NumberFormatException.
				String parentEventInfoID = uri.getPathSegments().get(3);
				if (Integer.valueOf(parentEventInfoID) < 1)
				{
					sb.append("<1");
				}
				else
				{
					sb.append("=" + parentEventInfoID);
				}
				queryBuilder.appendWhere(sb.toString());
				break;
			}
			// The three list types share one builder. Segments 1, 3 and 5 give the instance id,
			// the ContentType value and the list index. ForParent and Embedded also read the
			// parent type and parent id from segments 7 and 9.
			case DataTypeList:
			case DataTypeListForParent:
            case DataTypeListEmbedded:
			{
				int instanceID = Integer.valueOf(uri.getPathSegments().get(1));
				ContentType content = ContentType.fromValue(Integer.valueOf(uri.getPathSegments().get(3)));
				int listIndex = Integer.valueOf(uri.getPathSegments().get(5));
				// DisplayUtils maps the content type to its table; that name is then used for the
				// joins and for the index filter below.
				String tableName = DisplayUtils.getTableName(content);
				StringBuilder tables = new StringBuilder(tableName);

				// Images of events shown with item info belong to the item
				ContentType associationType;
				String associationTable;
				// When this event list is flagged to use item info, each event is joined through
				// Participants to its items. The default image is then looked up on the item
				// instead of the event.
				if (content == ContentType.Event && Preferences.isFlagEnabled(content, listIndex, ItemFlag.UseItemInfo))
				{
					associationType = ContentType.Item;
					associationTable = DisplayUtils.getTableName(associationType);
					tables.append(" JOIN Participants ON Events._id = Participants.EventID JOIN Items ON Participants.ItemID = Items._id");
				}
				else
				{
					// Without item info, images are looked up directly on the listed rows, using
					// their own content type.
					associationTable = tableName;
					associationType = content;
				}

				if (contentUriType == ContentUriType.DataTypeListForParent
                        || contentUriType == ContentUriType.DataTypeListEmbedded)
				{
					parentContentType = ContentType.fromValue(Integer.valueOf(uri.getPathSegments().get(7)));
					parentContextID = Integer.valueOf(uri.getPathSegments().get(9));
				}
				// Only image associations marked IsDefault = 1 are joined. Because these are LEFT
				// JOINs, rows without an image still appear, with NULL image columns.
				tables.append(" LEFT JOIN ImageAssociations ON ");
				tables.append(associationTable);
				tables.append("._id = ImageAssociations.ParentId AND ImageAssociations.ParentType = ");
				tables.append(associationType);
				tables.append(" AND ImageAssociations.IsDefault = 1 LEFT JOIN Images ON ImageAssociations.ImageId = Images._id");

				// The default join is added for plain lists and for every event list, including
				// event lists filtered by a parent.
				if (contentUriType == ContentUriType.DataTypeList || content == ContentType.Event)
				{
					tables.append(DisplayUtils.getDefaultJoin(content));
				}

				// UserData is joined only when favorites, ratings or votes are enabled for this
				// content type and list index. The totals flags are checked only inside this
				// branch, so enabling a total alone adds no join.
				Boolean useFavorites = Preferences.isFlagEnabled(content, listIndex, UserDataFlag.FavoritesEnabled);
				Boolean useRatings = Preferences.isFlagEnabled(content, listIndex, UserDataFlag.RatingsEnabled);
				Boolean useVotes = Preferences.isFlagEnabled(content, listIndex, UserDataFlag.VotesEnabled);
				if(useFavorites || useRatings || useVotes){
					tables.append(" LEFT JOIN UserData ON ");
					tables.append(tableName);
					tables.append("._id = UserData.ParentId AND UserData.ParentType = ");
					tables.append(content);

					Boolean useTotalFavorites = Preferences.isFlagEnabled(content, listIndex, UserDataFlag.TotalFavoritesEnabled);
					Boolean useAvgRating = Preferences.isFlagEnabled(content, listIndex, UserDataFlag.AvgRatingEnabled);
					Boolean useTotalVotes = Preferences.isFlagEnabled(content, listIndex, UserDataFlag.TotalVotesEnabled);
					if(useTotalFavorites || useAvgRating || useTotalVotes){
						tables.append(" LEFT JOIN UserDataTotals ON ");
						tables.append(tableName);
						tables.append("._id = UserDataTotals.ParentID AND UserDataTotals.ParentType = ");
						tables.append(content);
					}
				}

				// Embedded lists skip the sort join. The other list types get whatever join
				// DisplayUtils builds from the list's saved DataTypeSettings, the table name and
				// the instance id.
				if (contentUriType != ContentUriType.DataTypeListEmbedded)
				{
					tables.append(DisplayUtils.getSortJoin(DataTypeSettings.fromPreferences(currentSettings, content, listIndex),
							content, tableName, instanceID));
				}

                //Filter by parent when requested
				if (contentUriType == ContentUriType.DataTypeListForParent
                        || contentUriType == ContentUriType.DataTypeListEmbedded)
				{
					// The parent join here and the parent WHERE clause below both come from
					// DisplayUtils for the same content and parent types, and they must match each
					// other.
					tables.append(DisplayUtils.getParentJoin(content, parentContentType));
				}

				queryBuilder.setTables(tables.toString());
				// A fresh builder for the WHERE clause, since the FROM text has already been
				// passed to setTables.
				sb = new StringBuilder();
				if (contentUriType != ContentUriType.DataTypeListForParent
                        && contentUriType != ContentUriType.DataTypeListEmbedded)
				{
					// Plain lists keep rows that have no joined instance (Instances._id IS NULL)
					// or whose instance is active and matches segment 1. The Instances table named
					// here has to come from one of the DisplayUtils joins.
					sb.append("(Instances._id IS NULL OR (Instances.Active=1 AND Instances._id = ");
					sb.append(instanceID);
					sb.append("))");
				}
				else
				{
					sb.append(DisplayUtils.getParentWhere(content, parentContentType, parentContextID));
				}

				// A list index of 0 adds no index filter. For index 2, a List query adds
				// "(<table>.ListNumber = 2)" and any other type adds "(<table>.DataTypeIndex =
				// 2)". The length check avoids a leading AND when the parent WHERE clause is
				// empty.
				if (listIndex > 0)
				{
					if (sb.length() != 0)
					{
						sb.append(" AND ");
					}
					sb.append(String.format("(%1$s.%2$s = ", tableName,
							content == ContentType.List ? "ListNumber" : "DataTypeIndex"));
					sb.append(listIndex);
					sb.append(")");
				}

				//Screen out Past Events
				if (content == ContentType.Event && currentSettings.getInt("HidePastEvents", -1) == 1)
				{
					// Hiding applies only when the event setting HidePastEvents is exactly 1; when
					// the setting is missing the default of -1 leaves it off.
					Date currentDate = new Date();
					if (sb.length() > 0)
					{
						sb.append(" AND ");
					}
					// StartDate is compared in whole seconds: the current time in milliseconds is
					// divided by 1000, then HidePastEventsInterval (default 86400) is subtracted.
					// With the current time at 200000 s and the default interval, events starting
					// after 113600 remain, so events that began within the last interval are still
					// listed.
					sb.append("Events.StartDate > ");
					sb.append(Integer.toString((int) (currentDate.getTime() / 1000L
							- currentSettings.getInt("HidePastEventsInterval", 86400))));
				}

				// SQLiteQueryBuilder combines this text with the caller's selection using AND, so
				// callers can only narrow the rows built here.
				queryBuilder.appendWhere(sb.toString());
				break;
			}
			// Detail row for a single event. It carries the default image, location and instance,
			// optional user data, totals and notes, and the map annotations placed on the event's
			// location. Locations and Instances are inner joins, so an event without a matching
			// location and instance returns no row.
			case Event:
			case EventWithItemInfo:
			{
				ContentType eventType = ContentType.Event;
				String tableName;
				ContentType associationType;
				// With item info, the image and its ParentType come from the participating item.
				// Events stays in the FROM clause, so the Events._id filter below still applies.
				if(contentUriType == ContentUriType.EventWithItemInfo){
					tableName = "Items";
					associationType = ContentType.Item;
					sb.append("Events JOIN Participants ON Events._id = Participants.EventID JOIN Items ON Participants.ItemID = Items._id");
				}else{
					sb.append("Events");
					tableName = "Events";
					associationType = eventType;
				}

				sb.append(" LEFT JOIN ImageAssociations ON ");
				sb.append(tableName);
				sb.append("._id = ImageAssociations.ParentId AND ImageAssociations.ParentType = ");
				sb.append(associationType);
				sb.append(" AND ImageAssociations.IsDefault = 1 LEFT JOIN Images ON ImageAssociations.ImageId = Images._id");
				// Map data is reached through the location: annotations are matched on the
				// Location content type, not on the event itself.
				sb.append(" JOIN Locations ON Events.LocationID = Locations._id JOIN Instances on Locations.InstanceID = Instances._id");

				// Event flags here are read for list index 0, not for the list the event was
				// opened from.
				Boolean useFavorites = Preferences.isFlagEnabled(eventType, 0, UserDataFlag.FavoritesEnabled);
				Boolean useRatings = Preferences.isFlagEnabled(eventType, 0, UserDataFlag.RatingsEnabled);
				Boolean useVotes = Preferences.isFlagEnabled(eventType, 0, UserDataFlag.VotesEnabled);
				if(useFavorites || useRatings || useVotes){
					sb.append(" LEFT JOIN UserData ON Events._id = UserData.ParentId AND UserData.ParentType = ");
					sb.append(eventType);

					Boolean useTotalFavorites = Preferences.isFlagEnabled(eventType, 0, UserDataFlag.TotalFavoritesEnabled);
					Boolean useAvgRating = Preferences.isFlagEnabled(eventType, 0, UserDataFlag.AvgRatingEnabled);
					Boolean useTotalVotes = Preferences.isFlagEnabled(eventType, 0, UserDataFlag.TotalVotesEnabled);
					if(useTotalFavorites || useAvgRating || useTotalVotes){
						sb.append(" LEFT JOIN UserDataTotals ON Events._id = UserDataTotals.ParentId AND UserDataTotals.ParentType = ");
						sb.append(eventType);
					}
				}

				Boolean useNotes = Preferences.isFlagEnabled(eventType, 0, EntityAction.UseNotes);
				if(useNotes){
					sb.append(" LEFT JOIN Notes ON Events._id = Notes.ParentID AND Notes.ParentType = ");
					sb.append(eventType);
				}
				sb.append(" LEFT JOIN MapAnnotations ON Locations._id = MapAnnotations.ParentId AND MapAnnotations.ParentType = ");
				sb.append(ContentType.Location.getValue());
				sb.append(" LEFT JOIN MapLayers ON MapAnnotations.LayerID = MapLayers._id LEFT JOIN Maps ON MapLayers.MapID = Maps._id");

				queryBuilder.setTables(sb.toString());
				// Segment 1 is the event id.
				queryBuilder.appendWhere("Events._id=" + uri.getPathSegments().get(1));
				break;
			}
			case Featured:
				// Featured entries with their default image, looked up under the FeaturedContent
				// parent type.
				sb.append("Featured LEFT JOIN ImageAssociations ON Featured._id = ImageAssociations.ParentId AND ImageAssociations.ParentType = ");
				sb.append(ContentType.FeaturedContent.getValue());
				sb.append(" AND ImageAssociations.IsDefault = 1 LEFT JOIN Images ON ImageAssociations.ImageId = Images._id");
				queryBuilder.setTables(sb.toString());
				// Entries for the instance in segment 1 or shared entries with InstanceID 0.
				queryBuilder.appendWhere("(Featured.InstanceID = " + uri.getPathSegments().get(1) + " OR Featured.InstanceID = 0)");
				break;
			case Feedinator:
				// The whole FeedinatorFeeds table, narrowed only by the caller's selection.
				queryBuilder.setTables("FeedinatorFeeds");
				queryBuilder.appendWhere("");
				break;
			case Feeds:
				// Feeds whose feed type matches segment 3; segment 1 is not read.
				queryBuilder.setTables("Feeds JOIN FeedTypes ON Feeds.FeedTypeID = FeedTypes._id");
				sb.append("FeedTypes.Type = ");
				sb.append(uri.getPathSegments().get(3));
				queryBuilder.appendWhere(sb.toString());
				break;
			case FeedType:
				// A feed type row selected by the Type value in segment 1.
				queryBuilder.setTables("FeedTypes");
				sb.append("Type = ");
				sb.append(uri.getPathSegments().get(1));
				queryBuilder.appendWhere(sb.toString());
				break;
			case GameTypes:
				// DISTINCT together with GROUP BY GameType gives one row per game type, across
				// games of the instance in segment 1 and shared games.
				queryBuilder.setDistinct(true);
				queryBuilder.setTables("Games");
				queryBuilder.appendWhere("Games.InstanceID = 0 OR Games.InstanceID = " + uri.getPathSegments().get(1));
				groupBy = "GameType";
				break;
			case GenericListItem:
			{
				ContentType listType = ContentType.List;
				// Segment 1 is the list number used for every flag lookup in this case, while
				// segment 3 is the Lists row id used in the WHERE clause; the two are separate
				// values.
				int listID = Integer.valueOf(uri.getPathSegments().get(1));
				sb.append("Lists LEFT JOIN ImageAssociations ON Lists._id = ImageAssociations.ParentId AND ImageAssociations.ParentType = ");
				sb.append(listType);
				sb.append(" AND ImageAssociations.IsDefault = 1 LEFT JOIN Images ON ImageAssociations.ImageId = Images._id");

				Boolean useFavorites = Preferences.isFlagEnabled(listType, listID, UserDataFlag.FavoritesEnabled);
				Boolean useRatings = Preferences.isFlagEnabled(listType, listID, UserDataFlag.RatingsEnabled);
				Boolean useVotes = Preferences.isFlagEnabled(listType, listID, UserDataFlag.VotesEnabled);
				if(useFavorites || useRatings || useVotes){
					sb.append(" LEFT JOIN UserData ON Lists._id = UserData.ParentId AND UserData.ParentType = ");
					sb.append(listType);

					Boolean useTotalFavorites = Preferences.isFlagEnabled(listType, listID, UserDataFlag.TotalFavoritesEnabled);
					Boolean useAvgRating = Preferences.isFlagEnabled(listType, listID, UserDataFlag.AvgRatingEnabled);
					Boolean useTotalVotes = Preferences.isFlagEnabled(listType, listID, UserDataFlag.TotalVotesEnabled);
					if(useTotalFavorites || useAvgRating || useTotalVotes){
						sb.append(" LEFT JOIN UserDataTotals ON Lists._id = UserDataTotals.ParentId AND UserDataTotals.ParentType = ");
						sb.append(listType);
					}
				}

				if (Preferences.isFlagEnabled(listType, listID, EntityAction.UseNotes))
				{
					sb.append(" LEFT JOIN Notes ON Lists._id = Notes.ParentID AND Notes.ParentType = ");
					sb.append(listType);
				}

				// Here map annotations attach directly to the list row, with ParentType List.
				sb.append(" LEFT JOIN MapAnnotations ON Lists._id = MapAnnotations.ParentId AND MapAnnotations.ParentType = ");
				sb.append(listType);
				sb.append(" LEFT JOIN MapLayers ON MapAnnotations.LayerID = MapLayers._id LEFT JOIN Maps ON MapLayers.MapID = Maps._id");

				queryBuilder.setTables(sb.toString());
				queryBuilder.appendWhere("Lists._id = " + uri.getPathSegments().get(3));
				break;
			}
			case Instances:
				// All active instances; the path carries no id.
				queryBuilder.setTables("Instances");
				queryBuilder.appendWhere("Active=1");
				break;
			case Instance:
				// One instance by the id in segment 1. An inactive instance returns no rows.
				queryBuilder.setTables("Instances");
				sb.append("Active=1");
				sb.append(" AND _id=");
				sb.append(uri.getPathSegments().get(1));
				queryBuilder.appendWhere(sb.toString());
				break;
			case Item:
			{
				// Detail row for one item: default image, optional user data and totals, optional
				// notes, and map annotations with their layer and map. Flags are read at list
				// index 0. Sponsor, SubItem, Vendor and VendorItem follow the same pattern with
				// their own tables.
				ContentType itemType = ContentType.Item;
				sb.append("Items LEFT JOIN ImageAssociations ON Items._id = ImageAssociations.ParentId AND ImageAssociations.ParentType = ");
				sb.append(itemType);
				sb.append(" AND ImageAssociations.IsDefault = 1 LEFT JOIN Images ON ImageAssociations.ImageId = Images._id");

				Boolean useFavorites = Preferences.isFlagEnabled(itemType, 0, UserDataFlag.FavoritesEnabled);
				Boolean useRatings = Preferences.isFlagEnabled(itemType, 0, UserDataFlag.RatingsEnabled);
				Boolean useVotes = Preferences.isFlagEnabled(itemType, 0, UserDataFlag.VotesEnabled);
				if(useFavorites || useRatings || useVotes){
					sb.append(" LEFT JOIN UserData ON Items._id = UserData.ParentId AND UserData.ParentType = ");
					sb.append(itemType);

					Boolean useTotalFavorites = Preferences.isFlagEnabled(itemType, 0, UserDataFlag.TotalFavoritesEnabled);
					Boolean useAvgRating = Preferences.isFlagEnabled(itemType, 0, UserDataFlag.AvgRatingEnabled);
					Boolean useTotalVotes = Preferences.isFlagEnabled(itemType, 0, UserDataFlag.TotalVotesEnabled);
					if(useTotalFavorites || useAvgRating || useTotalVotes){
						sb.append(" LEFT JOIN UserDataTotals ON Items._id = UserDataTotals.ParentId AND UserDataTotals.ParentType = ");
						sb.append(itemType);
					}
				}

				Boolean useNotes = Preferences.isFlagEnabled(itemType, 0, EntityAction.UseNotes);
				if(useNotes){
					sb.append(" LEFT JOIN Notes ON Items._id = Notes.ParentID AND Notes.ParentType = ");
					sb.append(itemType);
				}

				sb.append(" LEFT JOIN MapAnnotations ON Items._id = MapAnnotations.ParentId AND MapAnnotations.ParentType = ");
				sb.append(itemType);
				sb.append(" LEFT JOIN MapLayers ON MapAnnotations.LayerID = MapLayers._id LEFT JOIN Maps ON MapLayers.MapID = Maps._id");
				queryBuilder.setTables(sb.toString());
				queryBuilder.appendWhere("Items._id = " + uri.getPathSegments().get(1));
				break;
			}
			case Links:
			{
				// Segment 1 is the parent id and segment 3 the parent's ContentType value.
				int parentID = Integer.valueOf(uri.getPathSegments().get(1));
				ContentType type = ContentType.fromValue(Integer.valueOf(uri.getPathSegments().get(3)));

				boolean isEvent = false;
				if(type == ContentType.Event){
					isEvent = true;
				}

				// The item-info flag is read for event list index 0 only, whichever list the event
				// came from.
				boolean useItemInfo = Preferences.isFlagEnabled(ContentType.Event, 0, ItemFlag.UseItemInfo);

				sb.append("Links");

				// When events use item info, links are stored on the item. The query therefore
				// walks from Links to the item, then to its events, and matches on the event id
				// with ParentType switched to Item. For example, parent 42 of type Event returns
				// the links of items that participate in event 42.
				if(isEvent && useItemInfo){
					sb.append(" JOIN Items ON Links.ParentID = Items._id");
					sb.append(" JOIN Participants ON Items._id = Participants.ItemID");
					sb.append(" JOIN Events ON Participants.EventID = Events._id");

					//Switch it's type so we can get the right ID in the query
					type = ContentType.Item;
				}
				queryBuilder.setTables(sb.toString());
				sb = new StringBuilder();

				if(isEvent && useItemInfo){
					sb.append("Events._id = ");
				}else{
					// The unqualified ParentID and ParentType resolve to Links columns when only
					// Links is in the FROM clause.
					sb.append("ParentID = ");
				}

				sb.append(parentID);
				sb.append(" AND ParentType = ");
				sb.append(type);
				queryBuilder.appendWhere(sb.toString());
				break;
			}
			case Locations:
				// Locations of active instances, limited to instance 0 or the instance in segment
				// 1. The inner join drops locations whose instance row is missing.
				queryBuilder.setTables("Locations JOIN Instances ON Locations.InstanceID = Instances._id");
				sb.append("Instances.Active = 1 AND (Instances._id = 0 OR Instances._id = ");
				sb.append(uri.getPathSegments().get(1));
				sb.append(")");
				queryBuilder.appendWhere(sb.toString());
				break;
			case MenuItems:
			case MenuItemsSubMenu:
			case MenuItemsSliding:
				queryBuilder.setTables("MenuItems");
				// All three menu types share the Active and instance filter, with the instance id
				// in segment 1.
				sb.append("Active = 1 AND (InstanceID = 0 OR InstanceID = ");
				sb.append(uri.getPathSegments().get(1));
				sb.append(")");
				// A submenu lists the children of the menu item in segment 3.
				if (contentUriType == ContentUriType.MenuItemsSubMenu)
				{
					sb.append(" AND ParentMenuItemID = ");
					sb.append(uri.getPathSegments().get(3));
				}
				else if (contentUriType == ContentUriType.MenuItems)
				{
					// Top-level items accept either 0 or an empty string as "no parent".
					sb.append(" AND (ParentMenuItemID = 0 OR ParentMenuItemID = '')");
				}
				else if (contentUriType == ContentUriType.MenuItemsSliding)
				{
					// The sliding menu lists every active item except those with Type 12 that also
					// have a parent.
					sb.append(" AND NOT (Type == 12 AND (ParentMenuItemID <> 0 AND ParentMenuItemID <> ''))");
				}
				queryBuilder.appendWhere(sb.toString());
				break;
			case Note:
				queryBuilder.setTables("Notes");
				sb.append("ParentType = ");
				// The type in segment 1 is parsed as an int, so a non-numeric value throws
				// NumberFormatException before any SQL runs. Segment 3 is the parent id.
				sb.append(Integer.parseInt(uri.getPathSegments().get(1)));
				sb.append(" AND ParentID = ");
				sb.append(uri.getPathSegments().get(3));
				queryBuilder.appendWhere(sb.toString());
				break;
			case PushMessageTopics:
				queryBuilder.setTables("PushMessageTopics");
				break;
			case ScavengerHunts:
				// The left join produces one row per scavenger item, and GROUP BY Games._id below
				// folds them back into one row per scavenger-hunt game.
				queryBuilder.setTables("Games LEFT JOIN ScavengerItems ON ScavengerItems.GameID = Games._id");
				sb.append("Games.GameType = " + ContentType.ScavengerHunt.getValue() + " AND ");
				sb.append("(Games.InstanceID = 0 OR Games.InstanceID = ");
				sb.append(uri.getPathSegments().get(1));
				sb.append(")");
				queryBuilder.appendWhere(sb.toString());
				groupBy = "Games._id";
				break;
			case ScavengerHunt:
				// A single game with its items and its map. This gives one row per item, or one
				// row with NULL item columns when the game has none.
				queryBuilder.setTables("Games LEFT JOIN ScavengerItems ON ScavengerItems.GameID = Games._id LEFT JOIN Maps ON Games.MapId = Maps._id");
				sb.append("Games._id = ");
				sb.append(uri.getPathSegments().get(1));
				queryBuilder.appendWhere(sb.toString());
				break;
			case ScavengerList:
				// Items of the game in segment 1, with default images looked up under the
				// ScavengerHunt parent type.
				sb.append("ScavengerItems LEFT JOIN ImageAssociations ON ScavengerItems._id = ImageAssociations.ParentId AND ImageAssociations.ParentType = ");
				sb.append(ContentType.ScavengerHunt);
				sb.append(" AND ImageAssociations.IsDefault = 1 LEFT JOIN Images ON ImageAssociations.ImageId = Images._id");
				queryBuilder.setTables(sb.toString());
				queryBuilder.appendWhere("ScavengerItems.GameID = " + uri.getPathSegments().get(1));
				break;
			case ScavengerItem:
				// One scavenger item by its id in segment 1, using the same image lookup as
				// ScavengerList.
				sb.append("ScavengerItems LEFT JOIN ImageAssociations ON ScavengerItems._id = ImageAssociations.ParentId AND ImageAssociations.ParentType = ");
				sb.append(ContentType.ScavengerHunt);
				sb.append(" AND ImageAssociations.IsDefault = 1 LEFT JOIN Images ON ImageAssociations.ImageId = Images._id");
				queryBuilder.setTables(sb.toString());
				queryBuilder.appendWhere("ScavengerItems._id = " + uri.getPathSegments().get(1));
				break;
			case Settings:
				// The whole Settings table, narrowed only by the caller's selection.
				queryBuilder.setTables("Settings");
				break;
			case Sponsor:
			{
				// Sponsor detail, using the Item join pattern with Sponsors and the Sponsor type;
				// flags are read at list index 0.
				ContentType sponsorType = ContentType.Sponsor;
				sb.append("Sponsors LEFT JOIN ImageAssociations ON Sponsors._id = ImageAssociations.ParentId AND ImageAssociations.ParentType = ");
				sb.append(sponsorType);
				sb.append(" AND ImageAssociations.IsDefault = 1 LEFT JOIN Images ON ImageAssociations.ImageId = Images._id");

				Boolean useFavorites = Preferences.isFlagEnabled(sponsorType, 0, UserDataFlag.FavoritesEnabled);
				Boolean useRatings = Preferences.isFlagEnabled(sponsorType, 0, UserDataFlag.RatingsEnabled);
				Boolean useVotes = Preferences.isFlagEnabled(sponsorType, 0, UserDataFlag.VotesEnabled);
				if(useFavorites || useRatings || useVotes){
					sb.append(" LEFT JOIN UserData ON Sponsors._id = UserData.ParentId AND UserData.ParentType = ");
					sb.append(sponsorType);

					Boolean useTotalFavorites = Preferences.isFlagEnabled(sponsorType, 0, UserDataFlag.TotalFavoritesEnabled);
					Boolean useAvgRating = Preferences.isFlagEnabled(sponsorType, 0, UserDataFlag.AvgRatingEnabled);
					Boolean useTotalVotes = Preferences.isFlagEnabled(sponsorType, 0, UserDataFlag.TotalVotesEnabled);
					if(useTotalFavorites || useAvgRating || useTotalVotes){
						sb.append(" LEFT JOIN UserDataTotals ON Sponsors._id = UserDataTotals.ParentId AND UserDataTotals.ParentType = ");
						sb.append(sponsorType);
					}
				}

				Boolean useNotes = Preferences.isFlagEnabled(sponsorType, 0, EntityAction.UseNotes);
				if(useNotes){
					sb.append(" LEFT JOIN Notes ON Sponsors._id = Notes.ParentID AND Notes.ParentType = ");
					sb.append(sponsorType);
				}

				sb.append(" LEFT JOIN MapAnnotations ON Sponsors._id = MapAnnotations.ParentId AND MapAnnotations.ParentType = ");
				sb.append(sponsorType);
				sb.append(" LEFT JOIN MapLayers ON MapAnnotations.LayerID = MapLayers._id LEFT JOIN Maps ON MapLayers.MapID = Maps._id");

				queryBuilder.setTables(sb.toString());
				queryBuilder.appendWhere("Sponsors._id = " + uri.getPathSegments().get(1));
				break;
			}
			case Stories:
				// Every cached story with its feed and feed type; Story below narrows the same
				// join to the story id in segment 1.
				queryBuilder.setTables("StoryCache JOIN Feeds ON StoryCache.FeedID = Feeds._id JOIN FeedTypes ON Feeds.FeedTypeID = FeedTypes._id");
				break;
			case Story:
				queryBuilder.setTables("StoryCache JOIN Feeds ON StoryCache.FeedID = Feeds._id JOIN FeedTypes ON Feeds.FeedTypeID = FeedTypes._id");
				sb.append("StoryCache._id=");
				sb.append(uri.getPathSegments().get(1));
				queryBuilder.appendWhere(sb.toString());
				break;
			case SubItem:
			{
				// SubItem detail, using the Item join pattern with SubItems and the SubItem type.
				ContentType subItemType = ContentType.SubItem;
				sb.append("SubItems LEFT JOIN ImageAssociations ON SubItems._id = ImageAssociations.ParentId AND ImageAssociations.ParentType = ");
				sb.append(subItemType);
				sb.append(" AND ImageAssociations.IsDefault = 1 LEFT JOIN Images ON ImageAssociations.ImageId = Images._id");

				Boolean useFavorites = Preferences.isFlagEnabled(subItemType, 0, UserDataFlag.FavoritesEnabled);
				Boolean useRatings = Preferences.isFlagEnabled(subItemType, 0, UserDataFlag.RatingsEnabled);
				Boolean useVotes = Preferences.isFlagEnabled(subItemType, 0, UserDataFlag.VotesEnabled);
				if(useFavorites || useRatings || useVotes){
					sb.append(" LEFT JOIN UserData ON SubItems._id = UserData.ParentId AND UserData.ParentType = ");
					sb.append(subItemType);

					Boolean useTotalFavorites = Preferences.isFlagEnabled(subItemType, 0, UserDataFlag.TotalFavoritesEnabled);
					Boolean useAvgRating = Preferences.isFlagEnabled(subItemType, 0, UserDataFlag.AvgRatingEnabled);
					Boolean useTotalVotes = Preferences.isFlagEnabled(subItemType, 0, UserDataFlag.TotalVotesEnabled);
					if(useTotalFavorites || useAvgRating || useTotalVotes){
						sb.append(" LEFT JOIN UserDataTotals ON SubItems._id = UserDataTotals.ParentId AND UserDataTotals.ParentType = ");
						sb.append(subItemType);
					}
				}

				Boolean useNotes = Preferences.isFlagEnabled(subItemType, 0, EntityAction.UseNotes);
				if(useNotes){
					sb.append(" LEFT JOIN Notes ON SubItems._id = Notes.ParentID AND Notes.ParentType = ");
					sb.append(subItemType);
				}

				sb.append(" LEFT JOIN MapAnnotations ON SubItems._id = MapAnnotations.ParentId AND MapAnnotations.ParentType = ");
				sb.append(subItemType);
				sb.append(" LEFT JOIN MapLayers ON MapAnnotations.LayerID = MapLayers._id LEFT JOIN Maps ON MapLayers.MapID = Maps._id");
				queryBuilder.setTables(sb.toString());
				queryBuilder.appendWhere("SubItems._id = " + uri.getPathSegments().get(1));
				break;
			}
			case Ticker:
				// The ticker always reads one fixed feed id and no path segment.
				queryBuilder.setTables("StoryCache");
				sb.append("StoryCache.FeedID = ");
				sb.append(25261);
				queryBuilder.appendWhere(sb.toString());
				break;
			case TiledMap:
				queryBuilder.setTables("Maps");
				sb.append("FileName = ");
				// sqlEscapeString quotes the file name from segment 1, so a name containing a
				// quote still produces a valid literal.
				sb.append(DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(1)));
				queryBuilder.appendWhere(sb.toString());
				break;
			case TiledMapAnnotations:
				queryBuilder.setTables("MapAnnotations");
				// Annotations of the layer in segment 1.
				sb.append("LayerID = ");
				sb.append(uri.getPathSegments().get(1));
				queryBuilder.appendWhere(sb.toString());
				break;
			case TiledMapFlags:
				queryBuilder.setTables("MapPins");
				// Pins of the map in segment 1.
				sb.append("MapID");
				sb.append(" = ");
				sb.append(uri.getPathSegments().get(1));
				queryBuilder.appendWhere(sb.toString());
				break;
			case TiledMapLayers:
				queryBuilder.setTables("MapLayers");
				// Layers of the map in segment 1.
				sb.append("MapID = ");
				sb.append(uri.getPathSegments().get(1));
				queryBuilder.appendWhere(sb.toString());
				break;
			case TiledMapSearch:
			{
				// Searches the map in segment 1 for annotations whose name contains the text in
				// segment 3.
				queryBuilder.setTables("MapAnnotations JOIN MapLayers ON MapAnnotations.LayerID = MapLayers._id JOIN Maps ON MapLayers.MapID = Maps._id");
				// sqlEscapeString doubles any inner single quote and wraps the text in quotes.
				// Stripping the outer pair keeps the doubled quotes. For example, "O'Hare " is
				// trimmed to "O'Hare", escaped to 'O''Hare', and reduced to O''Hare.
				String sqlEscapedString = DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(3).trim());
				// Strip the surrounding quotes added by the escaping
				String query = (String) sqlEscapedString.subSequence(1, sqlEscapedString.length() - 1);
				// The reduced text sits between % wildcards, so the condition matches names that
				// contain it anywhere, e.g. LIKE '%O''Hare%'.
				queryBuilder.appendWhere("Maps._id = " + uri.getPathSegments().get(1)
						+ " AND MapAnnotations.Name LIKE '%" + query + "%'");
				break;
			}
			case TimeIntervals:
				// Time intervals of the instance in segment 1.
				queryBuilder.setTables("TimeIntervals");
				queryBuilder.appendWhere("TimeIntervals.InstanceId = " + uri.getPathSegments().get(1));
				break;
			case Times:
				// Times linked to a parent: segment 3 is the parent id and segment 5 its type. The
				// WHERE clause tests TA columns, so times without a matching association are
				// dropped despite the LEFT JOIN.
				queryBuilder.setTables("Times T LEFT JOIN TimesAssociations TA ON T._id = TA.TimeId");
				queryBuilder.appendWhere("TA.ParentId = " + uri.getPathSegments().get(3) + " AND TA.ParentType = "
						+ uri.getPathSegments().get(5));
				break;
			case Timespan:
			case TimespanForParent:
			{
				// The segment positions differ from the list layout. Segments 1, 4 and 6 hold the
				// instance id, the event data type index and the time interval id;
				// TimespanForParent also reads the parent type and id from 7 and 9.
				String instanceID = uri.getPathSegments().get(1);
				int dataTypeIndex = Integer.valueOf(uri.getPathSegments().get(4));
				String timeIntervalID = uri.getPathSegments().get(6);
				if (contentUriType == ContentUriType.TimespanForParent)
				{
					parentContentType = ContentType.fromValue(Integer.valueOf(uri.getPathSegments().get(7)));
					parentContextID = Integer.valueOf(uri.getPathSegments().get(9));
				}

				// An event falls in an interval when it starts at or after the interval's start
				// and before its end. For example, an interval from 100 to 200 takes events
				// starting at 100 through 199.
				sb.append("TimeIntervals LEFT JOIN Events ON Events.StartDate >= TimeIntervals.StartDate AND Events.StartDate < TimeIntervals.EndDate");

				// With item info, the events are joined through Participants to their items, as in
				// the event list case.
				if (Preferences.isFlagEnabled(ContentType.Event, dataTypeIndex, ItemFlag.UseItemInfo))
				{
					sb.append(" JOIN Participants ON Events._id = Participants.EventID JOIN Items ON Participants.ItemID = Items._id");
				}
				sb.append(DisplayUtils.getDefaultJoin(ContentType.Event));

				// Unlike the list cases, UserData is always joined here, without checking any
				// flag.
				sb.append(" LEFT JOIN UserData ON Events._id = UserData.ParentId AND UserData.ParentType = ");
				sb.append(ContentType.Event.getValue());

				if (contentUriType == ContentUriType.TimespanForParent)
				{
					sb.append(DisplayUtils.getParentJoin(ContentType.Event, parentContentType));
				}

				queryBuilder.setTables(sb.toString());
				sb = new StringBuilder();
				sb.append("(Instances._id IS NULL OR (Instances.Active=1 AND Instances._id = ");
				sb.append(instanceID);
				sb.append("))");
				// A data type index of 0 covers every event list; the filter on the interval id
				// always applies.
				if (dataTypeIndex > 0)
				{
					sb.append(" AND Events.DataTypeIndex = ");
					sb.append(dataTypeIndex);
				}
				sb.append(" AND TimeIntervals._id = ");
				sb.append(timeIntervalID);

				if (contentUriType == ContentUriType.TimespanForParent)
				{
					// The parent condition is appended with an explicit AND, since the WHERE text
					// is never empty at this point.
					sb.append(" AND ").append(DisplayUtils.getParentWhere(ContentType.Event, parentContentType, parentContextID));
				}

				queryBuilder.appendWhere(sb.toString());
				break;
			}
			case UserData:
				// UserData reads ParentID and ParentType from segments 2 and 4. delete and update
				// read the same positions for this type.
				queryBuilder.setTables("UserData");
				queryBuilder.appendWhere("ParentID = " + uri.getPathSegments().get(2) + " AND ParentType = "
						+ uri.getPathSegments().get(4));
				break;
			case Vendor:
			{
				// Vendor detail, using the Item join pattern with Vendors and the Vendor type.
				ContentType vendorType = ContentType.Vendor;
				sb.append("Vendors LEFT JOIN ImageAssociations ON Vendors._id = ImageAssociations.ParentId AND ImageAssociations.ParentType = ");
				sb.append(vendorType);
				sb.append(" AND ImageAssociations.IsDefault = 1 LEFT JOIN Images ON ImageAssociations.ImageId = Images._id");

				Boolean useFavorites = Preferences.isFlagEnabled(vendorType, 0, UserDataFlag.FavoritesEnabled);
				Boolean useRatings = Preferences.isFlagEnabled(vendorType, 0, UserDataFlag.RatingsEnabled);
				Boolean useVotes = Preferences.isFlagEnabled(vendorType, 0, UserDataFlag.VotesEnabled);
				if(useFavorites || useRatings || useVotes){
					sb.append(" LEFT JOIN UserData ON Vendors._id = UserData.ParentId AND UserData.ParentType = ");
					sb.append(vendorType);

					Boolean useTotalFavorites = Preferences.isFlagEnabled(vendorType, 0, UserDataFlag.TotalFavoritesEnabled);
					Boolean useAvgRating = Preferences.isFlagEnabled(vendorType, 0, UserDataFlag.AvgRatingEnabled);
					Boolean useTotalVotes = Preferences.isFlagEnabled(vendorType, 0, UserDataFlag.TotalVotesEnabled);
					if(useTotalFavorites || useAvgRating || useTotalVotes){
						sb.append(" LEFT JOIN UserDataTotals ON Vendors._id = UserDataTotals.ParentId AND UserDataTotals.ParentType = ");
						sb.append(vendorType);
					}
				}

				Boolean useNotes = Preferences.isFlagEnabled(vendorType, 0, EntityAction.UseNotes);
				if(useNotes){
					sb.append(" LEFT JOIN Notes ON Vendors._id = Notes.ParentID AND Notes.ParentType = ");
					sb.append(vendorType);
				}

				sb.append(" LEFT JOIN MapAnnotations ON Vendors._id = MapAnnotations.ParentId AND MapAnnotations.ParentType = ");
				sb.append(vendorType);
				sb.append(" LEFT JOIN MapLayers ON MapAnnotations.LayerID = MapLayers._id LEFT JOIN Maps ON MapLayers.MapID = Maps._id");

				queryBuilder.setTables(sb.toString());
				queryBuilder.appendWhere("Vendors._id = " + uri.getPathSegments().get(1));
				break;
			}
			case VendorItem:
			{
				// VendorItem detail, using the Item join pattern with VendorItems and the
				// VendorItem type.
				ContentType vendorItemType = ContentType.VendorItem;
				sb.append("VendorItems LEFT JOIN ImageAssociations ON VendorItems._id = ImageAssociations.ParentId AND ImageAssociations.ParentType = ");
				sb.append(vendorItemType);
				sb.append(" AND ImageAssociations.IsDefault = 1 LEFT JOIN Images ON ImageAssociations.ImageId = Images._id");

				Boolean useFavorites = Preferences.isFlagEnabled(vendorItemType, 0, UserDataFlag.FavoritesEnabled);
				Boolean useRatings = Preferences.isFlagEnabled(vendorItemType, 0, UserDataFlag.RatingsEnabled);
				Boolean useVotes = Preferences.isFlagEnabled(vendorItemType, 0, UserDataFlag.VotesEnabled);
				if(useFavorites || useRatings || useVotes){
					sb.append(" LEFT JOIN UserData ON VendorItems._id = UserData.ParentId AND UserData.ParentType = ");
					sb.append(vendorItemType);

					Boolean useTotalFavorites = Preferences.isFlagEnabled(vendorItemType, 0, UserDataFlag.TotalFavoritesEnabled);
					Boolean useAvgRating = Preferences.isFlagEnabled(vendorItemType, 0, UserDataFlag.AvgRatingEnabled);
					Boolean useTotalVotes = Preferences.isFlagEnabled(vendorItemType, 0, UserDataFlag.TotalVotesEnabled);
					if(useTotalFavorites || useAvgRating || useTotalVotes){
						sb.append(" LEFT JOIN UserDataTotals ON VendorItems._id = UserDataTotals.ParentId AND UserDataTotals.ParentType = ");
						sb.append(vendorItemType);
					}
				}

				Boolean useNotes = Preferences.isFlagEnabled(vendorItemType, 0, EntityAction.UseNotes);
				if(useNotes){
					sb.append(" LEFT JOIN Notes ON VendorItems._id = Notes.ParentID AND Notes.ParentType = ");
					sb.append(vendorItemType);
				}

				sb.append(" LEFT JOIN MapAnnotations ON VendorItems._id = MapAnnotations.ParentId AND MapAnnotations.ParentType = ");
				sb.append(vendorItemType);
				sb.append(" LEFT JOIN MapLayers ON MapAnnotations.LayerID = MapLayers._id LEFT JOIN Maps ON MapLayers.MapID = Maps._id");

				queryBuilder.setTables(sb.toString());
				queryBuilder.appendWhere("VendorItems._id = " + uri.getPathSegments().get(1));
				break;
			}
			case Weather:
				// Weather rows for the instance in segment 1.
				queryBuilder.setTables("WeatherItems");
				sb.append("WeatherItems.InstanceID = ");
				sb.append(uri.getPathSegments().get(1));
				queryBuilder.appendWhere(sb.toString());
				break;
			// Any matched type without a case above throws here, including write-only types such
			// as UserDataTotals, TiledMapLayer and Asset.
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
			}

		  // The caller's selection and arguments are applied on top of the case's own filter.
		  // groupBy is non-null only for the two grouping cases, and no HAVING clause is ever
		  // passed.
		  cursor = queryBuilder.query(db, proj, selection, selectionArgs, groupBy, null, sortOrder);
		}
		// Only the Sql path can leave cursor null. Registering the request URI lets the
		// notifyChange calls in insert, delete and update on that URI make open cursors reload.
		if (cursor != null)
		{
			cursor.setNotificationUri(getContext().getContentResolver(), uri);
		}
		return cursor;
	}

	/**
	 * Used to get the type of query to perform based on ContentUriType
	 */
	@Override
	public String getType(Uri uri)
	{
		// The variable is assigned on every path that does not throw.
		String type;
		// Only the types listed below have a MIME type; every other matched type throws
		// IllegalArgumentException.
		ContentUriType contentUriType = ContentUriType.fromCode(this.uriMatcher.match(uri));

		switch (contentUriType)
		{
		// The "dir" prefix marks URIs that return many rows, and the "item" prefix marks
		// single-row URIs.
		case Ads:
			type = "vnd.android.cursor.dir/vnd.seedlabs.ad";
			break;
		// The two list types default to the ad list type and are then refined by the ContentType
		// value in segment 3; content types not listed keep that default. DataTypeListEmbedded is
		// not handled and falls through to the throwing default.
		case DataTypeList:
		case DataTypeListForParent:
			type = "vnd.android.cursor.dir/vnd.seedlabs.ad";
			ContentType contextType = ContentType.fromValue(Integer.valueOf(uri.getPathSegments().get(3)));
			switch (contextType)
			{
			case Event:
				type = "vnd.android.cursor.dir/vnd.seedlabs.event";
				break;
				case Item:
					type = "vnd.android.cursor.dir/vnd.seedlabs.item";
					break;
			case Sponsor:
				type = "vnd.android.cursor.dir/vnd.seedlabs.sponsor";
				break;
			case Vendor:
				type = "vnd.android.cursor.dir/vnd.seedlabs.vendor";
				break;
			case VendorItem:
				type = "vnd.android.cursor.dir/vnd.seedlabs.vendoritem";
				break;
			case SubItem:
				type = "vnd.android.cursor.dir/vnd.seedlabs.subitem";
				break;
				case List:
					type = "vnd.android.cursor.dir/vnd.seedlabs.list";
			}
			break;
		case Event:
			type = "vnd.android.cursor.item/vnd.seedlabs.event";
			break;
		case Feeds:
			type = "vnd.android.cursor.dir/vnd.seedlabs.feed";
			break;
		case Instances:
			type = "vnd.android.cursor.dir/vnd.seedlabs.instance";
			break;
		case Item:
			type = "vnd.android.cursor.item/vnd.seedlabs.item";
			break;
		case Locations:
			type = "vnd.android.cursor.dir/vnd.seedlabs.location";
			break;
		case MenuItems:
		case MenuItemsSubMenu:
		case MenuItemsSliding:
			type = "vnd.android.cursor.dir/vnd.seedlabs.menuitem";
			break;
		case PushMessageTopics:
			type = "vnd.android.cursor.dir/vnd.seedlabs.pushtopic";
			break;
		case ScavengerList:
			type = "vnd.android.cursor.item/vnd.seedlabs.scavenger";
			break;
		case Sponsor:
			type = "vnd.android.cursor.item/vnd.seedlabs.sponsor";
			break;
		case Stories:
			type = "vnd.android.cursor.dir/vnd.seedlabs.story";
			break;
		case Story:
			type = "vnd.android.cursor.item/vnd.seedlabs.story";
			break;
		case SubItem:
			type = "vnd.android.cursor.item/vnd.seedlabs.subitem";
			break;
		case Vendor:
			type = "vnd.android.cursor.item/vnd.seedlabs.vendor";
			break;
		case VendorItem:
			type = "vnd.android.cursor.item/vnd.seedlabs.vendoritem";
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		return type;
	}

	/**
	 * Used to complete inserts into the database using the Uri and ContentValues
	 */
	@Override
	public synchronized Uri insert(Uri uri, ContentValues values)
	{
		// values.toString() runs before the URI is matched, so null values throw
		// NullPointerException here.
		Logger.debug(logTag, "insert(uri=" + uri + ", values=" + values.toString() + ")");
		ContentUriType contentUriType = ContentUriType.fromCode(this.uriMatcher.match(uri));
		String dbName = "";
		long id = 0;

		// The same file selection as query, followed by write access.
		String eventCode = Preferences.getCurrentEventCode(getContext());
		boolean isFavoriteEvent = !eventCode.equals(EventApplication.getEventCode());
		if (isFavoriteEvent || EventApplication.getSelectedIndex() == -100)
		{
			dbName = String.format("%1$s.sqlite", eventCode);
		}
		else
		{
			dbName = String.format("%1$s_%2$s.sqlite", eventCode, EventApplication.getSelectedIndex());
		}
		if (!dbHelper.getDatabaseName().equalsIgnoreCase(dbName))
		{
			dbHelper.close();
			if (isFavoriteEvent)
			{
				dbHelper = new DatabaseHelper(getContext(), eventCode);
			}
			else
			{
				dbHelper = new DatabaseHelper(getContext(), eventCode, EventApplication.getSelectedIndex());
			}
		}

		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Only these types accept inserts. ScavengerList writes into ScavengerItems, while
		// ScavengerItem writes into ScavCompletes.
		switch (contentUriType)
		{
		case BeaconLogs:
			id = db.insert("BeaconLogs", null, values);
			break;
		case Note:
			id = db.insert("Notes", null, values);
			break;
		case ScavengerList:
			id = db.insert("ScavengerItems", null, values);
			break;
		case ScavengerItem:
			id = db.insert("ScavCompletes", null, values);
			break;
		case Story:
			id = db.insert("StoryCache", null, values);
			break;
		case TiledMapFlags:
			id = db.insert("MapPins", null, values);
			break;
		case UserData:
			id = db.insert("UserData", null, values);
			break;
		case UserDataTotals:
			id = db.insert("UserDataTotals", null, values);
			break;
		case Weather:
			id = db.insert("WeatherItems", null, values);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		// SQLiteDatabase.insert returns -1 when the row cannot be written, so any id of 0 or below
		// ends in SQLException. On success the new id is appended: for example, id 17 gives the
		// request URI plus "/17", and observers of that URI are notified.
		if (id > 0)
		{
			Uri rowUri = ContentUris.withAppendedId(uri, id);
			getContext().getContentResolver().notifyChange(rowUri, null);
			return rowUri;
		}
		throw new SQLException("Failed to insert row into " + uri);
	}

	/**
	 * Used to complete deletes from the database
	 */
	@Override
	public synchronized int delete(Uri uri, String selection, String[] selectionArgs)
	{
		// The selection is not logged, only the URI.
		Logger.debug(logTag, "delete(uri=" + uri + ")");
		ContentUriType contentUriType = ContentUriType.fromCode(this.uriMatcher.match(uri));
		String dbName = "";
		int rowsAffected = 0;

		// The same file selection as query, followed by write access.
		String eventCode = Preferences.getCurrentEventCode(getContext());
		boolean isFavoriteEvent = !eventCode.equals(EventApplication.getEventCode());
		if (isFavoriteEvent || EventApplication.getSelectedIndex() == -100)
		{
			dbName = String.format("%1$s.sqlite", eventCode);
		}
		else
		{
			dbName = String.format("%1$s_%2$s.sqlite", eventCode, EventApplication.getSelectedIndex());
		}
		if (!dbHelper.getDatabaseName().equalsIgnoreCase(dbName))
		{
			dbHelper.close();
			if (isFavoriteEvent)
			{
				dbHelper = new DatabaseHelper(getContext(), eventCode);
			}
			else
			{
				dbHelper = new DatabaseHelper(getContext(), eventCode, EventApplication.getSelectedIndex());
			}
		}
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		// Most types pass the caller's selection straight through, so a null selection deletes
		// every row in that table.
		switch (contentUriType)
		{
		case Note:
			rowsAffected = db.delete("Notes", selection, selectionArgs);
			break;
		case ScavengerList:
			rowsAffected = db.delete("ScavengerItems", selection, selectionArgs);
			break;
		case Story:
			rowsAffected = db.delete("StoryCache", selection, selectionArgs);
			break;
		case TiledMapFlags:
			rowsAffected = db.delete("MapPins", selection, selectionArgs);
			break;
		case UserData:
			// For UserData the parent filter from segments 2 and 4 is always added, and the
			// caller's selection is ANDed in when it is not empty. For example, the selection
			// "Type = ?" becomes "(Type = ?) AND (ParentID = 5 AND ParentType = 3)".
			StringBuilder where = new StringBuilder();
			if (!TextUtils.isEmpty(selection))
			{
				where.append("(");
				where.append(selection);
				where.append(") AND ");
			}
			where.append("(");
			where.append("ParentID = ");
			where.append(uri.getPathSegments().get(2));
			where.append(" AND ParentType = ");
			where.append(uri.getPathSegments().get(4));
			where.append(")");
			rowsAffected = db.delete("UserData", where.toString(), selectionArgs);
			break;
		case UserDataTotals:
			rowsAffected = db.delete("UserDataTotals", selection, selectionArgs);
			break;
		case Weather:
			rowsAffected = db.delete("WeatherItems", selection, selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// Observers of the request URI are notified even when no row was deleted.
		getContext().getContentResolver().notifyChange(uri, null);
		return rowsAffected;
	}

	/**
	 * Used to complete updates of the database
	 */
	@Override
	public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		// Only the URI and the values are logged, not the selection.
		Logger.debug(logTag, "update(uri=" + uri + ", values=" + values.toString() + ")");
		ContentUriType contentUriType = ContentUriType.fromCode(this.uriMatcher.match(uri));
		String dbName = "";

		// The same file selection as query, followed by write access.
		String eventCode = Preferences.getCurrentEventCode(getContext());
		boolean isFavoriteEvent = !eventCode.equals(EventApplication.getEventCode());
		if (isFavoriteEvent || EventApplication.getSelectedIndex() == -100)
		{
			dbName = String.format("%1$s.sqlite", eventCode);
		}
		else
		{
			dbName = String.format("%1$s_%2$s.sqlite", eventCode, EventApplication.getSelectedIndex());
		}
		if (!dbHelper.getDatabaseName().equalsIgnoreCase(dbName))
		{
			dbHelper.close();
			if (isFavoriteEvent)
			{
				dbHelper = new DatabaseHelper(getContext(), eventCode);
			}
			else
			{
				dbHelper = new DatabaseHelper(getContext(), eventCode, EventApplication.getSelectedIndex());
			}
		}
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		// Starts at 1 so that Sql reports 1 after a statement runs and 0 after it fails; every
		// other case overwrites the value with the count from db.update.
		int rowsAffected = 1;
		// Every case that does not throw assigns notifyChange, as Java requires before it is read
		// below.
		boolean notifyChange;
		
		switch (contentUriType)
		{
			case Note:
				// Notes, scavenger items and map pins are updated with the caller's selection
				// unchanged, so a null selection updates every row.
				rowsAffected = db.update("Notes", values, selection, selectionArgs);
				notifyChange = true;
				break;
			case ScavengerItem:
				rowsAffected = db.update("ScavengerItems", values, selection, selectionArgs);
				notifyChange = true;
				break;
			case TiledMapFlags:
				rowsAffected = db.update("MapPins", values, selection, selectionArgs);
				notifyChange = true;
				break;
			case TiledMapLayer:
				// The layer id comes from segment 1, and a non-empty caller selection is ANDed in
				// parentheses, e.g. "_id = 4 AND (Visible = ?)".
				StringBuilder layerWhereClause = new StringBuilder().append(
					"_id").append(" = ").append(uri.getPathSegments().get(1))
					.append(!StringUtils.isEmpty(selection) ? " AND (" + selection + ")" : "");
				rowsAffected = db.update("MapLayers", values, layerWhereClause.toString(), selectionArgs);
				notifyChange = true;
				break;
			case UserData:
				// Same parent scoping as the UserData delete: segments 2 and 4, ANDed with any
				// non-empty selection.
				StringBuilder where = new StringBuilder();
				if (!TextUtils.isEmpty(selection))
				{
					where.append("(");
					where.append(selection);
					where.append(") AND ");
				}
				where.append("(");
				where.append("ParentID = ");
				where.append(uri.getPathSegments().get(2));
				where.append(" AND ParentType = ");
				where.append(uri.getPathSegments().get(4));
				where.append(")");
				rowsAffected = db.update("UserData", values, where.toString(), selectionArgs);
				notifyChange = true;
				break;
				
                // UserDataTotals updates use the caller's selection unchanged.
                case UserDataTotals:
                    rowsAffected = db.update("UserDataTotals", values, selection, selectionArgs);
                    notifyChange = true;
                    break;
                    
                // The same scoping as TiledMapLayer, applied to the Assets table with the id taken
                // from segment 1.
                case Asset:
                    StringBuilder assetWhereClause = new StringBuilder().append(
                            "_id").append(" = ").append(uri.getPathSegments().get(1))
                            .append(!StringUtils.isEmpty(selection) ? " AND (" + selection + ")" : "");
                    rowsAffected = db.update("Assets", values, assetWhereClause.toString(), selectionArgs);
                    notifyChange = true;
                    break;
                case Sql:
                    // Raw SQL statements never notify observers
                    notifyChange = false;
                    try
                    {
                        // The statement text is read from the "sql" entry of values. execSQL
                        // returns no result, so the row count reflects only whether the statement
                        // threw.
                        db.execSQL(values.getAsString("sql"));
                    }
                    catch (Exception ex)
                    {
                        // The failure is logged as a warning and not rethrown, so the caller sees
                        // only the 0 count.
                        Log.w("Database", ex);
                        rowsAffected = 0;
                    }
                    break;
                default:
                    throw new IllegalArgumentException("Unknown URI " + uri);
		}
		// Observers are told only about the request URI, not about other URIs that read the same
		// table.
		if (notifyChange)
		{
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return rowsAffected;
	}

	/**
	 * Applies the batched "ContentProviderOperations" within a single
	 * transaction so they are all committed at the same time
	 */
	@Override
	public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
	{
		// The same file selection as the other methods, done before the transaction opens so the
		// transaction runs on the current event's file.
		String dbName = "";

		String eventCode = Preferences.getCurrentEventCode(getContext());
		boolean isFavoriteEvent = !eventCode.equals(EventApplication.getEventCode());
		if (isFavoriteEvent || EventApplication.getSelectedIndex() == -100)
		{
			dbName = String.format("%1$s.sqlite", eventCode);
		}
		else
		{
			dbName = String.format("%1$s_%2$s.sqlite", eventCode, EventApplication.getSelectedIndex());
		}
		if (!dbHelper.getDatabaseName().equalsIgnoreCase(dbName))
		{
			dbHelper.close();
			if (isFavoriteEvent)
			{
				dbHelper = new DatabaseHelper(getContext(), eventCode);
			}
			else
			{
				dbHelper = new DatabaseHelper(getContext(), eventCode, EventApplication.getSelectedIndex());
			}
		}
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		// All operations run inside one transaction on this database, so their writes are
		// committed together.
		db.beginTransaction();
		try
		{
			// Results stay index-aligned with operations; the array is passed into each apply call
			// so later operations can read back references to earlier results.
			final int numOperations = operations.size();
			final ContentProviderResult[] results = new ContentProviderResult[numOperations];
			for (int i = 0; i < numOperations; i++)
			{
				try
				{
					// Each operation's apply calls back into this provider's insert, update or
					// delete. When one throws, results[i] stays null and the loop continues with
					// the next operation.
					results[i] = operations.get(i).apply(this, results, i);
				}
				catch (Exception ex)
				{
					// A failed operation does not abort the batch
				}
			}
			// Reached whenever the loop finishes, so the transaction is always marked successful
			// and every write that did succeed is committed.
			db.setTransactionSuccessful();
			return results;
		}
		finally
		{
			// endTransaction always runs. It commits once setTransactionSuccessful has been
			// reached, and rolls back if something outside the per-operation catch threw first.
			db.endTransaction();
		}
	}

}
