/*
 * Works as a trampoline with no view of its own: onCreate builds a plain-text send intent, starts
 * the chooser and finishes at once.
 */
package com.obvavia.txtradedays.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Hands the message (extra com.seedlabs.message) to Android's share chooser, titled with the page
 * title (extra com.seedlabs.pagetitle), and closes.
 */
public class SocialShareActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_TEXT, getIntent().getStringExtra("com.seedlabs.message"));
		startActivity(Intent.createChooser(share, getIntent().getStringExtra("com.seedlabs.pagetitle")));
		// Finishing right away takes this screen off the back stack, so leaving the chooser lands
		// back on the caller.
		finish();
	}
}
