/*
 * Names of per-entity alert settings kept in the event's settings.
 */
package com.obvavia.txtradedays.enums;

/**
 * Per-entity settings for the reminder and calendar alerts.
 */
public enum EntitySetting
{
	RemindersEnabled, CalendarItemsEnabled
}
