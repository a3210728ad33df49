/*
 * Gives form inputs a shared frame: a vertical layout with the label on top, leaving value access
 * and validation to each subclass. The constructor ends with clearHighlight, so a new field starts
 * in the settings' DetailTextColor. highlightLabel later turns the label red for an invalid field.
 */
package com.obvavia.txtradedays.views;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvavia.txtradedays.util.ColorUtils;
import com.obvavia.txtradedays.util.DisplayUtils;
import com.obvavia.txtradedays.util.Preferences;

/**
 * A labelled form input: the label, then the input a subclass adds below it. An invalid field's
 * label can be highlighted; it shows in its normal colour again once the value changes.
 */
public abstract class InputField extends LinearLayout {
	/**
	 * Read by clearHighlight on every call, so the normal label colour comes from the settings
	 * this field was built with.
	 */
	protected final Preferences settings;
	protected final TextView label;
	protected final boolean required;

	public InputField(Context context, Preferences settings, String label, boolean required) {
		super(context);
		this.settings = settings;
		this.required = required;

		// Vertical order puts the label above whatever a subclass adds after super returns.
		setOrientation(VERTICAL);
		int padding = DisplayUtils.dpToPx(10, context);
		setPadding(padding, padding, padding, padding);

		this.label = new TextView(context);
		this.label.setText(label);
		addView(this.label);
		// Runs after settings is assigned, because clearHighlight reads it.
		clearHighlight();
	}

	/** The value at the index; a field holding one value has only index 0. */
	public abstract Object getValue(int index);

	public abstract void setValue(Object value);

	/** Whether the field may be submitted: a required field needs a value. */
	public abstract boolean isValid();

	/** Shows the label in red, to point the user at this field. */
	public void highlightLabel() {
		label.setTextColor(Color.RED);
	}

	/** Shows the label in the detail text colour. */
	protected void clearHighlight() {
		label.setTextColor(ColorUtils.parseColor(settings.getString("DetailTextColor", "#ff000000")));
	}
}
