/*
 * Renders one scavenger hunt quest as a two-line list row: an image, the quest name, its point
 * value with a singular or plural unit, and a checkmark at the right edge shown only for completed
 * quests. The constructor fixes the unit labels, initViews adds the checkmark and anchors the text
 * rows to its left, and setContent fills each part from the cursor's current row. applyStyle
 * restyles the inherited gutter number and hides the secondary label.
 */
package com.obvavia.txtradedays.scavengerhunt;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvavia.txtradedays.R;
import com.obvavia.txtradedays.ctcontrols.widgets.TappableImageView;
import com.obvavia.txtradedays.enums.CellLayoutType;
import com.obvavia.txtradedays.enums.ContentType;
import com.obvavia.txtradedays.util.Preferences;
import com.obvavia.txtradedays.views.ListCellContentView;
import com.obvavia.txtradedays.views.ListItemView;

public class ScavengerHuntCell extends ListItemView{

	private View checkmark;
	private String pointUnit;
	private String pointUnits;
	
	/**
	 * Null or empty unit labels fall back to string resources, so formatPoints has a label to
	 * append even when the caller passes none.
	 */
	public ScavengerHuntCell(Context context, Preferences appSettings, String imagePathFormat, String pointUnit, String pointUnits) {
		super(context, appSettings, imagePathFormat, ContentType.ScavengerHunt, 0);
		this.pointUnit = pointUnit;
		this.pointUnits = pointUnits;
		if (TextUtils.isEmpty(this.pointUnit)) {    
			this.pointUnit = getResources().getString(R.string.scavhunt_default_point_unit);
		}
		if (TextUtils.isEmpty(this.pointUnits)) {    
			this.pointUnits = getResources().getString(R.string.scavhunt_default_point_units);
		}
	}
	
	@Override
	protected void initViews() {
		super.initViews();
		checkmark = new TappableImageView(this.getContext(), "ind_completed.png");
		// The id 1 is the anchor that the LEFT_OF rule below points at, so the two values must
		// stay equal or the text rows will no longer be placed left of the checkmark.
		checkmark.setId(1);
		RelativeLayout.LayoutParams checkParams = new RelativeLayout.LayoutParams(checkmark.getLayoutParams());
		int padding = getResources().getDimensionPixelSize(R.dimen.scavhunt_checkmark_padding);

		// Only horizontal margins are set, so the checkmark keeps a gap from the text and from the
		// right edge while CENTER_VERTICAL centers it in the row height.
		checkParams.setMargins(padding, 0, padding, 0);
		checkParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		checkParams.addRule(RelativeLayout.CENTER_VERTICAL);
		checkmark.setLayoutParams(checkParams);
		ListCellContentView contentLayout = (ListCellContentView)this.findViewById(R.id.list_item_cell_layout);
		contentLayout.addView(checkmark);
		LinearLayout infoLayout = (LinearLayout) this.findViewById(R.id.list_item_row_layout);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)infoLayout.getLayoutParams();
        params.addRule(RelativeLayout.LEFT_OF, 1);
        infoLayout.setLayoutParams(params);
        
	}

	/**
	 * Sets the content for the cell based on a cursor value
	 * @param cursor The cursor to pull the values from
	 */
	@Override
	public void setContent(Cursor cursor) {
		// A missing Image column leaves the current image as it is, an empty file name clears it,
		// and a non-empty name is appended to the image directory path.
		if(isImageEnabled()) {
			int imageIndex = cursor.getColumnIndex("Image");
			if(imageIndex != -1) {
				String imageName = cursor.getString(imageIndex);
				if(TextUtils.isEmpty(imageName)) {
					clearImage();
				} else {
					this.setImage(getImageDirectory() + imageName);	
				}
			}
		}
		
		// Each remaining column is optional: when one is absent, the name or points row is blanked
		// or the checkmark hidden, so no value from an earlier call stays on the cell.
		int nameIndex = cursor.getColumnIndex("Name");
		if(nameIndex != -1) {
			this.setRow1Info(cursor.getString(nameIndex));
		} else {
			this.setRow1Info("");
		}
		
		int pointValueIndex = cursor.getColumnIndex("PointValue");
		if(pointValueIndex != -1) {
			this.setRow2Info(this.formatPoints(cursor.getInt(pointValueIndex)));
		} else {
			this.setRow2Info("");
		}
		
		int completedIndex = cursor.getColumnIndex("Completed");
		if(completedIndex != -1) {
			this.setCompleted(cursor.getInt(completedIndex) > 0);
		} else {
			this.setCompleted(false);
		}
	}
	
	/**
	 * Builds the number, a space and the unit: 1 gives "1 " followed by pointUnit, while 0, 5 and
	 * -1 all take pointUnits.
	 */
	protected String formatPoints(int points) {
		StringBuffer text = new StringBuffer();
		text.append(points);
		text.append(" ");
		// Only exactly 1 takes the singular unit.
		if(points == 1) {
			text.append(this.pointUnit);
		} else {
			text.append(this.pointUnits);
		}
		return text.toString();
	}

	/**
	 * Any Completed value above 0 counts as done. GONE rather than INVISIBLE also removes the
	 * hidden checkmark from the layout.
	 */
	protected void setCompleted(boolean completed) {
		if(completed) {
			checkmark.setVisibility(View.VISIBLE);
		} else {
			checkmark.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void applyStyle() {
		super.applyStyle();
		// gutterText and secondaryLabel are inherited fields and are checked for null. When
		// present, the gutter fills its parent with no margins or padding, and its text is
		// centered at 30dip.
		if(gutterText !=null){
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT);
		params.setMargins(0, 0, 0, 0);
		gutterText.setLayoutParams(params);
		gutterText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
		gutterText.setGravity(Gravity.CENTER);
		gutterText.setPadding(0, 0, 0, 0);
		}
		if(secondaryLabel!=null)
			secondaryLabel.setVisibility(View.GONE);
	}

	/**
	 * Turns the quest number into text, so 3 becomes "3", and hands it to the inherited String
	 * overload.
	 */
	protected void setGutterInfo(int questNum) {
		setGutterInfo(String.valueOf(questNum));
	}

	@Override
	protected CellLayoutType getCellLayoutType() {
		return CellLayoutType.Image_TwoLine;
	}
}
