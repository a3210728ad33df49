// Stand-in for ActionBarSherlock's com.actionbarsherlock.app.ActionBar: the calls the screens make,
// done on the activity's own android.app.ActionBar, plus setTitleTextColor (which the served 4.4.0
// lacks), which colours the title really shown with a ForegroundColorSpan.
package com.actionbarsherlock.app;

import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

public class ActionBar {
	private final android.app.Activity activity;
	private final android.app.ActionBar actionBar;
	private Integer titleColor;

	public ActionBar(android.app.Activity activity) {
		this.activity = activity;
		this.actionBar = activity.getActionBar();
	}

	public void setBackgroundDrawable(Drawable drawable) {
		actionBar.setBackgroundDrawable(drawable);
	}

	public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
		actionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
	}

	public void setDisplayShowHomeEnabled(boolean showHome) {
		actionBar.setDisplayShowHomeEnabled(showHome);
	}

	public void setDisplayShowTitleEnabled(boolean showTitle) {
		actionBar.setDisplayShowTitleEnabled(showTitle);
	}

	/** Shows the title, in the colour set by setTitleTextColor if one was set. */
	public void setTitle(CharSequence title) {
		if (title != null && titleColor != null) {
			SpannableString coloured = new SpannableString(title.toString());
			coloured.setSpan(new ForegroundColorSpan(titleColor), 0, coloured.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			title = coloured;
		}
		actionBar.setTitle(title);
	}

	/** Colours the title shown now (the activity's own until one is set) and every title set later. */
	public void setTitleTextColor(int color) {
		titleColor = color;
		setTitle(actionBar.getTitle() != null ? actionBar.getTitle() : activity.getTitle());
	}
}
