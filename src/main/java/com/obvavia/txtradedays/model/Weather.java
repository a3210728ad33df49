/*
 * Holds weather data as plain text fields. Forecast is an immutable inner class built with all
 * fifteen values in one constructor, and only the display fields have getters. Forecast is a
 * non-static inner class, so creating one needs an enclosing Weather instance, as in weather.new
 * Forecast(...).
 */
package com.obvavia.txtradedays.model;

/**
 * The weather of an event instance, one Forecast per day (WeatherItems rows).
 */
public class Weather
{
	/**
	 * One day's forecast, every field kept as text. Day is a Unix time in seconds; TempHigh may
	 * carry a " F" unit; HeatIndex and WindChill are "NA" or empty when there is none.
	 */
	public class Forecast
	{
		private final String id;
		private final String instanceId;
		private final String day;
		private final String location;
		private final String imageUrl;
		private final String icon;
		private final String skyIcon;
		private final String tempHigh;
		private final String tempLow;
		private final String precipitation;
		private final String heatIndex;
		private final String windChill;
		private final String summary;
		private final String detail;
		private final String active;

		/**
		 * The arguments follow the field order, and all are Strings, so a swapped pair still
		 * compiles.
		 */
		public Forecast(String id, String instanceId, String day, String location, String imageUrl, String icon, String skyIcon,
				String tempHigh, String tempLow, String precipitation, String heatIndex, String windChill, String summary,
				String detail, String active)
		{
			this.id = id;
			this.instanceId = instanceId;
			this.day = day;
			this.location = location;
			this.imageUrl = imageUrl;
			this.icon = icon;
			this.skyIcon = skyIcon;
			this.tempHigh = tempHigh;
			this.tempLow = tempLow;
			this.precipitation = precipitation;
			this.heatIndex = heatIndex;
			this.windChill = windChill;
			this.summary = summary;
			this.detail = detail;
			this.active = active;
		}

		/**
		 * Day is text: parse it as Unix seconds and multiply by 1000 before using it as Java
		 * milliseconds, so "86400" is one day after the epoch.
		 */
		public String getDay()
		{
			return day;
		}

		public String getLocation()
		{
			return location;
		}

		public String getIcon()
		{
			return icon;
		}

		public String getTempHigh()
		{
			return tempHigh;
		}

		public String getTempLow()
		{
			return tempLow;
		}

		public String getPrecipitation()
		{
			return precipitation;
		}

		public String getHeatIndex()
		{
			return heatIndex;
		}

		public String getWindChill()
		{
			return windChill;
		}

		public String getSummary()
		{
			return summary;
		}
	}
}
