/*
 * Names of event-wide boolean settings; each constant's name is its key.
 */
package com.obvavia.txtradedays.enums;

/**
 * Boolean settings of the current event, read with Preferences.isEnabled under their names.
 */
public enum SettingKey
{
	HideTitles, HideSettingsBanner, HideSettingsFeedback, SyncEnabled, ContactCaptureEnabled
}
