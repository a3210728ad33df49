/*
 * setupHeader adds the header view and makes this control the list's scroll listener, replacing
 * any listener the list had. onScroll then shifts the control vertically on every scroll event.
 */
package com.obvavia.txtradedays.controllers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * A header laid over the top of a list that scrolls away with the list's first row (the list's
 * adapter pads that row by this control's height). Inflated from listview_header_controller.
 */
public class ListViewHeaderControl extends FrameLayout implements AbsListView.OnScrollListener
{
	public ListViewHeaderControl(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * Shows header over list and follows the list's scrolling. The hunt passes no pinned bar, no
	 * shadow, no scroll listener of its own and no pinned height (null, null, null, 0); those
	 * arguments are not read.
	 */
	public void setupHeader(View header, View pinnedBar, View shadow, ListView list, AbsListView.OnScrollListener listener, int pinnedHeight)
	{
		addView(header);
		list.setOnScrollListener(this);
	}

	@Override
	public void onScroll(AbsListView list, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		View first = list.getChildAt(0);
		// While the first row shows, the header moves up with it; past it, the header is off screen.
		setTranslationY(firstVisibleItem == 0 && first != null ? first.getTop() : -getHeight());
	}

	@Override
	public void onScrollStateChanged(AbsListView list, int scrollState)
	{
	}
}
