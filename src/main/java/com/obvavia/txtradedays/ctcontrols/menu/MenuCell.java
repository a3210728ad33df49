/*
 * Builds a menu row: an outer LinearLayout wraps an inner container with a skinned background that
 * holds three bold labels. Either the center label (setText) or the left/right pair (setDualText)
 * is visible. Colors are read from Preferences once in the constructor, with hex defaults as
 * fallbacks. Selection swaps the text color, and the click listener and tag go to the inner
 * container, so they act on the drawn cell and not on the margin around it.
 */
package com.obvavia.txtradedays.ctcontrols.menu;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvavia.txtradedays.R;
import com.obvavia.txtradedays.drawables.SkinButtonDrawable;
import com.obvavia.txtradedays.util.ColorUtils;
import com.obvavia.txtradedays.util.DisplayUtils;
import com.obvavia.txtradedays.util.Preferences;

public class MenuCell extends LinearLayout {
	private Preferences settings;
	private String settingsName;
	private int textColor;
	private int cellColor;
	private int selectedTextColor;
	private int selectedCellColor;
	private TextView leftLabel;
	private TextView rightLabel;
	private TextView centerLabel;
	private PorterDuff.Mode tintMode = PorterDuff.Mode.SRC_ATOP;

	LinearLayout container;
	/**
	 * Sizes in dp, converted by scale and read only in this class's constructor, so changing them
	 * in a subclass constructor, which runs after super(), does not affect this layout.
	 */
	protected int marginHorizontal = 20;
	protected int marginTop = 10;
	protected int marginBottom = 0;
	protected int paddingHorizontal = 15;
	protected int paddingTop = 0;
	protected int paddingBottom = 0;

	public MenuCell(Context context) {
		super(context);
		
		setId(R.id.ct_menu_cell);
		
		settingsName = Preferences.getDefaultName(context);
		// settings must be assigned here, before the color lookups below read from it.
		setSettings(Preferences.getInstance(context, settingsName));
		
		container = new LinearLayout(context);
		container.setGravity(Gravity.CENTER);
		container.setPadding(scale(paddingHorizontal), scale(paddingTop), scale(paddingHorizontal), scale(paddingBottom));
		
		// The inner cell has a fixed 44dp height and full width minus the horizontal margins.
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, scale(44));
		lp.setMargins(scale(marginHorizontal), scale(marginTop), scale(marginHorizontal), scale(marginBottom));
		container.setLayoutParams(lp);
		
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		// Get all styling settings
		textColor = ColorUtils.parseColor(settings.getString("MenuTextColor", "#ff444444"));
		cellColor = ColorUtils.parseColor(settings.getString("MenuCellColor", "#ffffffff"));
		selectedTextColor = ColorUtils.parseColor(settings.getString("MenuTextSelectedColor", "#ff666666"));
		selectedCellColor = ColorUtils.parseColor(settings.getString("MenuCellSelectedColor", "#ffffffff"));

		// Container Setup Drawables
		container.setBackgroundDrawable(new SkinButtonDrawable(context, "menu_cellback_off.png", "menu_cellback_on.png", cellColor, selectedCellColor));

		leftLabel = new TextView(getContext());
		leftLabel.setTypeface(Typeface.DEFAULT_BOLD);
		// Zero width with weight 1 on both side labels splits the row width equally between them.
		leftLabel.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		leftLabel.setGravity(Gravity.LEFT);
		leftLabel.setVisibility(View.GONE);
		container.addView(leftLabel);

		rightLabel = new TextView(getContext());
		rightLabel.setTypeface(Typeface.DEFAULT_BOLD);
		rightLabel.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		rightLabel.setGravity(Gravity.RIGHT);
		rightLabel.setVisibility(View.GONE);
		container.addView(rightLabel);

		centerLabel = new TextView(getContext());
		centerLabel.setTypeface(Typeface.DEFAULT_BOLD);
		// Long center text wraps to at most two lines and ends with an ellipsis.
		centerLabel.setMaxLines(2);
		centerLabel.setEllipsize(TextUtils.TruncateAt.END);
		centerLabel.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		centerLabel.setGravity(Gravity.CENTER);
		centerLabel.setVisibility(View.GONE);
		container.addView(centerLabel);

		// Starts in the unselected color; setSelected changes it later.
		setTextColor(textColor);
		
		addView(container);
	}
	
	/*
	 * SCALING
	 */
	protected int scale(int dp) {
		// Converts dp to pixels for the current display through DisplayUtils.
		return DisplayUtils.dpToPx(dp, getContext());
	}
	
	/*
	 * SETTINGS
	 */
	protected void setSettings(Preferences updatedSettings) {
		this.settings = updatedSettings;
	}

	protected Preferences getSettings() {
		return settings;
	}
	
	/*
	 * STATE
	 */
	@Override
	public void setSelected(boolean selected) {
		if (selected)
			setTextColor(selectedTextColor);
		else
			setTextColor(textColor);
		// The color is set first; ViewGroup's super call then passes the selected state down to
		// the child views, including the container.
		super.setSelected(selected);
	}
	
	/*
	 * TEXT
	 */
	private void setTextColor(int newTextColor) {
		leftLabel.setTextColor(newTextColor);
		centerLabel.setTextColor(newTextColor);
		rightLabel.setTextColor(newTextColor);
    }
	
	public void setText(String text) {
		leftLabel.setVisibility(View.GONE);
		rightLabel.setVisibility(View.GONE);
		// Only the center label shows; a null text keeps whatever it showed before.
		centerLabel.setVisibility(View.VISIBLE);
		
		if (text != null)
			centerLabel.setText(text);
	}
	
	public void setDualText(String leftText, String rightText) {
		// Shows only the side pair; a null side keeps its previous text.
		leftLabel.setVisibility(View.VISIBLE);
		rightLabel.setVisibility(View.VISIBLE);
		centerLabel.setVisibility(View.GONE);
		
		if (leftText != null)
			leftLabel.setText(leftText);
		if (rightText != null)
			rightLabel.setText(rightText);
	}
	
	/*
	 * LISTENER
	 */
	@Override
	public void setOnClickListener(OnClickListener listener) {
		// Taps in the outer margin do not fire the listener, since it sits on the inner container.
		container.setOnClickListener(listener);
	}
	
	/*
	 * TAG
	 */
	@Override
	public void setTag(Object tagObject) {
		// The tag lives on the container and getTag reads it back from there, so the outer view's
		// own tag is never used.
		container.setTag(tagObject);
	}

	@Override
	public Object getTag() {
		return container.getTag();
	}
}
