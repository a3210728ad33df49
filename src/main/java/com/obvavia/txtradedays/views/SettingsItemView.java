/*
 * Rebuilds its lines from a cursor on each setCursor call, one TextView per row, and decides per
 * section whether the lines can be tapped. A tap goes to open, which branches on the same
 * SettingsRow. Social login starts SocialLoginActivity with the URL column parsed as an integer
 * api type; feedback dispatches a SendEmail action; the rest dispatch OpenURL. Two settings files
 * are involved: the skin's, read once for the text colour, and the settings passed in, read on tap
 * and handed to ActionDispatcher.
 */
package com.obvavia.txtradedays.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvavia.txtradedays.actions.ActionDispatcher;
import com.obvavia.txtradedays.actions.ActionParams;
import com.obvavia.txtradedays.enums.ActionType;
import com.obvavia.txtradedays.fragments.SettingsFragment.SettingsRow;
import com.obvavia.txtradedays.sociallogin.SocialLoginActivity;
import com.obvavia.txtradedays.sociallogin.SocialLoginPrefs;
import com.obvavia.txtradedays.util.ColorUtils;
import com.obvavia.txtradedays.util.DisplayUtils;
import com.obvavia.txtradedays.util.Preferences;
import com.obvavia.txtradedays.util.StringUtils;

/**
 * One section of the settings screen: a line per cursor row (columns _id, Name, URL), in the
 * skin's SettingsTextColor. A tap acts by the section's kind: a social login line opens
 * SocialLoginActivity for the api type in URL; a privacy or terms line opens its URL; the feedback
 * line writes an email to FeedbackEmail whose subject carries the app version in URL. Contact
 * capture and push topic lines only show.
 */
public class SettingsItemView extends LinearLayout
{
	private final Preferences settings;
	private final SettingsRow row;
	private final int textColor;

	public SettingsItemView(Context context, Preferences settings, String skinName, SettingsRow row)
	{
		super(context);
		this.settings = settings;
		this.row = row;
		// Resolved once, so a later skin change is not picked up by an existing view.
		textColor = ColorUtils.parseColor(Preferences.getInstance(context, skinName).getString("SettingsTextColor", "#FF474747"));
		setOrientation(VERTICAL);
	}

	public void setCursor(Cursor cursor)
	{
		// Clearing first lets setCursor be called again with fresh data without duplicating lines.
		removeAllViews();
		// moveToNext starts from the cursor's current position: a fresh cursor shows every row,
		// while one already moved forward skips the rows before it.
		while (cursor.moveToNext())
		{
			TextView line = new TextView(getContext());
			line.setText(cursor.getString(cursor.getColumnIndex("Name")));
			line.setTextSize(16);
			line.setTextColor(textColor);
			int padding = DisplayUtils.dpToPx(10, getContext());
			line.setPadding(padding, padding, padding, padding);
			// Read per row and captured by that row's listener, so each line acts on its own
			// value.
			final String url = cursor.getString(cursor.getColumnIndex("URL"));
			// Privacy and terms lines with a null or empty URL get no listener; social login and
			// feedback lines get one whatever their URL.
			if (row == SettingsRow.SocialLogin || row == SettingsRow.SendFeedback
					|| (row == SettingsRow.PrivatePolicyTandC && !StringUtils.isEmpty(url)))
			{
				line.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						open(url);
					}
				});
			}
			addView(line);
		}
		// setCursor closes the cursor, so the caller must not use it afterwards.
		cursor.close();
	}

	private void open(String url)
	{
		// The context must be an Activity, since this starts an activity and dispatches actions
		// from it.
		Activity activity = (Activity) getContext();
		ActionParams params = new ActionParams();
		if (row == SettingsRow.SocialLogin)
		{
			Intent login = new Intent(activity, SocialLoginActivity.class);
			// For social login rows the URL column holds a number, e.g. "2" gives api type 2; a
			// non-numeric value makes parseInt throw NumberFormatException.
			login.putExtra(SocialLoginPrefs.EXTRA_API_TYPE, Integer.parseInt(url));
			activity.startActivity(login);
		}
		else if (row == SettingsRow.SendFeedback)
		{
			// An empty address is passed on when FeedbackEmail is missing.
			params.put("email", settings.getString("FeedbackEmail", ""));
			// With EventName "Expo" and URL "1.4" the subject is "Expo feedback (version 1.4)";
			// without EventName it starts with "App Name".
			params.put("subject", String.format("%1$s feedback (version %2$s)", settings.getString("EventName", "App Name"), url));
			ActionDispatcher.dispatch(activity, activity, settings, null, null, ActionType.SendEmail, params);
		}
		else
		{
			// Only privacy and terms lines reach this branch, since no other section gets a
			// listener.
			params.put("url", url);
			ActionDispatcher.dispatch(activity, activity, settings, null, null, ActionType.OpenURL, params);
		}
	}
}
