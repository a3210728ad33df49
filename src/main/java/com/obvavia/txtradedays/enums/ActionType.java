/*
 * Maps the numeric Type of a row to a tap action. fromValue scans the constants, so their
 * declaration order does not matter and the numbers need not be contiguous.
 */
package com.obvavia.txtradedays.enums;

/**
 * What ActionDispatcher does for a tap. The value is the number a row's Type column holds; a
 * number with no action gives None.
 */
public enum ActionType
{
	None(0), OpenURL(1), DialPhone(2), Directions(3), SendEmail(4), OpenActivity(5), ShowWeather(8),
	ScavengerHunt(6);

	private final int value;

	private ActionType(int value)
	{
		this.value = value;
	}

	public static ActionType fromValue(int value)
	{
		for (ActionType type : values())
			if (type.value == value)
				return type;
		// For example, 7 has no constant and gives None.
		return None;
	}
}
