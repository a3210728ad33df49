/*
 * A per-entity flag name, read from the event's settings.
 */
package com.obvavia.txtradedays.enums;

/**
 * Per-entity flag: events shown with the information (name, images, links) of their item.
 */
public enum ItemFlag
{
	UseItemInfo
}
