package com.obvavia.txtradedays.scavengerhunt;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.obvavia.txtradedays.controllers.ListViewHeaderControl;
import com.obvavia.txtradedays.util.Preferences;

/**
 * Cursor adapter for ScavengerHuntCell rows. It starts with no cursor, so one has to be swapped in
 * before rows appear.
 */
public class ScavHuntListAdapter extends CursorAdapter {

	private boolean gutterEnabled;
	private Preferences cellStyle;
	private String title;
	private String labelOne;
	private String labelTwo;
	private ListViewHeaderControl headerControl;

	public ScavHuntListAdapter(Context context, Preferences cellStyle,String title,String labelOne,String labelTwo) {
		// Null cursor and flags 0: no auto-requery and no content observer.
		super(context, null, 0);
		initialize(cellStyle,title,labelOne,labelTwo);
	}
	protected void initialize(Preferences cellStyle,String title,String labelOne,String labelTwo){
		setCellStyle(cellStyle);
		setTitle(title);
		this.labelOne = labelOne;
		this.labelTwo = labelTwo;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		logDebug("Binding view for item at position " + cursor.getPosition()+" cursor count "+cursor.getCount());
		ScavengerHuntCell cell;
		try
		{
			// Any other view type is left unbound, with no tag set.
			cell = (ScavengerHuntCell) view;
		}
		catch (ClassCastException ex)
		{
			ex.printStackTrace();
			return;
		}
		// Only the first row is padded by the header height, so it starts below the header. Every
		// other row is reset to 0 because views are recycled and could still carry that padding.
		if(headerControl!=null && cursor.isFirst()){
			int hcHeight=headerControl.getHeight();
			view.setPadding(0,hcHeight,0,0);
		}else{
			view.setPadding(0,0,0,0);
		}
		
		cell.bindCursor(cursor);
		// The tag is the row _id, boxed as an Integer.
		cell.setTag(cursor.getInt(cursor.getColumnIndex("_id")));
		if (isGutterEnabled() && cell.hasGutter()){
			logDebug("Adding gutter info for item at position " + cursor.getPosition());
			// The gutter number is 1-based: position 0 shows 1 and position 4 shows 5.
			cell.setGutterInfo(cursor.getPosition() + 1);
		}
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		ScavengerHuntCell newCell = new ScavengerHuntCell(context, getCellStyle(),getTitle(),labelOne,labelTwo);
		newCell.setupLayout();
		newCell.applyStyle();

		logDebug("Creating NEW view of type " + getItemViewType(cursor.getPosition()));

		// Gutter on or off is fixed when the cell is created. bindView checks both the flag and
		// hasGutter.
		if (isGutterEnabled())
			newCell.enableGutter();
		else
			newCell.disableGutter();

		return newCell;
	}
	/**
	 * Empty, so log messages are built and then discarded.
	 */
	public static void logDebug(String msg)
	{
	}



	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param title the title to set
	 */
	protected void setTitle(String title) {
		this.title = title;
	}
	/**
	 * @return the cellStyle
	 */
	public Preferences getCellStyle() {
		return cellStyle;
	}

	/**
	 * @param cellStyle the cellStyle to set
	 */
	public void setCellStyle(Preferences cellStyle) {
		this.cellStyle = cellStyle;
	}
	public boolean isGutterEnabled() {
		return gutterEnabled;
	}
	public void setGutterEnabled(boolean gutterEnabled) {
		this.gutterEnabled = gutterEnabled;
	}
	
	public void setHeaderControl(ListViewHeaderControl hc) {
		headerControl = hc;
	}
}
