/*
 * Resolves the app's folders and the current skin's files. getSkinDirectory builds <files>/skins
 * through getDirectory, creating that level, and adds the name from Preferences.getSkinName. The
 * skin path therefore changes whenever the current event's SkinName setting changes. loadDrawable
 * reads from that folder, which Bootstrap.prepare fills.
 */
package com.obvavia.txtradedays.util;

import java.io.File;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * App folders and skin files. Skins live in <files>/skins/<skin>/.
 */
public class FileUtils
{
	/** The app's own files folder, or its external files folder when external is set. */
	public static File getDirectory(Context context, boolean external)
	{
		// Both folders belong to the app alone; no other name is added here.
		return external ? context.getExternalFilesDir(null) : context.getFilesDir();
	}

	/**
	 * The named folder inside getDirectory(context, external), made (with its parents) when
	 * create is set. getDirectory(context, "skins", false, true) is <files>/skins.
	 */
	public static File getDirectory(Context context, String name, boolean external, boolean create)
	{
		File dir = new File(getDirectory(context, external), name);
		// mkdirs also creates missing parents, so <files> itself need not exist yet.
		if (create)
			dir.mkdirs();
		return dir;
	}

	/** The current skin's folder, <files>/skins/<skin>. */
	public static File getSkinDirectory(Context context)
	{
		// Only <files>/skins is created here; Bootstrap.prepare makes the skin's own folder.
		return new File(getDirectory(context, "skins", false, true), Preferences.getSkinName(context));
	}

	/**
	 * The image <files>/skins/<current skin>/<fileName>, or null when that file is missing or is
	 * not an image.
	 */
	public static Drawable loadDrawable(Context context, String fileName)
	{
		File file = new File(getSkinDirectory(context), fileName);
		BitmapDrawable drawable = new BitmapDrawable(context.getResources(), file.getPath());
		// A BitmapDrawable built from a path decodes the file at once and holds a null bitmap when
		// decoding fails; that is how a missing or non-image file turns into null here.
		return drawable.getBitmap() != null ? drawable : null;
	}
}
