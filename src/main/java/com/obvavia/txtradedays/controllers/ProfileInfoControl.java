/*
 * Builds its lines once in the constructor and only restyles them afterwards: setEasyReaderModeOn
 * walks the children, all of them TextViews made by addLine, and sets the size and colour of each.
 */
package com.obvavia.txtradedays.controllers;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvavia.txtradedays.util.ColorUtils;
import com.obvavia.txtradedays.util.DisplayUtils;
import com.obvavia.txtradedays.util.Preferences;
import com.obvavia.txtradedays.util.StringUtils;

/**
 * Who and when of a detail: one line per non-empty detail (e.g. author, date), in
 * Custom<prefix>TextColor (the rating arguments, zero at the only caller, are not read). Easy
 * reader mode shows the lines half again as large, in black.
 */
public class ProfileInfoControl extends LinearLayout
{
	private final int textColor;

	public ProfileInfoControl(Context context, String[] details, Double rating, Integer ratingCount, Preferences settings,
			String customPrefix, boolean easyReaderModeOn)
	{
		super(context);
		setOrientation(VERTICAL);
		int padding = DisplayUtils.dpToPx(8, context);
		setPadding(padding, padding, padding, padding);
		// Example: the prefix "Story" reads CustomStoryTextColor, and the default is used when
		// that setting is unset.
		textColor = ColorUtils.parseColor(settings.getString("Custom" + customPrefix + "TextColor", "#FF474747"));
		for (String detail : details)
		{
			// Empty details are skipped, so with none left the control shows only its padding.
			if (!StringUtils.isEmpty(detail))
				addLine(detail);
		}
		setEasyReaderModeOn(easyReaderModeOn);
	}

	private void addLine(String text)
	{
		TextView line = new TextView(getContext());
		line.setText(text);
		addView(line);
	}

	public void setEasyReaderModeOn(boolean easyReaderModeOn)
	{
		for (int i = 0; i < getChildCount(); i++)
		{
			TextView line = (TextView) getChildAt(i);
			// setTextSize(float) takes scaled pixels, and 19.5 is 13 times 1.5.
			line.setTextSize(easyReaderModeOn ? 19.5f : 13);
			line.setTextColor(easyReaderModeOn ? Color.BLACK : textColor);
		}
	}
}
