/*
 * Builds a two-state button background from skin images on disk: formattable is a format string
 * whose %s gets button_pressed.png for the pressed state and button.png otherwise.
 */
package com.obvavia.txtradedays.drawables;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ButtonStateDrawable extends StateListDrawable {
	public ButtonStateDrawable(Context context, String formattable) {
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wmManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		wmManager.getDefaultDisplay().getMetrics(metrics);

		BitmapDrawable bitmap = new BitmapDrawable(context.getResources(), String.format(formattable, "button_pressed.png"));
		// Scales the bitmap loaded from the file to the screen's density.
		bitmap.setTargetDensity(metrics);
		addState(new int[] { android.R.attr.state_pressed }, bitmap);
		bitmap = new BitmapDrawable(context.getResources(), String.format(formattable, "button.png"));
		bitmap.setTargetDensity(metrics);
		addState(new int[] { -android.R.attr.state_pressed }, bitmap);
	}
}
