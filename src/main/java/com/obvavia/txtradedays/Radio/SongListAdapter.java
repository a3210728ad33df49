/*
 * CursorAdapter that shows one song per list row. newView inflates the row layout, colors it, and
 * stores its three TextViews in a SongViewHolder set as the view's tag. bindView reads that holder
 * back and fills it from the Track, Artist and Album columns, or shows the no-song message if any
 * of them is null. Both colors are parsed once in the constructor, so later preference changes
 * don't reach existing adapters.
 */
package com.obvavia.txtradedays.Radio;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvavia.txtradedays.R;
import com.obvavia.txtradedays.util.ColorUtils;
import com.obvavia.txtradedays.util.Preferences;

public class SongListAdapter extends CursorAdapter
{

	private int cellColor;
	private int textColor;

	private Preferences preferences;

	public SongListAdapter(Context context, Cursor cursor, Preferences preferences) {
		// Flags of 0 mean the adapter neither requeries nor registers a content observer. Its data
		// changes only through swapCursor.
		super(context, cursor, 0);
		this.preferences = preferences;
		cellColor = ColorUtils.parseColor(this.preferences.getString("InfoParentCellColor", "#ff333333"));
		textColor = ColorUtils.parseColor(this.preferences.getString("InfoParentTextColor", "#ffffffff"));
	}
	
	/*
	 * Fills the row with the song's track, artist and album, or shows the
	 * no song message when any of them is missing
	 */
	@Override
	public void bindView(View view, Context context, Cursor cursor){
		Log.i("stuff", "reached the adapter bindview");
		// The holder is the tag set in newView, so bindView depends on newView having built this
		// view.
		SongViewHolder holder = (SongViewHolder) view.getTag();
		// One null is enough to trigger the message. The row that RadioSongListCT adds for an
		// empty list has all three null.
		if(cursor.getString(cursor.getColumnIndex("Artist")) == null ||
		   cursor.getString(cursor.getColumnIndex("Album")) == null ||
		   cursor.getString(cursor.getColumnIndex("Track")) == null){
			TextView noSongPlayed = (TextView) view.findViewById(R.id.no_song_played);
			noSongPlayed.setTextColor(textColor);
			noSongPlayed.setVisibility(View.VISIBLE);
			holder.trackView.setVisibility(View.GONE);
			holder.artistView.setVisibility(View.GONE);
			holder.albumView.setVisibility(View.GONE);
		}else{
			holder.trackView.setText(cursor.getString(cursor.getColumnIndex("Track")));
			holder.artistView.setText(cursor.getString(cursor.getColumnIndex("Artist")));
			holder.albumView.setText(cursor.getString(cursor.getColumnIndex("Album")));
		}
	}
	
	/*
	 * Utility method that inflates and generates the view that displays the detail information
	 * @params    context, cursor, parent: Information used to display the content properly
	 */
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		Log.i("things", "reached the adapter newview");
		// The context is cast to Activity, so the adapter must be built with an Activity, as
		// RadioSongListCT does.
		LayoutInflater inflater = ((Activity) context).getLayoutInflater();
		View view = inflater.inflate(R.layout.radio_info_adapter_ct, null);
		
		
		/*
		 * Sets the cell background color
		 */
		final LinearLayout listLayout = (LinearLayout) view.findViewById(R.id.listsonginfo);
				
		listLayout.setBackgroundColor(cellColor);
		
		
		/*
		 * Instantiates the textviews and sets textcolor
		 */
		SongViewHolder holder = new SongViewHolder();
		holder.trackView = (TextView) view.findViewById(R.id.track_info);
		holder.trackView.setTextColor(textColor);
		holder.artistView = (TextView) view.findViewById(R.id.artist_info);
		holder.artistView.setTextColor(textColor);
		holder.albumView = (TextView) view.findViewById(R.id.album_info);
		holder.albumView.setTextColor(textColor);
		
		

		view.setTag(holder);
		return view;
	}
	
	@Override
	public Cursor swapCursor(Cursor c){
		// Returns the previous cursor to the caller without closing it.
		return super.swapCursor(c);
	}

}
