/*
 * Opens the home screen by adding a ContentFragment for instance 1, and reports itself as top
 * level, which removes the Up arrow through the base hooks.
 */
package com.obvavia.txtradedays.activities;

import android.os.Bundle;

import com.obvavia.tracking.LifecycleTracker;
import com.obvavia.txtradedays.fragments.ContentFragment;

/**
 * The app's home screen: the sample event's instance (1) menu, top level.
 */
public class MainMenuActivity extends BaseFragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LifecycleTracker.trackCreate(this);
		super.onCreate(savedInstanceState);
		// On recreation the fragment manager restores the earlier fragment, so adding again would
		// stack a second copy.
		if (savedInstanceState == null)
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ContentFragment(1, true)).commit();
	}

	@Override
	protected boolean isTopLevel() {
		return true;
	}
}
