/*
 * Turns colour strings from the settings into packed ARGB ints, never throwing on a bad value.
 */
package com.obvavia.txtradedays.util;

import android.graphics.Color;

public class ColorUtils
{
	/**
	 * Parses a settings color, "AARRGGBB" or "RRGGBB", with or without a leading '#'. Unlike
	 * Color.parseColor it does not throw: a malformed value gives opaque black.
	 */
	public static int parseColor(String color)
	{
		try
		{
			// The '#' is added when missing because Color.parseColor requires it, so "FF474747" is
			// parsed as "#FF474747".
			return Color.parseColor(color.startsWith("#") ? color : "#" + color);
		}
		catch (IllegalArgumentException e)
		{
			return Color.BLACK;
		}
	}
}
