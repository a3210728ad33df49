/*
 * Base for list rows built from a layout the subclass chooses. setupLayout inflates it into this
 * LinearLayout and finds the gutter, image and label views by id. applyStyle then colours them
 * from the app settings, and bindCursor hands each cursor row to the subclass's setContent. The
 * protected setters are how a subclass fills the views, and getImageDirectory resolves paths
 * against the list's imagePathFormat. The view fields stay null until setupLayout runs, so
 * applyStyle, bindCursor and the setters depend on that order.
 */
package com.obvavia.txtradedays.views;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvavia.txtradedays.R;
import com.obvavia.txtradedays.enums.CellLayoutType;
import com.obvavia.txtradedays.enums.ContentType;
import com.obvavia.txtradedays.util.ColorUtils;
import com.obvavia.txtradedays.util.Preferences;

/**
 * One row of a data list: an optional number gutter, an image and two lines of text; a subclass
 * says which layout and fills it from a cursor. Call setupLayout, then applyStyle, before the first
 * bindCursor.
 */
public abstract class ListItemView extends LinearLayout {

	private Preferences appSettings;
	private String imagePathFormat;
	/**
	 * Mirrors the gutter's visibility so hasGutter need not query the view; false until
	 * enableGutter is called.
	 */
	private boolean gutterEnabled;
	private View gutter;
	private ImageView image;
	private TextView row1Label;
	private TextView row2Label;
	/**
	 * Protected so subclasses can set or style these two views directly.
	 */
	protected TextView gutterText;
	protected TextView secondaryLabel;

	/**
	 * imagePathFormat is the list's image path format (its %1$s takes an image file name); the
	 * content type and list number say which list the cell belongs to.
	 */
	public ListItemView(Context context, Preferences appSettings, String imagePathFormat, ContentType contentType, int listIndex) {
		super(context);
		this.appSettings = appSettings;
		// Nothing is inflated here, since getCellLayoutType is abstract and a subclass's own
		// fields are not set yet while this constructor runs; setupLayout does it afterwards.
		this.imagePathFormat = imagePathFormat;
	}

	/** Inflates the layout of getCellLayoutType() into this cell and finds its views. */
	public void setupLayout() {
		// Only Image_TwoLine has a layout here. For any other type nothing is inflated, and
		// findViewById in initViews returns null for each id.
		if (getCellLayoutType() == CellLayoutType.Image_TwoLine) {
			// attachToRoot is true, so the layout's views become children of this cell.
			LayoutInflater.from(getContext()).inflate(R.layout.list_item_image_two_line, this, true);
		}
		initViews();
	}

	/**
	 * Protected so a subclass with extra views can override it; calling super keeps these lookups.
	 */
	protected void initViews() {
		gutter = findViewById(R.id.list_item_gutter);
		gutterText = (TextView) findViewById(R.id.list_item_gutter_text);
		image = (ImageView) findViewById(R.id.list_item_image);
		row1Label = (TextView) findViewById(R.id.list_item_row1);
		row2Label = (TextView) findViewById(R.id.list_item_row2);
		secondaryLabel = (TextView) findViewById(R.id.list_item_secondary);
	}

	/** Text colours from the settings: the first row as a title, the others as detail text. */
	public void applyStyle() {
		// DetailTextColor is parsed once and shared by the second row, the gutter and the
		// secondary label.
		int textColor = ColorUtils.parseColor(appSettings.getString("DetailTextColor", "#ff000000"));
		row1Label.setTextColor(ColorUtils.parseColor(appSettings.getString("DetailTitleTextColor", "#ff000000")));
		row2Label.setTextColor(textColor);
		gutterText.setTextColor(textColor);
		secondaryLabel.setTextColor(textColor);
	}

	/** Shows the cursor's current row. */
	public void bindCursor(Cursor cursor) {
		// Callers bind through this public method, while subclasses supply the filling in
		// setContent.
		setContent(cursor);
	}

	/** Fills the cell from the cursor's current row. */
	protected abstract void setContent(Cursor cursor);

	/** The layout the cell is built from. */
	protected abstract CellLayoutType getCellLayoutType();

	protected boolean isImageEnabled() {
		// Follows the layout type, since setupLayout only inflates an image view for
		// Image_TwoLine.
		return getCellLayoutType() == CellLayoutType.Image_TwoLine;
	}

	/** The folder of the list's images, ending in a separator. */
	protected String getImageDirectory() {
		// Formatting with an empty file name drops the name part, so "images/%1$s" becomes
		// "images/".
		return String.format(imagePathFormat, "");
	}

	/** Shows the image file at that path. */
	protected void setImage(String path) {
		// Decodes the file on each call, and makes the view visible again in case clearImage hid
		// it.
		image.setImageDrawable(new BitmapDrawable(getResources(), path));
		image.setVisibility(View.VISIBLE);
	}

	protected void clearImage() {
		image.setImageDrawable(null);
		// GONE rather than INVISIBLE, so the image takes no room in the row.
		image.setVisibility(View.GONE);
	}

	protected void setRow1Info(String text) {
		row1Label.setText(text);
	}

	protected void setRow2Info(String text) {
		row2Label.setText(text);
	}

	protected void setGutterInfo(String text) {
		gutterText.setText(text);
	}

	public boolean hasGutter() {
		return gutterEnabled;
	}

	public void enableGutter() {
		gutterEnabled = true;
		// The flag and the visibility change together, keeping hasGutter in step with what is
		// shown.
		gutter.setVisibility(View.VISIBLE);
	}

	public void disableGutter() {
		gutterEnabled = false;
		gutter.setVisibility(View.GONE);
	}
}
