/*
 * Adapts a cursor of scavenger hunt rows into ScavengerHuntCell views. It is constructed with no
 * cursor, so its owner must supply one later. newView creates, lays out and styles a cell, and
 * turns its gutter on or off from the adapter's flag at that moment. bindView fills the cell from
 * the cursor, tags it with the row's _id, pushes the first row down by the header's height, and
 * sets a 1-based gutter number.
 */
package com.obvavia.txtradedays.scavengerhunt;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.obvavia.txtradedays.controllers.ListViewHeaderControl;
import com.obvavia.txtradedays.util.Preferences;

public class ScavHuntListAdapter extends CursorAdapter {

	private boolean gutterEnabled;
	private Preferences settings;
	private String imagePathFormat;
	private String pointUnit;
	private String pointUnits;
	private ListViewHeaderControl headerControl;

	public ScavHuntListAdapter(Context context, Preferences settings,String imagePathFormat,String pointUnit,String pointUnits) {
		// Starts with a null cursor and flags 0, so there is no auto-requery and no content
		// observer.
		super(context, null, 0);
		initialize(settings,imagePathFormat,pointUnit,pointUnits);
	}
	protected void initialize(Preferences settings,String imagePathFormat,String pointUnit,String pointUnits){
		setSettings(settings);
		setImagePathFormat(imagePathFormat);
		this.pointUnit = pointUnit;
		this.pointUnits = pointUnits;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		logDebug("Binding view for item at position " + cursor.getPosition()+" cursor count "+cursor.getCount());
		ScavengerHuntCell cell;
		try
		{
			// A view of any other type is left unbound, and its stack trace is printed.
			cell = (ScavengerHuntCell) view;
		}
		catch (ClassCastException ex)
		{
			ex.printStackTrace();
			return;
		}
		// Only the first row is padded, by the header control's current height; every other row is
		// reset to zero because views are recycled between positions.
		if(headerControl!=null && cursor.isFirst()){
			view.setPadding(0,headerControl.getHeight(),0,0);
		}else{
			view.setPadding(0,0,0,0);
		}
		
		cell.bindCursor(cursor);
		// The tag is the row's _id, boxed as an Integer.
		cell.setTag(cursor.getInt(cursor.getColumnIndex("_id")));
		// The gutter number is set only when both the adapter flag and the cell's own gutter are
		// on.
		if (isGutterEnabled() && cell.hasGutter()){
			logDebug("Adding gutter info for item at position " + cursor.getPosition());
			// The gutter number is 1-based.
			cell.setGutterInfo(cursor.getPosition() + 1);
		}
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		ScavengerHuntCell newCell = new ScavengerHuntCell(context, getSettings(),getImagePathFormat(),pointUnit,pointUnits);
		newCell.setupLayout();
		newCell.applyStyle();

		logDebug("Creating NEW view of type " + getItemViewType(cursor.getPosition()));

		// Gutter state is fixed when the cell is created; later calls to setGutterEnabled affect
		// only new cells and the check in bindView.
		if (isGutterEnabled())
			newCell.enableGutter();
		else
			newCell.disableGutter();

		return newCell;
	}
	/**
	 * The body is empty, so every debug message passed in is discarded.
	 */
	public static void logDebug(String msg)
	{
	}



	/**
	 * @return the imagePathFormat
	 */
	public String getImagePathFormat() {
		return imagePathFormat;
	}

	/**
	 * @param imagePathFormat the imagePathFormat to set
	 */
	protected void setImagePathFormat(String imagePathFormat) {
		this.imagePathFormat = imagePathFormat;
	}
	/**
	 * @return the settings
	 */
	public Preferences getSettings() {
		return settings;
	}

	/**
	 * @param settings the settings to set
	 */
	public void setSettings(Preferences settings) {
		this.settings = settings;
	}
	public boolean isGutterEnabled() {
		return gutterEnabled;
	}
	public void setGutterEnabled(boolean gutterEnabled) {
		this.gutterEnabled = gutterEnabled;
	}
	
	/**
	 * The header height is read on each bind, not stored, so later height changes show up the next
	 * time the first row is bound.
	 */
	public void setHeaderControl(ListViewHeaderControl hc) {
		headerControl = hc;
	}
}
