/*
 * Adds SettingsFragment as the whole content on first creation only; after recreation the restored
 * fragment is reused, so no duplicate is added.
 */
package com.obvavia.txtradedays.activities;

import android.os.Bundle;

import com.obvavia.tracking.LifecycleTracker;
import com.obvavia.txtradedays.fragments.SettingsFragment;

/**
 * Hosts the settings screen (SettingsFragment).
 */
public class SettingsActivity extends BaseFragmentActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		LifecycleTracker.trackCreate(this);
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null)
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SettingsFragment()).commit();
	}
}
