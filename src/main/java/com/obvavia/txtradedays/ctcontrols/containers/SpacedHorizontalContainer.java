/*
 * Horizontal row container that centers its children and puts a fixed dp gap between neighbours as
 * they are added through addView(View). The gap is split into a right margin on the previous last
 * child and a left margin on the new one, so the first child gets no extra left margin.
 */
package com.obvavia.txtradedays.ctcontrols.containers;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.obvavia.txtradedays.activities.interfaces.MarginProvider;
import com.obvavia.txtradedays.enums.Alignment;

public class SpacedHorizontalContainer extends BaseContainerLayout
{
	private int	spacing	= 10;

	public SpacedHorizontalContainer(Context context, MarginProvider parent)
	{
		this(context, parent, Alignment.Padding);
	}

	public SpacedHorizontalContainer(Context context, MarginProvider parent, Alignment align)
	{
		super(context, parent, align);
		this.setOrientation(HORIZONTAL);
		this.setGravity(Gravity.CENTER);
		this.setBottomPadding(0);
		this.setXMarginForChildren(0);
		this.setTopMargin(20);
		// These params replace the ones set by the base constructor; with a null parent they keep
		// full width and wrapped height.
		android.widget.LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		if (parent != null)
		{
			this.setParentContainer(parent);
			if (align == Alignment.Padding)
				this.setXMarginFromParent(this.getParentContainer().getXMarginForChildren());
			if (align == Alignment.Center)
				params.width = LayoutParams.WRAP_CONTENT;
		}
		setLayoutParams(params);
		applyInsets();
	}

	@Override
	public void addView(View child)
	{
		applySpacing(child);
		super.addView(child);
	}

	// Splits the spacer between the previous child's right margin and the new child's left margin
	private void applySpacing(View child)
	{
		// With spacing 10 each side gets 5 dp, a 10 dp gap; with 7 each side gets 3 dp, a 6 dp
		// gap.
		if (this.getChildCount() > 0)
		{
			MarginLayoutParams lastChildParams = (MarginLayoutParams) this.getChildAt(this.getChildCount() - 1).getLayoutParams();
			// A child without this row's params gets them here, as super.addView would give them.
			if (!checkLayoutParams(child.getLayoutParams()))
				child.setLayoutParams(child.getLayoutParams() == null ? generateDefaultLayoutParams() : generateLayoutParams(child.getLayoutParams()));
			MarginLayoutParams newChildParams = (MarginLayoutParams) child.getLayoutParams();
			// Odd values round down.
			newChildParams.leftMargin = lastChildParams.rightMargin = this.toPixels(spacing / 2);
		}
	}

	public void setSpacer(int x)
	{
		// Only children added after this call use the new value; margins already set stay as they
		// are.
		spacing = x;
	}
}
