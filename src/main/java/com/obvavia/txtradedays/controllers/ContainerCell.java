/*
 * The constructors lay out a vertical stack: an optional bold header label, then a FrameLayout
 * wrapping the content, and after collapse a toggle label just below that frame. Collapsing fixes
 * the frame's height, so the content is clipped rather than resized; the toggle flips the flag and
 * swaps the height between minHeight and wrap-content. setEasyReaderModeOn only swaps the
 * background and can be called again whenever the mode changes.
 */
package com.obvavia.txtradedays.controllers;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvavia.txtradedays.util.ColorUtils;
import com.obvavia.txtradedays.util.DisplayUtils;
import com.obvavia.txtradedays.util.Preferences;

/**
 * A cell of a detail or settings list: an optional header line above the content view, inset by a
 * margin in dp (10 unless given). A bordered cell sits on a rounded panel (settings CellColor and
 * CellBorderColor), an unbordered one on nothing; in easy reader mode every cell sits on plain
 * white. A cell with a minimum height can collapse its content to that height (dp), with a
 * More/Less line that toggles it. The seventh argument is null at every caller and is not read.
 */
public class ContainerCell extends LinearLayout
{
	private final FrameLayout contentFrame;
	private final Integer minHeight;
	private final boolean bordered;
	private final Preferences settings;
	private TextView toggleLabel;
	private boolean collapsed;

	public ContainerCell(Context context, View content, Integer minHeight, boolean bordered, String headerText,
			Preferences settings, String footerText)
	{
		this(context, content, minHeight, bordered, headerText, settings, footerText, 10);
	}

	public ContainerCell(Context context, View content, Integer minHeight, boolean bordered, String headerText,
			Preferences settings, String footerText, int margin)
	{
		super(context);
		this.minHeight = minHeight;
		this.bordered = bordered;
		this.settings = settings;
		setOrientation(VERTICAL);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		int marginPx = DisplayUtils.dpToPx(margin, context);
		// The top and bottom margins are half the side margin, rounded down by integer division: a
		// margin of 21 px on the sides gives 10 px above and below.
		params.setMargins(marginPx, marginPx / 2, marginPx, marginPx / 2);
		setLayoutParams(params);
		// settings is assigned above, before this label reads DetailTextColor from it; that order
		// must be kept.
		if (headerText != null)
			addView(newLabel(headerText, Typeface.BOLD));
		contentFrame = new FrameLayout(context);
		contentFrame.addView(content);
		// The frame, not the content, takes the size limits, so any content view can be collapsed
		// without touching its own layout params.
		addView(contentFrame, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Gives each new cell its normal background; bordered and settings must already be set, as
		// they are above.
		setEasyReaderModeOn(false);
	}

	private TextView newLabel(String text, int style)
	{
		TextView label = new TextView(getContext());
		label.setText(text);
		label.setTypeface(Typeface.DEFAULT, style);
		int padding = DisplayUtils.dpToPx(8, getContext());
		label.setPadding(padding, padding, padding, padding);
		label.setTextColor(ColorUtils.parseColor(settings.getString("DetailTextColor", "#FF474747")));
		return label;
	}

	/** Limits the content to the minimum height and offers More to show all of it. */
	public void collapse()
	{
		toggleLabel = newLabel("", Typeface.BOLD);
		toggleLabel.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				setCollapsed(!collapsed);
			}
		});
		// Inserted right after the frame, so the toggle sits under the content even when a header
		// is above it.
		addView(toggleLabel, indexOfChild(contentFrame) + 1);
		// Each call adds another toggle, so call it once, and only on a cell built with a
		// minHeight, which setCollapsed unboxes.
		setCollapsed(true);
	}

	private void setCollapsed(boolean collapsed)
	{
		this.collapsed = collapsed;
		// Example: a minHeight of 100 fixes the frame at dpToPx(100) pixels, expanding restores
		// WRAP_CONTENT, and requestLayout applies the changed params.
		contentFrame.getLayoutParams().height = collapsed ? DisplayUtils.dpToPx(minHeight, getContext())
				: ViewGroup.LayoutParams.WRAP_CONTENT;
		contentFrame.requestLayout();
		toggleLabel.setText(collapsed ? "More" : "Less");
	}

	public void setEasyReaderModeOn(boolean easyReaderModeOn)
	{
		// Easy reader mode wins over bordered; turning it off rebuilds the panel from the current
		// settings.
		if (easyReaderModeOn)
			setBackgroundColor(Color.WHITE);
		else if (bordered)
		{
			GradientDrawable panel = new GradientDrawable();
			panel.setColor(ColorUtils.parseColor(settings.getString("CellColor", "#FFFFFFFF")));
			panel.setStroke(DisplayUtils.dpToPx(1, getContext()), ColorUtils.parseColor(settings.getString("CellBorderColor", "#FFCCCCCC")));
			panel.setCornerRadius(DisplayUtils.dpToPx(6, getContext()));
			setBackgroundDrawable(panel);
		}
		else
			setBackgroundColor(Color.TRANSPARENT);
	}
}
