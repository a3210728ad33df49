/*
 * Formats dates for display in the device's default locale, in medium style.
 */
package com.obvavia.txtradedays.utils;

import java.text.DateFormat;
import java.util.Date;

public class DateUtils
{
	/** The date in the locale's medium style, e.g. "Jan 12, 1970". */
	public static String formatDate(Date date)
	{
		return DateFormat.getDateInstance(DateFormat.MEDIUM).format(date);
	}
}
