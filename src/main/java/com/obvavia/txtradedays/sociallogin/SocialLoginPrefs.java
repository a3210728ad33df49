package com.obvavia.txtradedays.sociallogin;

import android.content.res.Resources;

import com.obvavia.txtradedays.R;
import com.obvavia.txtradedays.util.Preferences;

/**
 * Keys, prefixes, etc for social login preferences.
 */
public class SocialLoginPrefs
{
	/**
	 * Indicates whether or not the user is logged in through their selected
	 * social media account.
	 */
	protected static final String KEY_IS_LOGGED_IN = "com.obvavia.txtradedays.sociallogin.isLoggedIn_%1$s";

	/**
	 * Account name (username) for the social login.
	 */
	protected static final String KEY_USERNAME = "com.obvavia.txtradedays.sociallogin.username_%1$s";

	/**
	 * The session ID, timestamp, or whatever else is used to identify the
	 * login/user.
	 */	
	public static final String KEY_UNIQUE_ID = "com.obvavia.txtradedays.sociallogin.unique_id_%1$s";

	/** State username key. */
	protected static final String KEY_STATE_USERNAME = "com.obvavia.txtradedays.socialloginfragment.username_state";

	/** 
	 * Intent extra to determine the type of API to use for the social 
	 * network.
	 */
	public static final String EXTRA_API_TYPE = "com.obvavia.txtradedays.sociallogin.apiType";

	/** Fragment tags. */
	public static final String FRAGTAG_LOGOUT = "com.obvavia.txtradedays.sociallogin.fragtag_logout";
	/**
	 * Tags let showLoginFragment and showLogoutFragment find and reuse a fragment already in the
	 * manager.
	 */
	public static final String FRAGTAG_LOGIN = "com.obvavia.txtradedays.sociallogin.fragtag_login";

	/**
	 * Checks whether a session is currently active and logged in for the user.
	 * 
	 * @param settings preferences
	 * @param type the API type
	 * @return True if logged in
	 * 
	 * @see #KEY_IS_LOGGED_IN
	 */
	public static boolean isLoggedIn(final Preferences settings, 
			final SocialLoginApiType type)
	{
		// Keys carry the enum name(), not its value, e.g. "...isLoggedIn_DoStuff". Renaming a
		// constant loses the state stored under the old name. A missing key reads as false.
		return settings.getBoolean(String.format(KEY_IS_LOGGED_IN, 
				type.name()), false);
	}

	/**
	 * Sets the logged in flag for this social media account.
	 * 
	 * @param settings preferences
	 * @param type the API type
	 * @param loggedIn Whether or not the user is logged in
	 */
	public static void setLoggedIn(final Preferences settings,
			final SocialLoginApiType type, final boolean loggedIn)
	{
		final String actualKey = String.format(KEY_IS_LOGGED_IN, 
				type.name());
		settings.edit().putBoolean(actualKey, loggedIn).commit();
	}

	/**
	 * Gets the username for the social network (with specific API type).
	 * 
	 * @param settings preferences
	 * @param type the API type
	 * @return The username
	 * 
	 * @see #KEY_USERNAME
	 */
	public static String getUsername(final Preferences settings, 
			final SocialLoginApiType type)
	{
		// Returns "unknown user" only when the key was never written. After clearLogin it returns
		// the empty string.
		return settings.getString(String.format(KEY_USERNAME, 
				type.name()), "unknown user");
	}

	/**
	 * Used to set the username (this isn't the unique ID).
	 * 
	 * @param settings preferences
	 * @param type the API type
	 * @param username The username
	 * 
	 * @see #KEY_USERNAME
	 */
	public static void setUsername(final Preferences settings, 
			final SocialLoginApiType type, final String username)
	{
		final String actualKey = String.format(KEY_USERNAME, 
				type.name());
		settings.edit().putString(actualKey, username).commit();
	}

	/**
	 * Gets a unique ID, which may be an API key, user id
	 * 
	 * @param settings preferences
	 * @param type the API type
	 * @return The unique ID
	 * 
	 * @see #KEY_UNIQUE_ID
	 */
	public static String getUniqueId(final Preferences settings, 
			final SocialLoginApiType type)
	{
		// Returns the empty string when no ID has been stored.
		return settings.getString(String.format(KEY_UNIQUE_ID, 
				type.name()), "");
	}

	/**
	 * Used to set the unique ID, a session ID, etc.
	 * 
	 * @param settings preferences
	 * @param type the API type
	 * @param uniqueId The unique id
	 * 
	 * @see #KEY_UNIQUE_ID
	 */
	public static void setUniqueId(final Preferences settings, 
			final SocialLoginApiType type, final String uniqueId)
	{
		final String actualKey = String.format(KEY_UNIQUE_ID, 
				type.name());
		settings.edit().putString(actualKey, uniqueId).commit();
	}

	/**
	 * Clear user login data due to an invalid session, logout, etc.
	 * 
	 * @param settings preferences
	 * @param type the API type
	 */
	public static void clearLogin(final Preferences settings, 
			final SocialLoginApiType type)
	{
		// All three per-type keys are reset. The username and ID are overwritten with empty
		// strings, not removed.
		setLoggedIn(settings, type, false);
		setUsername(settings, type, "");
		setUniqueId(settings, type, "");
	}

	public static String getAccountName(final Preferences settings, 
			final Resources resources, final SocialLoginApiType type)
	{
		// Looks up a setting like "SocialLoginAccountName_Foursquare". A missing or empty value
		// falls back to the bundled account name string.
		final String accountNameKey = String.format(
				"SocialLoginAccountName_%1$s", type.name());
		final String accountName = settings.getString(accountNameKey, "");
		return accountName.isEmpty() ? resources.getString(R.string.sl_account_name) : accountName;
	}
}
