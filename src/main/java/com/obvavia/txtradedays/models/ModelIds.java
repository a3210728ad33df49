package com.obvavia.txtradedays.models;

import com.obvavia.txtradedays.util.Preferences;

/**
 * Ids of the content the app is showing now.
 */
public class ModelIds {
	/** Key, in the event's settings, of the instance (site) being shown. */
	public static final String SITE_ID = "SiteID";

	/**
	 * The id of the current instance (a row of Instances), which fills the instance part of URIs
	 * such as instances/#/scavengerhunts; 1, the first instance, when the settings name none.
	 */
	public static long getSiteId(Preferences settings) {
		return settings.getInt(SITE_ID, 1);
	}
}
