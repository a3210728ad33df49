/*
 * Opens the SQLite database of one event and, the first time, builds it. The three constructors
 * differ only in the file name they hand to SQLiteOpenHelper. When the file is new, onCreate runs
 * every statement of the bundled schema. If the event has a bundled data asset, onCreate then
 * passes it to insertEventData, which also copies Settings rows into the event's Preferences.
 * readAsset reads an asset whole as UTF-8 text for both steps, and any failure during creation is
 * rethrown as IllegalStateException.
 */
package com.obvavia.txtradedays.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obvavia.txtradedays.util.DisplayUtils;
import com.obvavia.txtradedays.util.Preferences;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Iterator;

/**
 * The database of one event: "<code>_<index>.sqlite" for the app's own event (index -100 means
 * no index), "<code>.sqlite" for a favourite event. It is created from assets/db/schema.sql;
 * when assets/db/<code>.json bundles the event's data, its rows are inserted too.
 */
public class DatabaseHelper extends SQLiteOpenHelper
{
	/**
	 * Passed to SQLiteOpenHelper; raising it would make the helper call onUpgrade, which does
	 * nothing.
	 */
	private static final int VERSION = 1;

	private final Context context;
	private final String eventCode;

	public DatabaseHelper(Context context, String eventCode, int selectedIndex)
	{
		// Example: code "abc" with index 3 gives "abc_3.sqlite"; with -100 it gives "abc.sqlite",
		// the same file the favourite-event constructor opens.
		this(context, eventCode, selectedIndex == -100 ? eventCode + ".sqlite" : eventCode + "_" + selectedIndex + ".sqlite");
	}

	public DatabaseHelper(Context context, String eventCode)
	{
		this(context, eventCode, eventCode + ".sqlite");
	}

	private DatabaseHelper(Context context, String eventCode, String fileName)
	{
		super(context, fileName, null, VERSION);
		this.context = context;
		this.eventCode = eventCode;
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		try
		{
			// Whole-line comments starting with -- are removed first ((?m) makes ^ and $ match at
			// each line), then the text is cut at every semicolon, so the schema must hold no
			// semicolon inside a single statement.
			for (String statement : readAsset("db/schema.sql").replaceAll("(?m)^--.*$", "").split(";"))
			{
				// Skips the blank pieces left after the last semicolon or where comments were
				// removed.
				if (statement.trim().length() > 0)
				{
					db.execSQL(statement);
				}
			}
			// Checks for the exact file name in the db asset folder, so an event with no bundled
			// data gets only the empty schema.
			if (Arrays.asList(context.getAssets().list("db")).contains(eventCode + ".json"))
			{
				insertEventData(db, new JSONObject(readAsset("db/" + eventCode + ".json")));
			}
		}
		catch (Exception ex)
		{
			// Wrapping in an unchecked exception lets the IOException, JSONException or
			// SQLException leave onCreate, which declares no checked exceptions.
			throw new IllegalStateException("Cannot create the database of event " + eventCode, ex);
		}
	}

	/**
	 * Inserts each table's rows, values bound as parameters. A Settings row (Name, Value) is also
	 * stored in the event's settings, as a boolean, int or string by the type of its value.
	 */
	private void insertEventData(SQLiteDatabase db, JSONObject data) throws Exception
	{
		Preferences.PreferencesEditor settings = Preferences.getInstance(context, eventCode).edit();
		for (Iterator<String> tables = data.keys(); tables.hasNext();)
		{
			String table = tables.next();
			JSONArray rows = data.getJSONArray(table);
			for (int i = 0; i < rows.length(); i++)
			{
				JSONObject row = rows.getJSONObject(i);
				ContentValues values = new ContentValues();
				for (Iterator<String> columns = row.keys(); columns.hasNext();)
				{
					String column = columns.next();
					// Every value is stored as its text form, so a JSON true goes in as "true" and
					// 5 as "5"; a JSON null becomes the text "null".
					values.put(column, String.valueOf(row.get(column)));
				}
				// insertOrThrow raises SQLException on a failed insert (unknown table or column,
				// broken constraint), which ends creation through the catch in onCreate.
				db.insertOrThrow(table, null, values);
				if (table.equals("Settings"))
				{
					// The value is read again from the JSON, so the setting keeps its JSON type
					// although the table holds text: true gives putBoolean, 3 gives putInt, 2.5
					// gives putString("2.5").
					Object value = row.get("Value");
					if (value instanceof Boolean)
						settings.putBoolean(row.getString("Name"), (Boolean) value);
					else if (value instanceof Integer)
						settings.putInt(row.getString("Name"), (Integer) value);
					else
						settings.putString(row.getString("Name"), value.toString());
				}
			}
		}
		// Settings are committed once, after all tables; an exception before this point leaves
		// them uncommitted.
		settings.commit();
	}

	private String readAsset(String name) throws IOException
	{
		InputStream in = context.getAssets().open(name);
		try
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			DisplayUtils.copyStream(in, out);
			// The stream is closed in the finally even when copying fails.
			return out.toString("UTF-8");
		}
		finally
		{
			in.close();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// Only version 1 exists
	}
}
