/*
 * Runs a local HTTP server for the tests of the DoStuff tasks and stores its address under
 * DoStuffAuthTask.API_URL, so the app's requests reach it. signUp registers a user directly with
 * the server and returns the user's id and key. runToEnd pumps the main looper so an AsyncTask's
 * main-thread steps run, instead of blocking on them.
 */
package com.obvavia.txtradedays.dostuff;

import android.os.AsyncTask;
import android.os.Looper;

import com.obvavia.txtradedays.util.Preferences;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;

/**
 * The stand-in DoStuff API on a free localhost port, with the app's setting pointing at it.
 */
public class DoStuffServer {
	public final HttpServer server;
	private final String url;

	public DoStuffServer() throws IOException {
		// Port 0 lets the operating system pick a free port, and the address is then built from
		// the port actually bound.
		server = stubserver.StandInServer.start(0);
		url = "http://localhost:" + server.getAddress().getPort();
		// commit() writes the preference synchronously, so tasks created after this constructor
		// already see the new address.
		Preferences.getInstance(RuntimeEnvironment.getApplication()).edit().putString(DoStuffAuthTask.API_URL, url).commit();
	}

	/** Signs up a user of the collection ("users" or "facebook_users") with the form; gives {id, key}. */
	public String[] signUp(String collection, String form) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url + "/" + collection + "/signup.xml").openConnection();
		connection.setDoOutput(true);
		// Writing a request body makes HttpURLConnection send a POST.
		connection.getOutputStream().write(form.getBytes("UTF-8"));
		// Reads the whole reply and takes the first id and key elements from it.
		Matcher user = Pattern.compile("<id>(.*)</id><key>(.*)</key>").matcher(new String(connection.getInputStream().readAllBytes(), "UTF-8"));
		// If the reply holds no match, find() returns false and the group calls below throw
		// IllegalStateException.
		user.find();
		return new String[] {user.group(1), user.group(2)};
	}

	/** Lets the task's background work and its ending on the main thread run. */
	public static void runToEnd(AsyncTask<?, ?, ?> task) throws InterruptedException {
		// Stops once the task is FINISHED, or after 1000 rounds of 5 ms, about 5 seconds. In that
		// case it returns without an error even though the task is unfinished.
		for (int i = 0; i < 1000 && task.getStatus() != AsyncTask.Status.FINISHED; i++) {
			Thread.sleep(5);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
