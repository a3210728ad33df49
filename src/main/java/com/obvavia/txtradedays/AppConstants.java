/*
 * Holds app-wide static settings: list size limits, a refresh interval, and flags showing whether
 * the device's Android API level reaches each named release. All values are set once when the
 * class loads.
 */
package com.obvavia.txtradedays;

public class AppConstants {
	
	public static int maxItems = 150;
	/**
	 * Computed once when the class loads, from the initial maxItems. Changing maxItems later does
	 * not update it.
	 */
	public static int halfMaxItems = (maxItems / 2);
	public static long refreshIntervalMillis = 900000; // 15 minutes
	
	/**
	 * Each flag compares the device's SDK_INT with one version code, so true means that release or
	 * a newer one. For example, a device at API 10 gets true for 5, 8 and 9 and false for 11 and
	 * above.
	 */
	public static boolean sdkAtLeast5 = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ECLAIR;
	public static boolean sdkAtLeast8 = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO;
	public static boolean sdkAtLeast9 = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD;
	public static boolean sdkAtLeast11 = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB;
	public static boolean sdkAtLeast12 = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR1;
	public static boolean sdkAtLeast14 = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	public static boolean sdkAtLeast16 = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN;
	public static String locationProviderDisabledAction = "com.seedlabs.active_location_update_provider_disabled";
}
