/*
 * Binds one switch to the test_mode flag: the switch starts from the stored value, off by default,
 * and every toggle is written straight back with commit.
 */
package com.obvavia.txtradedays.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.obvavia.tracking.LifecycleTracker;
import com.obvavia.txtradedays.R;

/**
 * Hidden screen (reached by holding the settings list pulled down): a switch for test mode, kept
 * as test_mode in the app's default preferences.
 */
public class SecretPreferencesActivity extends BaseFragmentActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		LifecycleTracker.trackCreate(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.secret_preferences);
		// This is the app's default store, not the Preferences that getSettings returns, so
		// test_mode is never read from the event settings.
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		Switch testMode = (Switch) findViewById(R.id.test_mode_switch);
		// The state is set before the listener is attached, so loading it writes nothing back.
		testMode.setChecked(prefs.getBoolean("test_mode", false));
		testMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked)
			{
				prefs.edit().putBoolean("test_mode", isChecked).commit();
			}
		});
	}
}
