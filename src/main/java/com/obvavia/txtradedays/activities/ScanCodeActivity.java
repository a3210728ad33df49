/*
 * Acts as a pass-through: onCreate launches the scan once, and onActivityResult copies the text
 * and finishes.
 */
package com.obvavia.txtradedays.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;

/**
 * Asks the barcode scanner app for a code and hands the scanned text back to the caller as the
 * SCAN_RESULT extra. A cancelled scan, or no scanner app, returns RESULT_CANCELED.
 */
public class ScanCodeActivity extends Activity {
	private static final int REQUEST_SCAN = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A restored instance is still waiting for the scan it started, so only a fresh start
		// launches one.
		if (savedInstanceState == null) {
			try {
				startActivityForResult(new Intent("com.google.zxing.client.android.SCAN"), REQUEST_SCAN);
			} catch (ActivityNotFoundException e) {
				// Finishing without setResult leaves the default RESULT_CANCELED for the caller.
				finish();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && data != null) {
			setResult(RESULT_OK, new Intent().putExtra("SCAN_RESULT", data.getStringExtra("SCAN_RESULT")));
		}
		finish();
	}
}
