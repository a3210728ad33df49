/*
 * Shows a weather popup inside the base fragment's body, with a header for the first forecast and
 * up to two rows for the next ones. Forecasts come either straight from the constructor or, when
 * an instance id is given, from a CursorLoader query built from string resources. readForecasts
 * turns the cursor into Forecast objects and then calls populateViews, so the forecasts vector is
 * the state both paths share. When a load finishes or the loader resets, the instance id is
 * written to settings under "WeatherInstance".
 */
package com.obvavia.txtradedays.controllers;

import android.content.Context;
import android.content.SharedPreferences.Editor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvavia.txtradedays.R;
import com.obvavia.txtradedays.enums.ContentType;
import com.obvavia.txtradedays.util.FileUtils;
import com.obvavia.txtradedays.util.Preferences;
import com.obvavia.txtradedays.util.StringUtils;
import com.obvavia.txtradedays.model.Weather;
import com.obvavia.txtradedays.model.Weather.Forecast;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.Vector;

public class WeatherPopup extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor>
{
	/**
	 * -1 means the forecasts were passed in and no database load is made; otherwise it is the id
	 * put into the content URI.
	 */
	private long instanceId;
	/**
	 * Index 0 feeds the header and indices 1 and 2 feed the rows; readForecasts replaces the whole
	 * vector.
	 */
	private Vector<Forecast> forecasts;
	private LinearLayout weatherContainer;
	private TextView cityLabel;
	private TextView temperatureLabel;
	private TextView chillLabel;
	private TextView chillValueLabel;
	private TextView precipitationLabel;
	private TextView detailLabel;

	private String packageName;
	/**
	 * Used to work out the weekday of each row; TimeZone.getTimeZone falls back to GMT for an ID
	 * it does not recognise.
	 */
	private String timeZoneId;

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor)
	{
		// Delegates to onCursorLoaded, which parses the rows, renders them and stores the instance
		// id.
		onCursorLoaded(loader, cursor);
	}

	public WeatherPopup(Context context, Vector<Forecast> forecasts, Preferences settings, String skinDirectory, String timeZoneId)
	{
		super(context, ContentType.Event, settings, skinDirectory, "Weather");
		this.forecasts = forecasts;
		this.timeZoneId = timeZoneId;
		packageName = context.getPackageName();
		// The -1 marker makes onCreateView render these forecasts directly instead of starting the
		// loader.
		instanceId = -1;
	}

	public WeatherPopup(Context context, long instanceId, Preferences settings, String skinDirectory, String timeZoneId)
	{
		super(context, ContentType.Event, settings, skinDirectory, "Weather");
		// forecasts stays null here until the loader delivers a cursor, and populateViews draws
		// nothing while it is null.
		this.instanceId = instanceId;
		this.timeZoneId = timeZoneId;
		packageName = context.getPackageName();
	}

	@Override
	public View onCreateView(LayoutInflater inflator, ViewGroup parent, Bundle savedState)
	{
		// The cast needs the base layout to have a RelativeLayout root that contains a
		// RelativeLayout with id body.
		RelativeLayout root = (RelativeLayout) super.onCreateView(inflator, parent, savedState);

		RelativeLayout body = (RelativeLayout) root.findViewById(R.id.body);
		// Zero padding lets the weather layout fill the whole body.
		body.setPadding(0, 0, 0, 0);

		LayoutInflater inflater = LayoutInflater.from(context);
		// With attachToRoot true, inflate returns the root it was given, so weatherView is body
		// itself and the lookups below search within it.
		RelativeLayout weatherView = (RelativeLayout) inflater.inflate(R.layout.weather_popup, body, true);

		cityLabel = (TextView) weatherView.findViewById(R.id.weather_popup_city_label);
		temperatureLabel = (TextView) weatherView.findViewById(R.id.weather_popup_temperature_label);
		chillLabel = (TextView) weatherView.findViewById(R.id.weather_popup_index_chill_label);
		chillValueLabel = (TextView) weatherView.findViewById(R.id.weather_popup_index_chill_value_label);
		precipitationLabel = (TextView) weatherView.findViewById(R.id.weather_popup_precipitation_value_label);
		detailLabel = (TextView) weatherView.findViewById(R.id.weather_popup_detail_label);
		// Its first child is kept by populateViews, and forecast rows are inserted after it.
		weatherContainer = (LinearLayout) weatherView.findViewById(R.id.weather_popup_container);

		// Load from the database when an instance is given, otherwise use the supplied forecasts
		if (instanceId != -1)
			getLoaderManager().initLoader(0, null, this);
		else
			populateViews();
		// In the loader path the labels stay empty until the cursor arrives.
		return root;
	}

	/**
	 * Entry 0 fills the header, and entries 1 and 2, where present, each add a row. The rows of an
	 * earlier call are removed first, so a redelivered cursor replaces them.
	 */
	private void populateViews()
	{
		if (forecasts != null && !forecasts.isEmpty())
		{
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			Forecast forecast = forecasts.get(0);
			if (forecast != null)
			{
				cityLabel.setText(forecast.getLocation());
				// Header icon path is "<dir>/weather/<icon>_big.png", so icon "sun" gives
				// ".../weather/sun_big.png"; decodeFile returns null if the file cannot be
				// decoded.
				String path = String.format("%1$s/weather/%2$s_big.png", FileUtils.getDirectory(context, true).getPath(), forecast.getIcon());
				Bitmap bmp = BitmapFactory.decodeFile(path);
				BitmapDrawable bmpDrawable = new BitmapDrawable(getResources(), bmp);
				weatherContainer.setBackgroundDrawable(bmpDrawable);

				// Temperature
				String currentHigh = forecast.getTempHigh().replace(" F", "");
				// Only the high has " F" removed, so "75 F" and "60 F" display as "75/60 F".
				String currentLow = forecast.getTempLow();

				temperatureLabel.setText(currentHigh + "/" + currentLow);

				// Wind Chill and Heat Index
				if (!StringUtils.isEmpty(forecast.getHeatIndex()) && !forecast.getHeatIndex().equalsIgnoreCase("NA"))
				{
					// Show the Heat Index
					chillLabel.setText("Heat Index");
					// The heat index wins over the wind chill; an empty value or "NA" in any case
					// counts as absent.
					chillValueLabel.setText(forecast.getHeatIndex());
				}
				else if (!StringUtils.isEmpty(forecast.getWindChill()) && !forecast.getWindChill().equalsIgnoreCase("NA"))
				{
					// Show the Wind Chill
					chillLabel.setText("Wind Chill");
					chillValueLabel.setText(forecast.getWindChill());
				}
				else
				{
					// Hide Chill and Index
					chillLabel.setVisibility(View.INVISIBLE);
					// INVISIBLE keeps the labels' space in the layout, unlike GONE.
					chillValueLabel.setVisibility(View.INVISIBLE);
				}

				// The value gets a percent sign, so "30" shows as "30%".
				precipitationLabel.setText(forecast.getPrecipitation() + "%");

				detailLabel.setText(forecast.getSummary());
			}
			
			float scale = context.getResources().getDisplayMetrics().density;

			// Removes every child after index 0, so a second call replaces the rows instead of
			// stacking them; with one child it removes nothing.
			weatherContainer.removeViews(1, weatherContainer.getChildCount() - 1);
			// At most two rows are built, from indices 1 and 2, and fewer when the vector is
			// shorter.
			for (int i = 1; i < 3 && i < forecasts.size(); i++)
			{
				Forecast f = forecasts.get(i);
				if (f != null)
				{
					// Date
					String dateString = null;
					// Day is in seconds; 1000L keeps the product a long.
					long date = Integer.parseInt(f.getDay()) * 1000L;
					TimeZone timeZone = TimeZone.getTimeZone(timeZoneId);
					Calendar cal = new GregorianCalendar(timeZone);
					cal.setTimeInMillis(date);
					// Every DAY_OF_WEEK value has a case, so dateString is always set once the
					// switch runs.
					switch (cal.get(Calendar.DAY_OF_WEEK))
					{
						case Calendar.SUNDAY:
							dateString = "Sunday";
							break;
						case Calendar.MONDAY:
							dateString = "Monday";
							break;
						case Calendar.TUESDAY:
							dateString = "Tuesday";
							break;
						case Calendar.WEDNESDAY:
							dateString = "Wednesday";
							break;
						case Calendar.THURSDAY:
							dateString = "Thursday";
							break;
						case Calendar.FRIDAY:
							dateString = "Friday";
							break;
						case Calendar.SATURDAY:
							dateString = "Saturday";
							break;

					}

					// Inflate rows from xml
					View forecastRow = inflater.inflate(R.layout.weather_row, null);

					// Day Label
					TextView dayLabel = (TextView)forecastRow.findViewById(R.id.weather_popup_row_day_label);
					// Forced visible in case the row layout hides the day label.
					dayLabel.setVisibility(View.VISIBLE);
					
					if (!StringUtils.isEmpty(dateString))
						dayLabel.setText(dateString);

					// Row Background
					RelativeLayout insideContainer = (RelativeLayout)forecastRow.findViewById(R.id.weather_popup_row);
					// Row icons use the plain "<icon>.png" file rather than the "_big" variant
					// used by the header.
					String path = String.format("%1$s/weather/%2$s.png", FileUtils.getDirectory(context, true).getPath(), f.getIcon());
					Bitmap bmp = BitmapFactory.decodeFile(path);
					BitmapDrawable bmpDrawable = new BitmapDrawable(getResources(), bmp);
                    insideContainer.setBackgroundDrawable(bmpDrawable);

					// High Low Label
					String currentHigh = f.getTempHigh().replace(" F", "");
					String currentLow = f.getTempLow();
					TextView tempLabel = (TextView)forecastRow.findViewById(R.id.weather_popup_row_high_low_label);
					tempLabel.setText(currentHigh + "/" + currentLow);

					// Summary Label
					TextView summary = (TextView)forecastRow.findViewById(R.id.weather_popup_row_summary_label);
					summary.setText(f.getSummary());

					// Add the row
					weatherContainer.addView(forecastRow, i);
				}
			}
		}
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args)
	{
		Resources res = context.getResources();
		// The URI comes from a format resource filled with the package name and instance id;
		// projection and sort order also come from resources, and there is no selection.
		return new CursorLoader(
				context,
				Uri.parse(String.format(res.getString(R.string.weather_uri), packageName, instanceId)),
				res.getStringArray(R.array.weather_projection),
				null,
				null,
				res.getString(R.string.weather_sort));
	}

	public void onCursorLoaded(Loader<Cursor> loader, Cursor cursor)
	{
		readForecasts(cursor);
		// The id is narrowed to int and committed synchronously after the forecasts are rendered.
		settings.edit().putInt("WeatherInstance", (int)instanceId).commit();
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader)
	{
		// Writes the same value as a finished load, so the stored instance is set even when no
		// cursor was handled.
		settings.edit().putInt("WeatherInstance", (int)instanceId).commit();
	}

	public void readForecasts(Cursor cursor)
	{
		// A fresh vector is made on every call; for an empty cursor it stays empty and
		// populateViews is not called, so the views already shown remain.
		forecasts = new Vector<Forecast>();
		if (cursor.moveToFirst())
		{
			Weather weather = new Weather();
			do
			{
				// Forecast is an inner class and needs a Weather instance; integer columns are
				// passed as strings, and every column named here must be in the weather projection
				// resource.
				Forecast forecast = weather.new Forecast(
						Integer.toString(cursor.getInt(cursor.getColumnIndex("ID"))),
						Integer.toString(cursor.getInt(cursor.getColumnIndex("InstanceID"))),
						Integer.toString(cursor.getInt(cursor.getColumnIndex("Day"))),
						cursor.getString(cursor.getColumnIndex("Location")),
						cursor.getString(cursor.getColumnIndex("ImageURL")),
						cursor.getString(cursor.getColumnIndex("Icon")),
						cursor.getString(cursor.getColumnIndex("SkyIcon")),
						cursor.getString(cursor.getColumnIndex("TempHigh")),
						cursor.getString(cursor.getColumnIndex("TempLow")),
						cursor.getString(cursor.getColumnIndex("Precipitation")),
						cursor.getString(cursor.getColumnIndex("HeatIndex")),
						cursor.getString(cursor.getColumnIndex("WindChill")),
						cursor.getString(cursor.getColumnIndex("Summary")),
						cursor.getString(cursor.getColumnIndex("Detail")),
						Integer.toString(cursor.getInt(cursor.getColumnIndex("Active"))));
				forecasts.addElement(forecast);
			}
			while (cursor.moveToNext());

			// Renders once, after all rows have been read.
			populateViews();
		}
	}
}
