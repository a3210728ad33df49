/*
 * Sends a user's votes as XML to the event API in an HTTP PUT on a background thread, then hands
 * the server's reply, or null, to a ResultListener. doInBackground calls sendVotes, which builds
 * the URL from the configured API base, the user id and the key, and returns the response body.
 * onPostExecute and onCancelled both go through deliverResult, so the listener is called on either
 * path.
 */
package com.obvavia.txtradedays.dostuff;

import android.os.AsyncTask;

import com.obvavia.txtradedays.EventApplication;
import com.obvavia.txtradedays.activities.listeners.ResultListener;
import com.obvavia.txtradedays.util.DisplayUtils;
import com.obvavia.txtradedays.util.Preferences;
import com.obvavia.txtradedays.models.SyncRequest;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class VotesSyncTask extends AsyncTask<SyncRequest, Void, String> {
	/**
	 * Receives the response body, or null on failure or cancellation; when the listener itself is
	 * null, the result is dropped.
	 */
	private ResultListener listener;

	@Override
	protected String doInBackground(SyncRequest... syncRequests) {
		return sendVotes(syncRequests);
	}

	@Override
	protected void onPostExecute(String result) {
		deliverResult(result);
	}

	public VotesSyncTask(ResultListener listener) {
		this.listener = listener;
	}

	protected String sendVotes(SyncRequest... syncRequests) {
		HttpURLConnection connection = null;
		// Only the first request is sent, and calling with no arguments throws
		// ArrayIndexOutOfBoundsException.
		SyncRequest syncRequest = syncRequests[0];
		String urlFormat = DoStuffAuthTask.getApiUrl(Preferences.getInstance(EventApplication.getContext())) + "/%1$s/%2$s/votes.xml?key=%3$s";
		// Facebook users get a different path segment: user 42 with key abc gives
		// <api>/facebook_users/42/votes.xml?key=abc, and any other user gives
		// <api>/users/42/votes.xml?key=abc. The key is inserted as is, without URL encoding.
		String requestUrl = syncRequest.isFacebookUser()
				? String.format(urlFormat, "facebook_users",
						syncRequest.getUserId(), syncRequest.getApiKey())
				: String.format(urlFormat, "users",
						syncRequest.getUserId(), syncRequest.getApiKey());

		// getBytes uses the platform default charset, and Content-Length below is this byte count,
		// not the character count.
		byte[] data = syncRequest.getVotesXml().getBytes();

		String response = null;

		if (DisplayUtils.isNetworkAvailable(EventApplication.getContext())) {
			try {
				URL url = new URL(requestUrl);
				connection = (HttpURLConnection) url.openConnection();
				connection.setRequestMethod("PUT");
				connection.setRequestProperty("Content-Length",
						Integer.toString(data.length));
				connection.setRequestProperty("Content-Type", "application/xml");
				connection.setRequestProperty("Accept", "application/xml");
				connection.setDoOutput(true);
				connection.setUseCaches(false);

				OutputStream out = connection.getOutputStream();
				out.write(data);
				out.close();

				// getInputStream throws IOException for HTTP error statuses, so a rejected PUT
				// also ends with a null response.
				InputStream in = new BufferedInputStream(
						connection.getInputStream());

				BufferedReader streamReader = new BufferedReader(
						new InputStreamReader(in));
				StringBuilder responseStrBuilder = new StringBuilder();

				String inputStr;
				// readLine strips line terminators, so a reply of several lines is joined into one
				// string with no line breaks.
				while ((inputStr = streamReader.readLine()) != null)
					responseStrBuilder.append(inputStr);

				response = responseStrBuilder.toString();

			} catch (IOException e) {
				// The error is only logged; response stays null and the listener receives null.
				e.printStackTrace();
			} finally {
				if (connection != null) {
					connection.disconnect();
				}
			}
			return response;
		} else {
			// Without a network the task is cancelled and returns null. AsyncTask then calls
			// onCancelled instead of onPostExecute, which hands the listener null as well.
			cancel(true);
		}
        return response;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		deliverResult(null);
	}

	/**
	 * Runs on the main thread, reached from both onPostExecute and onCancelled.
	 */
	protected void deliverResult(String result) {
		if (listener != null)
			listener.onResult(result);

		super.onPostExecute(result);
	}
}
