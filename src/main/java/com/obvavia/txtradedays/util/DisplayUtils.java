/*
 * Collects static helpers for pixel sizing, freeing view drawables, network checks, stream copying
 * and building the SQL fragments that list queries put together. Each join fragment starts with a
 * space so it can be appended straight onto a FROM clause. A caller chains getTableName,
 * getDefaultJoin, getSortJoin and getParentJoin, then puts getParentWhere into the WHERE clause.
 * getParentJoin names its link table ParentLink and getParentWhere refers to that alias, so both
 * must be called with the same content and parent types.
 */
package com.obvavia.txtradedays.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.obvavia.txtradedays.enums.ContentType;
import com.obvavia.txtradedays.enums.DataTypeSettings;

public class DisplayUtils
{
	/** Converts density-independent pixels to pixels, rounded to the nearest pixel. */
	public static int dpToPx(int dips, Context context)
	{
		// Adding 0.5 before the cast rounds instead of truncating. For example, 3 dp at density
		// 1.5 is 4.5, plus 0.5 gives 5.0 and so 5 px, where a plain cast would give 4.
		return (int) (dips * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** A rect at the origin, as wide and high as the drawable's intrinsic size. */
	public static Rect getDrawableSize(Drawable drawable)
	{
		// Drawables without an intrinsic size, such as a plain colour, report -1, which gives a
		// rect with right and bottom at -1.
		return new Rect(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
	}

	/**
	 * Detaches the drawables of a view and all its descendants (backgrounds and ImageView images)
	 * from their views, so a destroyed screen's hierarchy can be freed.
	 */
	public static void unbindDrawables(View view)
	{
		// Clearing the callback drops the drawable's reference back to the view. A drawable that
		// outlives the screen then no longer holds on to the view, or through it to the activity.
		if (view.getBackground() != null)
			view.getBackground().setCallback(null);
		if (view instanceof ImageView && ((ImageView) view).getDrawable() != null)
			((ImageView) view).getDrawable().setCallback(null);
		if (view instanceof ViewGroup)
		{
			ViewGroup group = (ViewGroup) view;
			// Recurses depth first, so every descendant is reached, not just direct children.
			for (int i = 0; i < group.getChildCount(); i++)
				unbindDrawables(group.getChildAt(i));
		}
	}

	/** True when the active network is connected. */
	public static boolean isNetworkAvailable(Context context)
	{
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo is null when no network is active, so the null check comes before
		// isConnected.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static void showNoInternetMessage(Context context)
	{
		Toast.makeText(context, "No internet connection found", Toast.LENGTH_LONG).show();
	}

	/** Copies everything left in the input to the output; closes neither. */
	public static void copyStream(InputStream in, OutputStream out) throws IOException
	{
		// Reads chunks of up to 8 KB until read returns -1 at end of stream. Each write uses only
		// the count just read, since a chunk, usually the last, can be shorter than the buffer.
		byte[] buffer = new byte[8192];
		int read;
		while ((read = in.read(buffer)) != -1)
			out.write(buffer, 0, read);
	}

	/** The table holding a data type's rows: "Events", "Items", "VendorItems", "Lists", ... */
	public static String getTableName(ContentType content)
	{
		// Appends "s" to the enum constant's name, so Event gives "Events"; a data type's table
		// must be named that way for every query built here.
		return content.name() + "s";
	}

	/**
	 * Joins Instances to a data type list, so the list keeps the rows of the given active
	 * instance and those of no instance; events reach their instance through their location.
	 */
	public static String getDefaultJoin(ContentType content)
	{
		// For events the instance is found through Locations.InstanceID. Both joins are LEFT
		// joins, so an event with no location or instance stays in the result with null instance
		// columns.
		if (content == ContentType.Event)
			return " LEFT JOIN Locations ON Events.LocationID = Locations._id LEFT JOIN Instances ON Locations.InstanceID = Instances._id";
		return " LEFT JOIN Instances ON " + getTableName(content) + ".InstanceID = Instances._id";
	}

	/**
	 * With CustomOrder, joins the instance's SortOrders rows of the list's data type (a list then
	 * sorts by SortOrders.SortOrder); otherwise nothing.
	 */
	public static String getSortJoin(DataTypeSettings settings, ContentType content, String tableName, int instanceID)
	{
		if (settings != DataTypeSettings.CustomOrder)
			return "";
		// The instance id sits in the join condition, not the WHERE clause, so the LEFT JOIN keeps
		// a row that has no sort order for that instance, with a null SortOrder. tableName is
		// passed separately from content, so the caller controls how the list's table is named in
		// the query. For example, Item with "Items" and instance 3 yields the join on Items._id
		// with SortOrders.ParentType equal to Item's value and SortOrders.InstanceID = 3.
		return " LEFT JOIN SortOrders ON " + tableName + "._id = SortOrders.ParentID AND SortOrders.ParentType = "
				+ content.getValue() + " AND SortOrders.InstanceID = " + instanceID;
	}

	/**
	 * Joins a list's rows to their parents as ParentLink: events and items to each other through
	 * Participants, every other pair through Associations.
	 */
	public static String getParentJoin(ContentType content, ContentType parentType)
	{
		// These are inner joins, so a row with no link to a parent of that type drops out of the
		// list. Participants links events and items by its EventID and ItemID columns rather than
		// by a child/parent pair.
		if (content == ContentType.Event && parentType == ContentType.Item)
			return " JOIN Participants ParentLink ON Events._id = ParentLink.EventID";
		if (content == ContentType.Item && parentType == ContentType.Event)
			return " JOIN Participants ParentLink ON Items._id = ParentLink.ItemID";
		// Associations is generic: ChildType and ParentType hold the types' values. A List under
		// an Event therefore matches ChildType equal to List's value and ParentType equal to
		// Event's value.
		return " JOIN Associations ParentLink ON " + getTableName(content) + "._id = ParentLink.ChildID AND ParentLink.ChildType = "
				+ content.getValue() + " AND ParentLink.ParentType = " + parentType.getValue();
	}

	/** The condition, on getParentJoin's ParentLink, that keeps the rows of the parent with that id. */
	public static String getParentWhere(ContentType content, ContentType parentType, int parentID)
	{
		// Mirrors getParentJoin's choice of table. On Participants the parent is the opposite id
		// column, and on Associations it is ParentID. For example, events under item 42 give
		// "ParentLink.ItemID = 42".
		if (content == ContentType.Event && parentType == ContentType.Item)
			return "ParentLink.ItemID = " + parentID;
		if (content == ContentType.Item && parentType == ContentType.Event)
			return "ParentLink.EventID = " + parentID;
		return "ParentLink.ParentID = " + parentID;
	}
}
