/*
 * Tests WeatherPopup in two ways: loading a weather instance's rows through the content provider,
 * and being given forecasts directly. The header labels show the first forecast, and each later
 * forecast becomes a row in weather_popup_container that begins with a day name. A load through an
 * instance also stores that instance as WeatherInstance. When a new cursor arrives, the popup
 * rebuilds its rows rather than adding to them.
 */
package com.obvavia.txtradedays.controllers;

import android.content.ContentValues;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvavia.txtradedays.R;
import com.obvavia.txtradedays.actions.ActionDispatcher;
import com.obvavia.txtradedays.actions.ActionParams;
import com.obvavia.txtradedays.enums.ActionType;
import com.obvavia.txtradedays.model.Weather;
import com.obvavia.txtradedays.util.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Vector;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class WeatherPopupTest
{
	/**
	 * JUnit builds a new test object for every test, so each test gets a fresh activity and
	 * fragment manager.
	 */
	private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

	private static String text(View root, int id)
	{
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void loadsTheInstancesRowsAndNamesLaterDaysInTheEventsTimeZone() throws Exception
	{
		Preferences settings = Preferences.getInstance(activity);
		settings.edit().putString("TimeZone", "America/Chicago").commit();
		// Rows inserted under this address belong to instance 2, which is the instance the
		// ShowWeather action below asks for.
		Uri uri = Uri.parse("content://" + activity.getPackageName() + "/instances/2/weather");
		// Saturday 03:00 UTC is still Friday evening in Chicago.
		long day = 2075166000;
		for (int i = 0; i < 3; i++)
		{
			ContentValues row = new ContentValues();
			row.put("InstanceID", 2);
			// Days are in seconds, one row per 86400 seconds.
			row.put("Day", day + i * 86400);
			row.put("Location", "Tyler, TX");
			// High values carry a " F" suffix that the popup drops: "40 F" with a low of "30"
			// shows as 40/30.
			row.put("TempHigh", (40 + i) + " F");
			row.put("TempLow", "30");
			row.put("Precipitation", "20");
			// HeatIndex is NA here, so the popup shows the wind chill line, "Wind Chill 28".
			row.put("HeatIndex", "NA");
			row.put("WindChill", "28");
			row.put("Summary", "Cold " + i);
			activity.getContentResolver().insert(uri, row);
		}
		ActionParams params = new ActionParams();
		params.put("instance", "2");
		// Dispatching ShowWeather shows the popup under the tag "weather" and loads its rows in
		// the background, so the view fills in later.
		ActionDispatcher.dispatch(activity, activity, settings, activity.getSupportFragmentManager(), null, ActionType.ShowWeather, params);
		View root = null;
		// Polls up to 1500 times at 20 ms intervals, about 30 seconds in all, until the city label
		// has text. Each round idles the main looper so the loader's result is delivered.
		for (int i = 0; i < 1500 && (root == null || text(root, R.id.weather_popup_city_label).isEmpty()); i++)
		{
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
			WeatherPopup popup = (WeatherPopup) activity.getSupportFragmentManager().findFragmentByTag("weather");
			root = popup.getView();
		}
		assertEquals("Tyler, TX", text(root, R.id.weather_popup_city_label));
		assertEquals("40/30", text(root, R.id.weather_popup_temperature_label));
		assertEquals("Wind Chill 28", text(root, R.id.weather_popup_index_chill_label) + " " + text(root, R.id.weather_popup_index_chill_value_label));
		assertEquals("20%", text(root, R.id.weather_popup_precipitation_value_label));
		assertEquals("Cold 0", text(root, R.id.weather_popup_detail_label));
		View container = root.findViewById(R.id.weather_popup_container);
		// Row 0 is not checked. Rows 1 and 2 carry the second and third forecasts, with highs 41
		// and 42, and day names taken from the stored time zone.
		assertEquals("Friday 41/30 Cold 1", row(container, 1));
		assertEquals("Saturday 42/30 Cold 2", row(container, 2));
		assertEquals(2, settings.getInt("WeatherInstance", -1));
	}

	private static String row(View container, int index)
	{
		View row = ((android.view.ViewGroup) container).getChildAt(index);
		return text(row, R.id.weather_popup_row_day_label) + " " + text(row, R.id.weather_popup_row_high_low_label) + " "
				+ text(row, R.id.weather_popup_row_summary_label);
	}

	@Test
	public void givenForecastsAreShownWithoutLoadingAndWithoutChillWhenNA()
	{
		Weather weather = new Weather();
		Vector<Weather.Forecast> forecasts = new Vector<Weather.Forecast>();
		for (int i = 0; i < 3; i++)
			forecasts.add(weather.new Forecast("" + i, "1", "" + (86400 * (i + 3)), "Canton, TX", "", "sunny", "", "90 F", "70", "5",
					"NA", "NA", "Hot " + i, "", "1"));
		Preferences settings = Preferences.getInstance(activity);
		// Forecasts passed to the constructor are shown at once, with no loader. The last argument
		// is the time zone used for day names, here UTC.
		WeatherPopup popup = new WeatherPopup(activity, forecasts, settings, "", "UTC");
		popup.show(activity.getSupportFragmentManager(), "weather");
		ShadowLooper.idleMainLooper();
		View root = popup.getView();
		assertEquals("90/70", text(root, R.id.weather_popup_temperature_label));
		// When both HeatIndex and WindChill are NA, the chill label and its value are hidden
		// (INVISIBLE) rather than filled.
		assertEquals(View.INVISIBLE, root.findViewById(R.id.weather_popup_index_chill_label).getVisibility());
		assertEquals(View.INVISIBLE, root.findViewById(R.id.weather_popup_index_chill_value_label).getVisibility());
		// For i = 2 the day is 86400 × 5 seconds, five days after the Thursday the epoch falls on,
		// which gives Tuesday in UTC.
		assertEquals("Tuesday 90/70 Hot 2", row(root.findViewById(R.id.weather_popup_container), 2));
		// Only a load through an instance stores WeatherInstance, so here it stays at the -1
		// default.
		assertEquals(-1, settings.getInt("WeatherInstance", -1));
	}

	@Test
	public void twoForecastsGiveOneRowAndARedeliveredCursorReplacesTheRows()
	{
		Weather weather = new Weather();
		Vector<Weather.Forecast> forecasts = new Vector<Weather.Forecast>();
		for (int i = 0; i < 2; i++)
			forecasts.add(weather.new Forecast("" + i, "1", "" + (86400 * (i + 3)), "Canton, TX", "", "sunny", "", "90 F", "70", "5",
					"NA", "NA", "Hot " + i, "", "1"));
		WeatherPopup popup = new WeatherPopup(activity, forecasts, Preferences.getInstance(activity), "", "UTC");
		popup.show(activity.getSupportFragmentManager(), "weather");
		ShadowLooper.idleMainLooper();
		ViewGroup container = (ViewGroup) popup.getView().findViewById(R.id.weather_popup_container);
		// Two forecasts give two children: row 0 plus one day row, Monday for 86400 × 4 seconds.
		assertEquals(2, container.getChildCount());
		assertEquals("Monday 90/70 Hot 1", row(container, 1));

		// The cursor's columns follow the same order as the Forecast constructor's arguments.
		MatrixCursor cursor = new MatrixCursor(new String[] { "ID", "InstanceID", "Day", "Location", "ImageURL", "Icon", "SkyIcon",
				"TempHigh", "TempLow", "Precipitation", "HeatIndex", "WindChill", "Summary", "Detail", "Active" });
		for (int i = 0; i < 3; i++)
			cursor.addRow(new Object[] { i, 1, 86400 * (i + 3), "Canton, TX", "", "sunny", "", "80 F", "60", "5", "NA", "NA", "Mild " + i, "", 1 });
		popup.onLoadFinished(null, cursor);
		// The same cursor is delivered twice. Three children, not more, show that the rows are
		// replaced each time rather than appended.
		popup.onLoadFinished(null, cursor);
		assertEquals(3, container.getChildCount());
		assertEquals("Monday 80/60 Mild 1", row(container, 1));
		assertEquals("Tuesday 80/60 Mild 2", row(container, 2));
	}
}
