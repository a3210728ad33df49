/*
 * Looks up the current instance id from the event's settings.
 */
package com.obvavia.txtradedays.models;

import com.obvavia.txtradedays.util.Preferences;

/**
 * Ids of the content the app is showing now.
 */
public class ModelIds {
	/**
	 * The id of the current instance (a row of Instances), which fills the instance part of URIs
	 * such as instances/#/scavengerhunts: the event setting SiteID, else 1, the first instance.
	 */
	public static long getSiteId(Preferences settings) {
		// The int setting is widened to long for callers that build URIs with it.
		return settings.getInt("SiteID", 1);
	}
}
