/*
 * Routes the app's debug and error logging through android.util.Log, under tags taken from class
 * names.
 */
package com.obvavia.txtradedays.util;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log; tags are the simple class names.
 */
public class Logger
{
	public static String getLogTag(Class<?> cls)
	{
		return cls.getSimpleName();
	}

	public static void debug(String tag, String message)
	{
		Log.d(tag, message);
	}

	public static void error(String tag, String message)
	{
		// String.valueOf passes a null message on as the text "null".
		Log.e(tag, String.valueOf(message));
	}
}
