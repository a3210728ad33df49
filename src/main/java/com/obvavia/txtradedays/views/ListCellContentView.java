/*
 * A plain RelativeLayout subclass with the XML inflation constructor, giving the list cell's
 * content area its own type that layouts can name.
 */
package com.obvavia.txtradedays.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The content area of a ListItemView (id list_item_cell_layout): the gutter, image and text rows
 * placed by RelativeLayout rules, to which a cell can add its own indicators.
 */
public class ListCellContentView extends RelativeLayout {

	public ListCellContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
