/*
 * ListView without row dividers that can serve as a MarginProvider parent, handing a 20 dp
 * xMarginForChildren to containers built inside it.
 */
package com.obvavia.txtradedays.ctcontrols.containers;

import android.content.Context;
import android.widget.ListView;

import com.obvavia.txtradedays.activities.interfaces.MarginProvider;

public class ContainerListView extends ListView implements MarginProvider
{
	private MarginProvider	parentContainer;

	protected int			xMarginForChildren	= 20, topPadding = 0, bottomPadding = 0, extraPadding = 0;

	public ContainerListView(Context context)
	{
		super(context);
		init();
	}

	protected void init()
	{
		this.applyPadding();
		setDivider(null);
	}

	protected void applyPadding()
	{
		// Unlike the layout containers, these values go to setPadding unconverted, as pixels. The
		// setters take effect only when applyPadding runs again; at construction both values are
		// 0.
		this.setPadding(0, topPadding, 0, bottomPadding);
	}

	protected void setParentContainer(MarginProvider container)
	{
		parentContainer = container;
	}

	public MarginProvider getParentContainer()
	{
		return parentContainer;
	}

	@Override
	public int getXMarginForChildren()
	{
		return xMarginForChildren;
	}

	public void setTopPadding(int y)
	{
		this.topPadding = y;
	}

	public void setBottomPadding(int y)
	{
		this.bottomPadding = y;
	}
}
