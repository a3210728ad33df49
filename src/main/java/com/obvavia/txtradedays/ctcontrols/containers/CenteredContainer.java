/*
 * Container whose children are centered both ways and which sits horizontally centered in its
 * parent. It repeats the base sizing, wrapping both ways for Center alignment. It then sets a 20
 * dp top margin, drops the inherited 20 dp bottom padding and gives its own children no side
 * margin before applying insets again.
 */
package com.obvavia.txtradedays.ctcontrols.containers;

import android.content.Context;
import android.view.Gravity;

import com.obvavia.txtradedays.activities.interfaces.MarginProvider;
import com.obvavia.txtradedays.enums.Alignment;

public class CenteredContainer extends BaseContainerLayout
{
	public CenteredContainer(Context context)
	{
		this(context, null, Alignment.Padding);
	}

	public CenteredContainer(Context context, MarginProvider parent)
	{
		this(context, parent, Alignment.Padding);
	}

	public CenteredContainer(Context context, MarginProvider parent, Alignment align)
	{
		super(context, parent, align);
		LayoutParams params = new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		if (parent != null)
		{
			this.setParentContainer(parent);
			if (align == Alignment.Padding)
				this.setXMarginFromParent(this.getParentContainer().getXMarginForChildren());
			// Alignments other than Padding and Center keep full width and wrapped height, as in
			// BorderedContainer.
			if (align == Alignment.Center)
				params = new LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		else
			params = new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);

		params.gravity = Gravity.CENTER_HORIZONTAL;
		setGravity(Gravity.CENTER);
		setLayoutParams(params);
		this.setTopMargin(20);
		this.setBottomPadding(0);
		this.setXMarginForChildren(0);
		applyInsets();
	}
}
