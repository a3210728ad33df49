/*
 * Builds a vertical row with a bold name above a single-line URL, both in the settings'
 * DetailTextColor, and bind fills them from a cursor's current row. When the row has a URL, bind
 * attaches a click listener. The listener hands an OpenURL action, with the URL under the "url"
 * key, to ActionDispatcher together with these settings. The labels are protected so
 * LinkItemAltView can restyle them.
 */
package com.obvavia.txtradedays.views;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvavia.txtradedays.actions.ActionDispatcher;
import com.obvavia.txtradedays.actions.ActionParams;
import com.obvavia.txtradedays.enums.ActionType;
import com.obvavia.txtradedays.util.ColorUtils;
import com.obvavia.txtradedays.util.DisplayUtils;
import com.obvavia.txtradedays.util.Preferences;
import com.obvavia.txtradedays.util.StringUtils;

/**
 * One row of a LinksContainer: the link's name with its URL below. A tap opens the URL; a row
 * without a URL does nothing on tap.
 */
public class LinkItemView extends LinearLayout {

	/**
	 * Used again on tap, where it goes to ActionDispatcher.
	 */
	private Preferences settings;
	protected TextView nameLabel;
	protected TextView urlLabel;

	public LinkItemView(Context context, Preferences settings, String skinPath) {
		super(context);
		this.settings = settings;

		setOrientation(VERTICAL);
		setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		int padding = DisplayUtils.dpToPx(10, context);
		setPadding(padding, padding, padding, padding);

		int textColor = ColorUtils.parseColor(settings.getString("DetailTextColor", "#FF474747"));

		nameLabel = new TextView(context);
		nameLabel.setTypeface(Typeface.DEFAULT_BOLD);
		nameLabel.setTextSize(16);
		nameLabel.setTextColor(textColor);
		addView(nameLabel);

		urlLabel = new TextView(context);
		urlLabel.setTextSize(12);
		urlLabel.setTextColor(textColor);
		// Long URLs stay on one line and end in an ellipsis instead of wrapping.
		urlLabel.setSingleLine(true);
		urlLabel.setEllipsize(TextUtils.TruncateAt.END);
		addView(urlLabel);
	}

	/**
	 * Reads the Name and URL columns (any case) of the cursor's current row.
	 */
	public void bind(Cursor data) {
		// The cursor must already be positioned on a row; columns are looked up by name on every
		// bind.
		nameLabel.setText(data.getString(data.getColumnIndex("Name")));
		final String url = data.getString(data.getColumnIndex("URL"));
		urlLabel.setText(url);

		// A null or empty URL attaches no listener.
		if (!StringUtils.isEmpty(url)) {
			setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ActionParams params = new ActionParams();
					params.put("url", url);
					// getContext() is cast to Activity, so this view must be created with an
					// activity context, not the application context.
					ActionDispatcher.dispatch((Activity) getContext(), getContext(),
							settings, null, null, ActionType.OpenURL, params);
				}
			});
		}
	}
}
