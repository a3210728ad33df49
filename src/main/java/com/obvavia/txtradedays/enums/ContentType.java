/*
 * Two-way mapping between content kinds and their stored numbers: getValue and toString give the
 * number, and fromValue goes back.
 */
package com.obvavia.txtradedays.enums;

/**
 * The kinds of event content. The value is the number stored in the data's DataType and
 * ParentType columns; toString gives that number, so a type can be appended to SQL as it is.
 */
public enum ContentType
{
	None(0), Event(1), Item(2), SubItem(3), Sponsor(4), Vendor(5), VendorItem(6), List(7), Location(8), FeaturedContent(9),
	ScavengerHunt(10);

	private final int value;

	private ContentType(int value)
	{
		this.value = value;
	}

	public int getValue()
	{
		return value;
	}

	/**
	 * An unknown number gives None.
	 */
	public static ContentType fromValue(int value)
	{
		for (ContentType type : values())
			if (type.value == value)
				return type;
		// For example, 11 gives None, the same as a stored 0.
		return None;
	}

	@Override
	public String toString()
	{
		// name() still gives the constant's name, which DataTypeSettings uses to build setting
		// keys.
		return Integer.toString(value);
	}
}
