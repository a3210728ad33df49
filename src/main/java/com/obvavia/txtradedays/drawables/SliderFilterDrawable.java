/*
 * Builds a slider filter toggle from an off image and an on image, each path made by formatting
 * formattable with the file name, using the application context's resources.
 */
package com.obvavia.txtradedays.drawables;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;

import com.obvavia.txtradedays.EventApplication;

/** Slider filter button drawable built from the skin's off and on images. */
public class SliderFilterDrawable extends StateListDrawable {
	public SliderFilterDrawable(Context context, String formattable) {
		Resources resources = EventApplication.getContext().getResources();
		BitmapDrawable offBitmap = new BitmapDrawable(resources, String.format(
				formattable, "button_slider_filter_off.png"));
		BitmapDrawable onBitmap = new BitmapDrawable(resources, String.format(
				formattable, "button_slider_filter_on.png"));
		// Pressed comes first and shows the off image, so a selected slider shows off while it is
		// pressed.
		addState(new int[] { android.R.attr.state_pressed }, offBitmap);
		addState(new int[] { android.R.attr.state_selected }, onBitmap);
		addState(new int[] { -android.R.attr.state_pressed,
				-android.R.attr.state_selected }, offBitmap);
	}
}
