/*
 * Gives an ImageView button feedback by tinting it as its state changes, with no separate pressed
 * or disabled images.
 */
package com.obvavia.txtradedays.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.obvavia.txtradedays.R;

/**
 * An image that works as a button: clickable, tinted grey while pressed and
 * whitened while disabled.
 */
public class GenericImageViewButton extends ImageView {

	public GenericImageViewButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Made clickable here so it takes presses, and its pressed state changes, even before a
		// click listener is set.
		setClickable(true);
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		// Disabled is checked first, so a pressed disabled view still shows the disabled tint.
		// SRC_ATOP paints the colour only over the image's own non-transparent pixels.
		if (!isEnabled())
			setColorFilter(getResources().getColor(R.color.disabled_btn_white), PorterDuff.Mode.SRC_ATOP);
		else if (isPressed())
			setColorFilter(getResources().getColor(R.color.pressed_btn_gray), PorterDuff.Mode.SRC_ATOP);
		else
			clearColorFilter();
	}
}
