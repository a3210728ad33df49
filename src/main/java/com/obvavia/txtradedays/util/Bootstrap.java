/*
 * Sets up the current skin on first run in two passes. The first copies every asset under
 * skins/default into the folder from FileUtils.getSkinDirectory, unless a file of that name is
 * already there. The second writes the key/value pairs of skins/default.json into the skin's
 * settings file, for keys it lacks. Both passes skip what already exists, so calling prepare again
 * keeps earlier values and only fills gaps. Both resolve the skin through Preferences.getSkinName,
 * so the event's SkinName must be settled before prepare runs.
 */
package com.obvavia.txtradedays.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import android.content.Context;
import android.content.res.AssetManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.Iterator;

/**
 * First-run setup: the skin images bundled in assets/skins/default/ are copied into the current
 * skin's folder, <files>/skins/<skin>/, where FileUtils and the skin path formats read them, and
 * the bundled skin's settings (assets/skins/default.json, e.g. its container colours) go into the
 * skin's settings.
 */
public class Bootstrap
{
	private static final String logTag = Logger.getLogTag(Bootstrap.class);
	/**
	 * Asset path of the bundled skin: the folder holds its images, and the same path plus ".json"
	 * holds its settings.
	 */
	private static final String BUNDLED_SKIN = "skins/default";

	/** Copies each bundled skin file and skin setting that the current skin does not hold yet. */
	public static void prepare(Context context, Preferences preferences) throws IOException, JSONException
	{
		File skinDir = FileUtils.getSkinDirectory(context);
		// Made here because FileOutputStream below cannot create a file in a missing folder, and
		// getSkinDirectory only creates the skins level above it.
		skinDir.mkdirs();
		AssetManager assets = context.getAssets();
		// assets.list returns bare file names, so each name is joined back onto BUNDLED_SKIN to
		// open it.
		for (String name : assets.list(BUNDLED_SKIN))
		{
			File target = new File(skinDir, name);
			// An existing file wins, so a skin image already in place is never overwritten.
			if (target.exists())
				continue;
			InputStream in = assets.open(BUNDLED_SKIN + "/" + name);
			OutputStream out = new FileOutputStream(target);
			try
			{
				DisplayUtils.copyStream(in, out);
			}
			finally
			{
				// Both streams are closed whether or not the copy fails.
				out.close();
				in.close();
			}
		}
		Preferences skin = Preferences.getInstance(context, Preferences.getSkinName(context));
		Preferences.PreferencesEditor editor = skin.edit();
		// The whole JSON file is buffered in memory and decoded as UTF-8, since JSONObject parses
		// a string.
		ByteArrayOutputStream json = new ByteArrayOutputStream();
		InputStream in = assets.open(BUNDLED_SKIN + ".json");
		try
		{
			DisplayUtils.copyStream(in, json);
		}
		finally
		{
			in.close();
		}
		JSONObject settings = new JSONObject(json.toString("UTF-8"));
		for (Iterator<String> names = settings.keys(); names.hasNext();)
		{
			String name = names.next();
			// A key counts as present when the skin already holds a string for it, and then the
			// bundled value is not written. Values are read with getString, so a number in the
			// JSON is stored as its text.
			if (skin.getString(name, null) == null)
				editor.putString(name, settings.getString(name));
		}
		// One commit writes all the new keys; nothing is stored before it.
		editor.commit();
	}

	public static void start(Preferences preferences)
	{
		// Only writes a debug log line under the Bootstrap tag.
		Logger.debug(logTag, "start");
	}
}
