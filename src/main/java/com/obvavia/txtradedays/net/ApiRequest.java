package com.obvavia.txtradedays.net;

import android.os.Bundle;
import android.util.Base64;

import com.obvavia.txtradedays.util.DisplayUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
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

	/** Body of the answer (String), an error answer's body too. */
	public static final String RESPONSE_BODY = "responseBody";

	/**
	 * Requests the URL as the user: a GET, or a POST of the body when there is one.
	 */
	public Bundle request(final String url, final String username, final String password, final String body)
	{
		final Bundle response = new Bundle();
		HttpURLConnection connection = null;
		try
		{
			connection = (HttpURLConnection)new URL(url).openConnection();
			connection.setRequestProperty("Authorization", "Basic "
					+ Base64.encodeToString((username + ":" + password).getBytes("UTF-8"), Base64.NO_WRAP));
			if(body != null)
			{
				connection.setDoOutput(true);
				final OutputStream out = connection.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			final int code = connection.getResponseCode();
			final InputStream in = code < HttpURLConnection.HTTP_BAD_REQUEST ? connection.getInputStream() : connection.getErrorStream();
			final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			if(in != null) DisplayUtils.copyStream(in, bytes);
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
