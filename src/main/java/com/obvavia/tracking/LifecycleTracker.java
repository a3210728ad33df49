/*
 * Gives screens one static entry per lifecycle step, each funnelling into log, which writes one
 * debug line such as "MainMenuActivity: create". The name comes from getScreenName, so a screen
 * that calls setScreenName is logged under that name.
 */
package com.obvavia.tracking;

import android.app.Activity;

import com.obvavia.txtradedays.activities.BaseFragmentActivity;
import com.obvavia.txtradedays.util.Logger;

/**
 * Logs each lifecycle step of a screen, under the screen name the activity set (the class name
 * for activities outside BaseFragmentActivity).
 */
public class LifecycleTracker
{
	/**
	 * The tag comes from Logger for this class, so every screen's lines share one tag and differ
	 * only in the message.
	 */
	private static final String logTag = Logger.getLogTag(LifecycleTracker.class);

	public static void trackCreate(Activity activity)
	{
		log(activity, "create");
	}

	public static void trackResume(Activity activity)
	{
		log(activity, "resume");
	}

	public static void trackPause(Activity activity)
	{
		log(activity, "pause");
	}

	public static void trackStop(Activity activity)
	{
		log(activity, "stop");
	}

	public static void trackDestroy(Activity activity)
	{
		log(activity, "destroy");
	}

	private static void log(Activity activity, String step)
	{
		String screen = activity instanceof BaseFragmentActivity ? ((BaseFragmentActivity) activity).getScreenName()
				: activity.getClass().getSimpleName();
		Logger.debug(logTag, screen + ": " + step);
	}
}
