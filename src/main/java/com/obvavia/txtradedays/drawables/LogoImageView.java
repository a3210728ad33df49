package com.obvavia.txtradedays.drawables;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/** ImageView that takes the measured width and scales its height to keep the drawable's aspect ratio. */
public class LogoImageView extends ImageView {
	public LogoImageView(Context context) {
		super(context);
	}

	public LogoImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LogoImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Drawable drawable = getDrawable();
		if (drawable != null) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			int intrinsicWidth = drawable.getIntrinsicWidth();
			// Drawables that report no intrinsic width fall back to default measuring, which also
			// avoids dividing by zero.
			if (intrinsicWidth > 0) {
				// The height keeps the drawable's aspect ratio. Integer division rounds down.
				int height = width * drawable.getIntrinsicHeight()
						/ intrinsicWidth;
				setMeasuredDimension(width, height);
			} else {
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			}
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
