/*
 * Sends a URL-encoded form POST on the AsyncTask background thread and hands the response code to
 * onPostExecute. The result is an Integer, or null when the URL is malformed or the connection
 * fails, since both raise IOException.
 */
package com.obvavia.txtradedays.tasks;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import android.os.AsyncTask;

/**
 * Posts a form in the background. The first value is the form's URL; the others are its fields in
 * order, sent as entry.0.single, entry.1.single, ... (the field names of a spreadsheet form). The
 * result is the HTTP response code, or null when the form could not be reached.
 */
public class BaseTask extends AsyncTask<String, Void, Object>
{
	@Override
	protected Object doInBackground(String... values)
	{
		StringBuilder form = new StringBuilder();
		try
		{
			for (int i = 1; i < values.length; i++)
			{
				if (i > 1)
					form.append('&');
				// Field i of the form is values[i], numbered from 0: execute(url, "x", "y") posts
				// entry.0.single=x&entry.1.single=y, each value URL-encoded.
				form.append("entry.").append(i - 1).append(".single=").append(URLEncoder.encode(values[i], "UTF-8"));
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(values[0]).openConnection();
			try
			{
				connection.setDoOutput(true);
				connection.setRequestMethod("POST");
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = connection.getOutputStream();
				out.write(form.toString().getBytes("UTF-8"));
				out.close();
				// The response code is boxed to an Integer, and the finally disconnects only after
				// it has been read.
				return connection.getResponseCode();
			}
			finally
			{
				connection.disconnect();
			}
		}
		catch (IOException e)
		{
			return null;
		}
	}
}
