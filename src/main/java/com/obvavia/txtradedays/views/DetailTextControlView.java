/*
 * Renders a detail title or description from HTML, with colours looked up under a caller-supplied
 * prefix. The normal colour is resolved once in the constructor and kept. setEasyReaderModeOn can
 * then switch between it and the easy reader style any number of times without reading the
 * settings again.
 */
package com.obvavia.txtradedays.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.widget.TextView;

import com.obvavia.txtradedays.util.ColorUtils;
import com.obvavia.txtradedays.util.DisplayUtils;
import com.obvavia.txtradedays.util.Preferences;

/**
 * A detail text as HTML: a bold title in Custom<prefix>TitleColor or a description in
 * Custom<prefix>TextColor. Easy reader mode shows it half again as large, in black.
 */
public class DetailTextControlView extends TextView
{
	public enum TextType
	{
		Title, Description
	}

	private final TextType type;
	private final int textColor;

	public DetailTextControlView(Context context, TextType type, String text, Preferences settings, String customPrefix,
			boolean easyReaderModeOn)
	{
		super(context);
		this.type = type;
		// With prefix "Event", a title reads CustomEventTitleColor and a description reads
		// CustomEventTextColor; either falls back to its default when missing.
		textColor = ColorUtils.parseColor(type == TextType.Title
				? settings.getString("Custom" + customPrefix + "TitleColor", "#FF000000")
				: settings.getString("Custom" + customPrefix + "TextColor", "#FF474747"));
		if (type == TextType.Title)
			setTypeface(Typeface.DEFAULT_BOLD);
		int padding = DisplayUtils.dpToPx(8, context);
		setPadding(padding, padding, padding, padding);
		// Html.fromHtml turns markup such as <b> or <br> into styled text; plain text shows
		// unchanged.
		setText(Html.fromHtml(text));
		setEasyReaderModeOn(easyReaderModeOn);
	}

	public void setEasyReaderModeOn(boolean easyReaderModeOn)
	{
		float size = type == TextType.Title ? 20 : 15;
		// Sizes are in sp: a 20 sp title becomes 30 and a 15 sp description becomes 22.5 in easy
		// reader mode.
		setTextSize(easyReaderModeOn ? size * 1.5f : size);
		setTextColor(easyReaderModeOn ? Color.BLACK : textColor);
	}
}
