/*
 * Sends one authenticated request and packs the result into a Bundle under RESPONSE_CODE and
 * RESPONSE_BODY; DoStuffAuthTask checks the code before reading the body. Only IOException is
 * caught, and it leaves the Bundle without either key.
 */
package com.obvavia.txtradedays.net;

import android.os.Bundle;
import android.util.Base64;

import com.obvavia.txtradedays.util.DisplayUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One HTTP request to an API as a user (HTTP Basic authentication). The answer's code and body come
 * back in a Bundle; a request that gets no answer gives an empty Bundle.
 */
public class ApiRequest
{
	/** Response code of the answer (int). */
	public static final String RESPONSE_CODE = "responseCode";

	/** Body of a successful answer (String). */
	public static final String RESPONSE_BODY = "responseBody";

	/**
	 * GETs the URL as the user; the callers send no body (null).
	 */
	public Bundle request(final String url, final String username, final String password, final String body)
	{
		final Bundle response = new Bundle();
		HttpURLConnection connection = null;
		try
		{
			connection = (HttpURLConnection)new URL(url).openConnection();
			// The credentials are "username:password" in UTF-8, Base64-encoded without line
			// breaks; user a with password b sends "Basic " followed by the encoding of "a:b".
			connection.setRequestProperty("Authorization", "Basic "
					+ Base64.encodeToString((username + ":" + password).getBytes("UTF-8"), Base64.NO_WRAP));
			final int code = connection.getResponseCode();
			final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			// Only codes below 400 have their body read; for an error code RESPONSE_BODY is ""
			// while RESPONSE_CODE holds the error.
			if(code < HttpURLConnection.HTTP_BAD_REQUEST) DisplayUtils.copyStream(connection.getInputStream(), bytes);
			response.putInt(RESPONSE_CODE, code);
			response.putString(RESPONSE_BODY, bytes.toString("UTF-8"));
		}
		catch (final IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			if(connection != null) connection.disconnect();
		}
		return response;
	}
}
