/*
 * Turns an ActionType and its ActionParams into one concrete step. Most types build an Intent in
 * the switch and fall through to the shared tail that adds extras and starts it. ScavengerHunt and
 * ShowWeather act directly and return early. Parameters are read from params by fixed names.
 */
package com.obvavia.txtradedays.actions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import java.util.TimeZone;

import com.obvavia.txtradedays.controllers.WeatherPopup;
import com.obvavia.txtradedays.enums.ActionType;
import com.obvavia.txtradedays.scavengerhunt.ScavengerHuntManager;
import com.obvavia.txtradedays.util.FileUtils;
import com.obvavia.txtradedays.util.Preferences;

/**
 * Runs an action by starting the matching Android intent from the given activity.
 */
public class ActionDispatcher {

	/**
	 * OpenURL views "url"; DialPhone opens the dialer on "phonenum"; Directions views "url" in a
	 * maps app (a value without a scheme is taken as an address and searched as geo:0,0?q=);
	 * SendEmail writes to "email" with "subject"; OpenActivity starts the app activity whose class
	 * name is "class"; ScavengerHunt launches the hunt with its state read afresh; ShowWeather
	 * shows the weather popup. Extras, when given, go with the intent. Other action types start
	 * nothing.
	 */
	public static void dispatch(Activity activity, Context context,
			Preferences settings, FragmentManager fragmentManager,
			Bundle extras, ActionType type, ActionParams params) {
		Intent intent;
		switch (type) {
		case OpenURL:
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(params.get("url")));
			break;
		case DialPhone:
			intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
					+ params.get("phonenum")));
			break;
		case Directions:
			// Example: a url of "Town Hall" has no scheme, so it becomes geo:0,0?q=Town%20Hall,
			// while a value that has a scheme is viewed as given.
			Uri location = Uri.parse(params.get("url"));
			if (location.getScheme() == null) {
				location = Uri.parse("geo:0,0?q=" + Uri.encode(params.get("url")));
			}
			intent = new Intent(Intent.ACTION_VIEW, location);
			break;
		case SendEmail:
			intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto",
					params.get("email"), null));
			intent.putExtra(Intent.EXTRA_SUBJECT, params.get("subject"));
			break;
		case OpenActivity:
			// With a Context, setClassName takes the package from activity, so only a class of
			// this app is named here.
			intent = new Intent().setClassName(activity, params.get("class"));
			break;
		case ScavengerHunt:
			// Returns at once because the manager starts the hunt itself, so extras are not passed
			// on.
			ScavengerHuntManager.getInstance(activity, true).launch(activity);
			return;
		// A missing or non-numeric instance makes Long.parseLong throw NumberFormatException
		// before the popup is built.
		case ShowWeather:
			// Shows instance "instance"'s weather, its days named in the event's TimeZone setting.
			new WeatherPopup(context, Long.parseLong(params.get("instance")), settings,
					FileUtils.getSkinDirectory(context).getPath(),
					settings.getString("TimeZone", TimeZone.getDefault().getID())).show(fragmentManager, "weather");
			return;
		// Unknown types leave intent unassigned, so they must return here rather than reach the
		// start step.
		default:
			return;
		}
		// Extras are added last, so a subject key in extras overwrites the subject set for
		// SendEmail.
		if (extras != null) {
			intent.putExtras(extras);
		}
		activity.startActivity(intent);
	}
}
