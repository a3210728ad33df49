/*
 * Fills the settings header once it has been inflated. setup reads the app's version name from the
 * package manager, loads the logo bitmap from a skin file path, and writes the event name with the
 * version below it. getAppVersion then returns the version that setup read.
 */
package com.obvavia.txtradedays.views;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvavia.txtradedays.R;
import com.obvavia.txtradedays.util.Preferences;

/**
 * The header pulled down above the settings list (layout settings_pull_down): the skin's
 * settings_logo.png, or the test-mode label in its place, over the event name and app version.
 */
public class SettingsPullDownView extends LinearLayout
{
	private String appVersion;

	public SettingsPullDownView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/** skinPathFormat is a format whose %1$s takes a skin file name. */
	public void setup(Context context, Preferences settings, String skinPathFormat)
	{
		try
		{
			appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			// If the package manager cannot find this package, the version is empty and the text
			// ends in a bare space after the event name.
			appVersion = "";
		}
		((ImageView) findViewById(R.id.logo_image)).setImageDrawable(new BitmapDrawable(getResources(),
				String.format(skinPathFormat, "settings_logo.png")));
		((TextView) findViewById(R.id.version_text)).setText(settings.getString("EventName", "App Name") + " " + appVersion);
	}

	/** The app's version name, known once setup has run. */
	public String getAppVersion()
	{
		// Null until setup has run.
		return appVersion;
	}
}
