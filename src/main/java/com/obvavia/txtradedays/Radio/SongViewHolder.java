/*
 * Holds a song row's three TextViews, stored as the row's tag.
 */
package com.obvavia.txtradedays.Radio;

import android.widget.TextView;

public class SongViewHolder {
	public TextView trackView;
	public TextView artistView;
	public TextView albumView;
}
