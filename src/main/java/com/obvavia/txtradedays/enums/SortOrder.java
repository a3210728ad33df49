/*
 * Maps a stored sort number to an order.
 */
package com.obvavia.txtradedays.enums;

/**
 * Sort orders stored as numbers in settings such as ScavOrderBy; a number with no order gives
 * Unknown.
 */
public enum SortOrder
{
	Unknown(-1), SortId(0), PointsAscending(1), PointsDescending(2), Alpha(3);

	private final int value;

	private SortOrder(int value)
	{
		this.value = value;
	}

	public static SortOrder fromValue(int value)
	{
		for (SortOrder order : values())
			if (order.value == value)
				return order;
		// A missing or unknown number, such as 4, gives Unknown rather than SortId.
		return Unknown;
	}
}
