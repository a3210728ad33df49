/*
 * Supplies SocialLoginAuthTask with the DoStuff login endpoint, whose base URL can be overridden
 * per event in the settings, and reads the login answer. A 200 answer's first id element is saved
 * under the DoStuff API type; any other code, or a body that cannot be parsed, fails the login.
 */
package com.obvavia.txtradedays.dostuff;

import android.os.Bundle;

import com.obvavia.txtradedays.net.ApiRequest;
import com.obvavia.txtradedays.sociallogin.SocialLoginApiType;
import com.obvavia.txtradedays.sociallogin.SocialLoginAuthTask;
import com.obvavia.txtradedays.sociallogin.SocialLoginPrefs;
import com.obvavia.txtradedays.util.Preferences;

import java.io.StringReader;
import java.net.HttpURLConnection;

import javax.xml.parsers.DocumentBuilderFactory;

import org.xml.sax.InputSource;

/**
 * Logs a user in to DoStuff with username and password; on success the user's id, from the answer's
 * user XML, is stored as the login's unique id.
 */
public class DoStuffAuthTask extends SocialLoginAuthTask {
	/** Setting holding the base URL of the DoStuff API. */
	public static final String API_URL = "DoStuffApiURL";

	public DoStuffAuthTask(Preferences settings, AuthTaskListener listener) {
		super(settings, listener);
	}

	/** The base URL of the DoStuff API: the setting, else the real API. */
	public static String getApiUrl(Preferences settings) {
		return settings.getString(API_URL, "https://api.dostuffmedia.com");
	}

	@Override
	protected String getEndpoint() {
		// With the setting unset, this is the default base URL followed by /users/login.xml.
		return getApiUrl(settings) + "/users/login.xml";
	}

	@Override
	protected SocialLoginApiType getApiType() {
		return SocialLoginApiType.DoStuff;
	}

	@Override
	protected boolean parseResponse(Bundle response) {
		// Only 200 counts; a 201 or a redirect code fails too.
		if (response.getInt(ApiRequest.RESPONSE_CODE) != HttpURLConnection.HTTP_OK)
			return false;
		try {
			// Takes the text of the first id element anywhere in the document; with no id element
			// item(0) is null, and the resulting NullPointerException is caught below as a failed
			// login.
			String id = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(response.getString(ApiRequest.RESPONSE_BODY))))
					.getElementsByTagName("id").item(0).getTextContent();
			SocialLoginPrefs.setUniqueId(settings, getApiType(), id);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
