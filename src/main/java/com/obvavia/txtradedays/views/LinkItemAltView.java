/*
 * Makes LinkItemView a compact row by changing the parent's views after its constructor has built
 * them: 5 dp padding instead of 10, a 14 sp name and no URL line.
 */
package com.obvavia.txtradedays.views;

import android.content.Context;
import android.view.View;

import com.obvavia.txtradedays.util.DisplayUtils;
import com.obvavia.txtradedays.util.Preferences;

/**
 * Compact link row: the name only, smaller and with less padding. Taps work as in LinkItemView.
 */
public class LinkItemAltView extends LinkItemView {

	public LinkItemAltView(Context context, Preferences settings, String skinPath) {
		super(context, settings, skinPath);
		int padding = DisplayUtils.dpToPx(5, context);
		setPadding(padding, padding, padding, padding);
		nameLabel.setTextSize(14);
		// GONE rather than INVISIBLE, so the hidden URL takes no space; bind still sets its text.
		urlLabel.setVisibility(View.GONE);
	}
}
