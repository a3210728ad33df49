/*
 * Builds a tab filter button background from three skin images, each path formatted into
 * formattable and each image scaled to the display density: pressed, selected and normal.
 */
package com.obvavia.txtradedays.drawables;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/** Tab filter button drawable built from the skin's pressed, selected and normal images. */
public class TabFilterDrawable extends StateListDrawable {
	public TabFilterDrawable(Context context, String formattable) {
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wmManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		wmManager.getDefaultDisplay().getMetrics(metrics);
		BitmapDrawable bitmap = new BitmapDrawable(context.getResources(),
				String.format(formattable, "button_tab_filter_pressed.png"));
		bitmap.setTargetDensity(metrics);
		// Pressed is checked first and both later entries require not pressed, so pressed wins
		// even on a selected tab. The last two entries split on selected, so every state matches
		// exactly one entry.
		addState(new int[] { android.R.attr.state_pressed }, bitmap);
		bitmap = new BitmapDrawable(context.getResources(), String.format(
				formattable, "button_tab_filter_selected.png"));
		bitmap.setTargetDensity(metrics);
		addState(new int[] { -android.R.attr.state_pressed,
				android.R.attr.state_selected }, bitmap);
		bitmap = new BitmapDrawable(context.getResources(), String.format(
				formattable, "button_tab_filter.png"));
		bitmap.setTargetDensity(metrics);
		addState(new int[] { -android.R.attr.state_pressed,
				-android.R.attr.state_selected }, bitmap);
	}
}
