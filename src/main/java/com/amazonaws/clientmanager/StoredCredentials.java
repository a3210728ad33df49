/*
 * Keeps the device registration and the vended session credentials as settings entries, which
 * TokenVendingMachineClient writes. wipe clears every key at once. areExpired decides when a new
 * token must be fetched, and getCredentials turns the stored strings into session credentials.
 */
package com.amazonaws.clientmanager;

import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.BasicSessionCredentials;
import com.obvavia.txtradedays.util.Preferences;

/**
 * The credentials vended by the token vending machine, kept in the settings together with this
 * device's registration (uid and key).
 */
public class StoredCredentials {

    static final String UID = "AWSDeviceUid", KEY = "AWSDeviceKey", ACCESS_KEY = "AWSAccessKey",
            SECRET_KEY = "AWSSecretKey", SECURITY_TOKEN = "AWSSecurityToken", EXPIRATION = "AWSExpirationDate";

    /**
     * Wipes the stored credentials and the device registration.
     */
    public static void wipe(Preferences preferences) {
        // Clearing the uid too makes the next registerDevice register afresh, since it skips only
        // when a uid is stored; expiration 0 makes areExpired true.
        preferences.edit().putString(UID, null).putString(KEY, null).putString(ACCESS_KEY, null)
                .putString(SECRET_KEY, null).putString(SECURITY_TOKEN, null).putLong(EXPIRATION, 0).commit();
    }

    /**
     * Reads the stored credentials.
     */
    public static AWSCredentials getCredentials(Preferences preferences) {
        return new BasicSessionCredentials(preferences.getString(ACCESS_KEY, null),
                preferences.getString(SECRET_KEY, null), preferences.getString(SECURITY_TOKEN, null));
    }

    /**
     * True when no credentials are stored or their expiration time has passed.
     */
    public static boolean areExpired(Preferences preferences) {
        // Expiration is compared in epoch milliseconds with <=, so a stored 1000 read at clock
        // 1000 already counts as expired.
        return preferences.getString(ACCESS_KEY, null) == null
                || preferences.getLong(EXPIRATION, 0) <= System.currentTimeMillis();
    }
}
