/*
 * Small string helpers: an emptiness check that accepts null, and locale-aware integer formatting.
 */
package com.obvavia.txtradedays.util;

import java.text.NumberFormat;

public class StringUtils
{
	/** True for null and for "". */
	public static boolean isEmpty(String value)
	{
		return value == null || value.length() == 0;
	}

	/** Whole number with the locale's grouping, e.g. 1234 gives "1,234" in English. */
	public static String formatNumber(int number)
	{
		// Uses the default locale at call time, e.g. "1.234" in German.
		return NumberFormat.getIntegerInstance().format(number);
	}
}
