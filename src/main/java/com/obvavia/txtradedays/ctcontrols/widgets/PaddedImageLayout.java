/*
 * Wraps a TappableImageView with 10 dp of right padding and hands click listeners to the image, so
 * only taps on the image fire them, not taps on the padding.
 */
package com.obvavia.txtradedays.ctcontrols.widgets;

import android.content.Context;
import android.widget.LinearLayout;

import com.obvavia.txtradedays.util.DisplayUtils;

public class PaddedImageLayout extends LinearLayout {

	private TappableImageView image;

	public PaddedImageLayout(Context context, String imageName) {
		super(context);

		image = new TappableImageView(context, imageName);
		addView(image);
		setPadding(0, 0, DisplayUtils.dpToPx(10, context), 0);
	}

	@Override
	public void setOnClickListener(OnClickListener onClickListener) {
		image.setOnClickListener(onClickListener);
	}
}
