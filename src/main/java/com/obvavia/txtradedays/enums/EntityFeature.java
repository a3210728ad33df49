/*
 * Names of optional per-entity features kept in the settings.
 */
package com.obvavia.txtradedays.enums;

/**
 * Per-entity features, read with Preferences.hasAction.
 */
public enum EntityFeature
{
	UseFourSquare
}
