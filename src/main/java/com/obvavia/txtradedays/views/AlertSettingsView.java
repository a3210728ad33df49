/*
 * Builds the settings screen's alerts row as a single full-width Switch. Its text colour comes
 * from the skin's settings file, named by skinName, while toggles are written to the settings
 * passed in; the two are separate files. The initial state comes from the caller's checked
 * argument and is not read back from the settings here.
 */
package com.obvavia.txtradedays.views;

import android.content.Context;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.obvavia.txtradedays.util.ColorUtils;
import com.obvavia.txtradedays.util.DisplayUtils;
import com.obvavia.txtradedays.util.Preferences;

/**
 * The alerts row of the settings screen: one switch that turns event reminders and calendar items
 * (settings alerts_reminders and alerts_calendar) on or off together.
 */
public class AlertSettingsView extends LinearLayout
{
	public AlertSettingsView(Context context, final Preferences settings, String skinName, boolean checked)
	{
		super(context);
		Switch alerts = new Switch(context);
		alerts.setText("Event reminders and calendar alerts");
		alerts.setTextSize(16);
		alerts.setTextColor(ColorUtils.parseColor(Preferences.getInstance(context, skinName).getString("SettingsTextColor", "#FF474747")));
		int padding = DisplayUtils.dpToPx(10, context);
		alerts.setPadding(padding, padding, padding, padding);
		// setChecked runs before the listener is attached, so setting the initial state does not
		// trigger a write.
		alerts.setChecked(checked);
		alerts.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked)
			{
				// Both keys always get the same value and are committed together in one write.
				settings.edit().putBoolean("alerts_reminders", isChecked).putBoolean("alerts_calendar", isChecked).commit();
			}
		});
		addView(alerts, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}
}
