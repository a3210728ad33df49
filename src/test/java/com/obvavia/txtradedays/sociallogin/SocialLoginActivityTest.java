/*
 * Runs SocialLoginActivity under Robolectric against a DoStuffServer made for each test and
 * stopped after it, and reads the login state back through SocialLoginPrefs on the app's
 * Preferences. The activity is started with an optional API type extra (1 DoStuff, 2 Foursquare, 0
 * or none). The login fragment is found by its tag, and submit types into its two input fields,
 * clicks submit and runs any auth task to its end before taking the latest dialog. Tests then
 * dismiss dialogs with okay and check whether the activity finished and with which result code.
 */
package com.obvavia.txtradedays.sociallogin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.obvavia.txtradedays.R;
import com.obvavia.txtradedays.dostuff.DoStuffServer;
import com.obvavia.txtradedays.util.Preferences;
import com.obvavia.txtradedays.views.InputField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SocialLoginActivityTest
{
	private DoStuffServer api;
	private Preferences settings;
	private ActivityController<SocialLoginActivity> controller;

	@Before
	public void setUp() throws Exception
	{
		// Each test gets its own DoStuffServer, and tearDown stops its server.
		api = new DoStuffServer();
		settings = Preferences.getInstance(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown()
	{
		api.server.stop(0);
	}

	private SocialLoginActivity start(Integer type)
	{
		final Intent intent = new Intent(RuntimeEnvironment.getApplication(), SocialLoginActivity.class);
		// A null type leaves the extra out entirely, which the last test uses to check a missing
		// type.
		if(type != null) intent.putExtra(SocialLoginPrefs.EXTRA_API_TYPE, type);
		controller = Robolectric.buildActivity(SocialLoginActivity.class, intent).setup();
		// Idling the main looper runs posted work such as fragment transactions before the test
		// reads the views.
		shadowOf(Looper.getMainLooper()).idle();
		return controller.get();
	}

	private SocialLoginFragment loginForm(final Activity activity)
	{
		// Null when the login form is not shown, for example while a stored login shows the logout
		// view.
		return (SocialLoginFragment)((SocialLoginActivity)activity).getSupportFragmentManager().findFragmentByTag(SocialLoginPrefs.FRAGTAG_LOGIN);
	}

	private static String text(final Activity activity, final int id)
	{
		return ((TextView)activity.findViewById(id)).getText().toString();
	}

	private static TextView label(final InputField field)
	{
		// The label is taken as the InputField's first child; its text colour turning red marks a
		// missing value.
		return (TextView)field.getChildAt(0);
	}

	/** Types into the form, submits it and lets the login run; gives the dialog it ends with. */
	private Dialog submit(final SocialLoginActivity activity, final String username, final String password) throws Exception
	{
		final SocialLoginFragment form = loginForm(activity);
		form.inputFields[0].setValue(username);
		form.inputFields[1].setValue(password);
		// When validation fails, no dialog is shown, so getLatestDialog gives null.
		activity.findViewById(R.id.sl_submit_button).performClick();
		// The task is run only when one was made; running it to its end here makes the result
		// dialog appear before the method returns.
		if(form.authTask != null) DoStuffServer.runToEnd(form.authTask);
		return ShadowDialog.getLatestDialog();
	}

	private static void okay(final Dialog dialog)
	{
		dialog.findViewById(R.id.message_dialog_okay_button).performClick();
		// Idling lets the button's posted work, such as finishing the activity, take effect.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void loginNeedsBothFieldsAndGoodCredentialsStoreTheLoginAndEndWithOk() throws Exception
	{
		// Element 0 of the sign-up reply is the user id, which must end up as the stored unique
		// id.
		final String id = api.signUp("users", "username=ann&password=secret")[0];
		final SocialLoginActivity activity = start(1);
		final InputField[] fields = loginForm(activity).inputFields;
		assertEquals("DoStuff", text(activity, R.id.sl_title));
		assertEquals("Username", label(fields[0]).getText().toString());
		assertEquals("Password", label(fields[1]).getText().toString());
		assertEquals("Sign In", text(activity, R.id.sl_submit_button_text));

		// With both fields empty, only the username label turns red, so validation marks one field
		// at a time.
		assertNull(submit(activity, "", ""));
		assertEquals(Color.RED, label(fields[0]).getCurrentTextColor());
		assertFalse(Color.RED == label(fields[1]).getCurrentTextColor());
		// Once a username is given, the password label is marked and the username label loses its
		// red.
		assertNull(submit(activity, "ann", ""));
		assertEquals(Color.RED, label(fields[1]).getCurrentTextColor());
		assertFalse(Color.RED == label(fields[0]).getCurrentTextColor());

		final Dialog dialog = submit(activity, "ann", "secret");
		assertTrue(SocialLoginPrefs.isLoggedIn(settings, SocialLoginApiType.DoStuff));
		assertEquals("ann", SocialLoginPrefs.getUsername(settings, SocialLoginApiType.DoStuff));
		assertEquals(id, SocialLoginPrefs.getUniqueId(settings, SocialLoginApiType.DoStuff));
		assertEquals("Signed In", ((TextView)dialog.findViewById(R.id.header_title)).getText().toString());
		assertEquals("You are signed in to DoStuff.", ((TextView)dialog.findViewById(R.id.message_dialog_text)).getText().toString());
		// Success does not finish by itself; only OK finishes, with RESULT_OK.
		assertFalse(activity.isFinishing());
		okay(dialog);
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
	}

	@Test
	public void wrongCredentialsShowTheFailureAndKeepTheForm() throws Exception
	{
		api.signUp("users", "username=ann&password=secret");
		final SocialLoginActivity activity = start(1);
		final Dialog dialog = submit(activity, "ann", "guess");
		assertEquals("Sign In Failed", ((TextView)dialog.findViewById(R.id.header_title)).getText().toString());
		// After a failure, OK leaves the form in place for another try, and nothing is stored.
		okay(dialog);
		assertFalse(activity.isFinishing());
		assertNotNull(loginForm(activity));
		assertFalse(SocialLoginPrefs.isLoggedIn(settings, SocialLoginApiType.DoStuff));
	}

	@Test
	public void withoutConnectionTheNoConnectionDialogClosesTheActivity() throws Exception
	{
		final SocialLoginActivity activity = start(1);
		// Both the server and the network are taken away, so the no-connection dialog is checked
		// rather than a server error.
		api.server.stop(0);
		shadowOf((ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		final Dialog dialog = submit(activity, "ann", "secret");
		assertEquals("No Connection", ((TextView)dialog.findViewById(R.id.header_title)).getText().toString());
		assertFalse(activity.isFinishing());
		okay(dialog);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void typedUsernameSurvivesPauseAndUpCancels()
	{
		final SocialLoginActivity activity = start(1);
		loginForm(activity).inputFields[0].setValue("ann");
		// The typed username is still there after pause and resume.
		controller.pause().resume();
		assertEquals("ann", loginForm(activity).inputFields[0].getValue(0));
		// Up is handled and cancels: the activity finishes with RESULT_CANCELED.
		assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
	}

	@Test
	public void logoutShowsTheStoredUsernameAndSignOutShowsTheLoginForm()
	{
		// A stored login makes the activity show the logout view with the stored username instead
		// of the login form.
		SocialLoginPrefs.setLoggedIn(settings, SocialLoginApiType.DoStuff, true);
		SocialLoginPrefs.setUsername(settings, SocialLoginApiType.DoStuff, "ann");
		final SocialLoginActivity activity = start(1);
		assertNull(loginForm(activity));
		assertEquals("ann", text(activity, R.id.sl_username_text));
		activity.findViewById(R.id.sl_signout_button).performClick();
		// Signing out empties the stored login and the username, and swaps the logout view for the
		// login form.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(SocialLoginPrefs.isLoggedIn(settings, SocialLoginApiType.DoStuff));
		assertEquals("", SocialLoginPrefs.getUsername(settings, SocialLoginApiType.DoStuff));
		assertNotNull(loginForm(activity));
		assertNull(activity.findViewById(R.id.sl_username_text));
		assertNotNull(activity.findViewById(R.id.sl_input_field_layout));
	}

	@Test
	public void oauthTypeToastsAndFinishesAndMissingOrNoneTypeShowsNoFragment()
	{
		SocialLoginActivity activity = start(2);
		// Type 2, Foursquare, is OAuth: it only toasts and finishes without showing a fragment.
		assertEquals("OAuth would launch at this point if it was implemented.", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.social_login_fragment_container) == null);
		// Neither a missing extra nor type 0, None, shows a fragment, and both finish.
		for(final Integer type : new Integer[]{null, 0})
		{
			activity = start(type);
			assertTrue(activity.isFinishing());
			assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.social_login_fragment_container) == null);
		}
	}
}
