/*
 * Container that fills with the skin's detail background colour and strokes a 1 dp border in the
 * skin's border colour around its bounds. The constructor redoes the base sizing with its own case
 * split. It then sets a 20 dp top margin, 10 dp vertical padding, 1 dp side padding and a 10 dp
 * child margin before applying insets again.
 */
package com.obvavia.txtradedays.ctcontrols.containers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.Gravity;

import com.obvavia.txtradedays.activities.interfaces.MarginProvider;
import com.obvavia.txtradedays.enums.Alignment;
import com.obvavia.txtradedays.util.ColorUtils;
import com.obvavia.txtradedays.util.DisplayUtils;
import com.obvavia.txtradedays.util.Preferences;

public class BorderedContainer extends BaseContainerLayout
{
	int	borderColor;

	public BorderedContainer(Context context, BaseContainerLayout parent)
	{
		this(context, parent, Alignment.Padding);
	}

	public BorderedContainer(Context context, MarginProvider parent, Alignment align)
	{
		super(context, parent, align);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Unlike the base, a parent with an alignment other than Padding or Center keeps full
		// width and wrapped height here.
		if (parent != null)
		{
			this.setParentContainer(parent);
			if (align == Alignment.Center)
				params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			if (align == Alignment.Padding)
				this.setXMarginFromParent(this.getParentContainer().getXMarginForChildren());
		}
		else
			params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		this.setTopMargin(20);
		if (parent == null)
			params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		this.setLayoutParams(params);
		this.setSettings(Preferences.getInstance(this.getContext(), Preferences.getSkinName(this.getContext())));
		this.setBottomPadding(10);
		this.setTopPadding(10);
		this.setXMarginForChildren(10);
		this.setXPaddingOverride(1);

		this.setBackgroundColor(ColorUtils.parseColor(this.getSettings().getString("DetailContainerBackgroundColor", "#000000")));
		borderColor = ColorUtils.parseColor(this.getSettings().getString("DetailContainerBorderColor", "#000000"));

		// ViewGroups skip onDraw by default; without this the border would never be drawn.
		setWillNotDraw(false);

		super.applyInsets();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		Paint paint = new Paint();
		paint.setColor(borderColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(DisplayUtils.dpToPx(1, this.getContext()));
		// One pixel in from each edge, so the stroke stays within the bounds.
		Rect rect = new Rect(1, 1, 1, 1);
		rect.right = getWidth() - 1;
		rect.bottom = getHeight() - 1;
		canvas.drawRect(rect, paint);
		// Children are drawn after onDraw, so they paint over the border wherever they reach it.
		super.onDraw(canvas);
	}
}
