/*
 * ScrollView that takes a touch gesture away from its children once the finger has moved more than
 * 10 pixels vertically from where it went down; shorter moves still reach the children, while
 * longer ones scroll the view.
 */
package com.obvavia.txtradedays.ctcontrols.containers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class CTContainerScrollView extends ScrollView
{
	private float touchStartY;

	public CTContainerScrollView(Context context)
	{
		super(context);
	}

	public CTContainerScrollView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		switch (ev.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			touchStartY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Take over the gesture once the finger has moved vertically past the threshold
			if (Math.abs(touchStartY - ev.getY()) > 10)
				return true;
		}

		return super.onInterceptTouchEvent(ev);
	}
}
