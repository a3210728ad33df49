/*
 * Chooses the sort mode of a data type list from the event's settings.
 */
package com.obvavia.txtradedays.enums;

import com.obvavia.txtradedays.util.Preferences;

/**
 * How a data type list is ordered: Default by the list's own columns, CustomOrder by the
 * instance's SortOrders rows, which the list query then joins.
 */
public enum DataTypeSettings
{
	Default, CustomOrder;

	/**
	 * The list's int setting entity + "SortType" (a list's entity name carries its list number,
	 * e.g. "EventSortType", "List2SortType"); 1 is CustomOrder, anything else Default.
	 */
	public static DataTypeSettings fromPreferences(Preferences settings, ContentType content, int listIndex)
	{
		// Only List entities carry the list number; for other content types listIndex is ignored.
		String entityName = content == ContentType.List ? content.name() + listIndex : content.name();
		// A missing setting reads as 0 and gives Default, and 2 gives Default too.
		return settings.getInt(entityName + "SortType", 0) == 1 ? CustomOrder : Default;
	}
}
