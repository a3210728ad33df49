/*
 * Builds a fresh hunt world for each test and gives tests a way to drive screens as a user would.
 * setUpHunt opens the event database, starts a local HTTP server and stores its URL as the
 * ScavGDocURL preference, fixes the device id, and then initialises ScavengerHuntManager;
 * tearDownHunt stops the server. Tests add their own hunts and tasks with hunt, open screens with
 * start, and then read and press views through texts, find, tap, tapRow, dialog and enterCode.
 * Between steps, await and idle pump the main looper so background loads and posted work finish.
 * Outcomes are checked through completed, the manager, started intents and formRows.
 */
package com.obvavia.txtradedays.scavengerhunt;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obvavia.txtradedays.actions.ActionDispatcher;
import com.obvavia.txtradedays.actions.ActionParams;
import com.obvavia.txtradedays.database.DatabaseHelper;
import com.obvavia.txtradedays.enums.ActionType;
import com.obvavia.txtradedays.util.Preferences;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.function.BooleanSupplier;

import stubserver.StandInServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared set-up of the hunt's tests: the sample event 4313 (hunt 1, "Trade Days Hunt", tasks 1-3),
 * the score form stand-in on localhost, and helpers that drive screens as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HuntTestBase {
	protected Context context;
	protected Preferences settings;
	/**
	 * Writable handle on the same event database the screens read, so rows that tests insert or
	 * read here are the rows the app sees.
	 */
	protected SQLiteDatabase db;
	protected HttpServer server;

	@Before
	public void setUpHunt() throws Exception {
		context = RuntimeEnvironment.getApplication();
		db = new DatabaseHelper(context, "4313", 0).getWritableDatabase();
		settings = Preferences.getInstance(context);
		// Port 0 is passed in; formUrl reads the real port back from the server's address, so the
		// URL always matches the port the server got.
		server = StandInServer.start(0);
		// commit writes synchronously, so the URL is stored before any screen is started and reads
		// it.
		settings.edit().putString("ScavGDocURL", formUrl()).commit();
		// A fixed ANDROID_ID gives every run the same device id for any code that reads it.
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
		// Called last, once the database, preferences and device id are in place; the tests later
		// use the one-argument getInstance.
		ScavengerHuntManager.getInstance(context, true);
	}

	@After
	public void tearDownHunt() {
		// Stops with no delay; each test starts its own server in setUpHunt.
		server.stop(0);
	}

	protected String formUrl() {
		// Built on every call from the live port, so it is only valid between setUpHunt and
		// tearDownHunt.
		return "http://localhost:" + server.getAddress().getPort() + "/spreadsheet/formResponse?formkey=test";
	}

	/** The rows the score form holds, one a line, values separated by tabs. */
	protected String formRows() throws Exception {
		// A plain GET on the URL stored as ScavGDocURL returns the form's rows, decoded as UTF-8.
		try (InputStream in = new URL(formUrl()).openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	/** Adds a hunt of instance 1 with its tasks {name, points, guid, type, requiresPhoto, completed}; returns its id. */
	protected int hunt(String name, String unit, String units, int maxScore, Object[]... tasks) {
		// Every hunt goes under instance 1 with admin code 'boss'; the values are bound as
		// arguments, so a null unit or units is stored as SQL NULL.
		db.execSQL("INSERT INTO Games (InstanceID, GameType, Name, Unit, Units, AdminCode, MaxScore, SortID) VALUES (1, 10, ?, ?, ?, 'boss', ?, 5)",
				new Object[] {name, unit, units, maxScore});
		// The new id is taken as the largest _id in Games, which holds because nothing inserts
		// between the two statements.
		int id = (int) android.database.DatabaseUtils.longForQuery(db, "SELECT max(_id) FROM Games", null);
		// With no task arrays the hunt has no tasks. Each task gets the new hunt's id and the
		// description 'Do it.', and an array shorter than six values throws.
		for (Object[] task : tasks)
			db.execSQL("INSERT INTO ScavengerItems (GameID, Name, Description, PointValue, Guid, Type, RequiresPhoto, Completed) VALUES (?, ?, 'Do it.', ?, ?, ?, ?, ?)",
					new Object[] {id, task[0], task[1], task[2], task[3], task[4], task[5]});
		return id;
	}

	/**
	 * Marks the player as registered with these details through the manager, without going through
	 * the register screen.
	 */
	protected void register(String name, String email, String phone) {
		ScavengerHuntManager manager = ScavengerHuntManager.getInstance(context);
		manager.setScavengerInfo(name, email, phone);
		manager.setRegistered(true);
	}

	protected <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) throws Exception {
		// setClass lets callers pass a bare new Intent() or one taken from nextStarted. setup()
		// takes the activity through create, start, resume and visible, and idle then lets its
		// first loads settle.
		ActivityController<T> controller = Robolectric.buildActivity(type, intent.setClass(context, type)).setup();
		idle();
		return controller;
	}

	/** Runs the main looper until done holds (background loaders and posts finish meanwhile). */
	protected static void await(BooleanSupplier done) throws InterruptedException {
		// Polls at most 1000 times with a 10 ms sleep each, about ten seconds, and returns without
		// failing when the limit runs out. The caller's next assertion is what reports a timeout.
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// One more pass runs anything posted by the step that made done true.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void idle() throws InterruptedException {
		// A fixed ten passes of about 10 ms, for work that has no condition to wait on.
		for (int i = 0; i < 10; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	protected static View root(Activity activity) {
		View root = activity.getWindow().getDecorView();
		// Measures and lays out at a fixed 480 by 800 on every call, so views have sizes and lists
		// create rows for data loaded since the last call.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		return root;
	}

	/** The visible texts of the view tree, each followed by "|". */
	protected static String texts(View view) {
		StringBuilder texts = new StringBuilder();
		collect(view, texts);
		return texts.toString();
	}

	protected static String texts(Activity activity) {
		return texts(root(activity));
	}

	private static void collect(View view, StringBuilder texts) {
		// A view that is not VISIBLE is skipped along with all its children, so hidden text never
		// appears.
		if (view.getVisibility() != View.VISIBLE)
			return;
		// Empty texts add nothing: a title 'A' next to a blank label gives 'A|'.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			texts.append(((TextView) view).getText()).append('|');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), texts);
	}

	/** The first visible view of that type, or with that text when text is given. */
	protected static <T extends View> T find(View view, Class<T> type, String text) {
		if (view.getVisibility() != View.VISIBLE)
			return null;
		// Checks the view before its children, so the first match in depth-first order wins. With
		// text given, only a TextView whose text equals it exactly can match.
		if (type.isInstance(view) && (text == null || view instanceof TextView && text.contentEquals(((TextView) view).getText())))
			return type.cast(view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type, text);
				if (found != null)
					return found;
			}
		return null;
	}

	/** Taps the view with that text, or the nearest parent that listens for taps. */
	protected static void tap(View root, String text) {
		View view = find(root, TextView.class, text);
		assertNotNull("no " + text, view);
		// Climbs to the first ancestor with a click listener, so tapping a label inside a
		// clickable row or button clicks that row or button.
		while (!view.hasOnClickListeners())
			view = (View) view.getParent();
		view.performClick();
	}

	/** The view tree of the dialog shown last. */
	protected static View dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Null when no dialog has been shown in this test.
		return dialog == null ? null : dialog.getWindow().getDecorView();
	}

	/** Types into the code dialog's field and taps its OK. */
	protected static void enterCode(String code) {
		View dialog = dialog();
		// Takes the first visible EditText, so the dialog's code field must come before any other
		// field.
		find(dialog, EditText.class, null).setText(code);
		tap(dialog, "OK");
	}

	protected Intent nextStarted() {
		// Each call removes the intent from Robolectric's queue, so repeated calls walk through
		// started activities in order and give null once none are left.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	protected static String component(Intent intent) {
		// The class name relative to the package, such as '.scavengerhunt.ScavHuntHomeActivity',
		// which is the form the tests compare against.
		return intent.getComponent().getShortClassName();
	}

	/** Taps the list's row at that position once the list shows it. */
	protected static void tapRow(Activity activity, int position) throws InterruptedException {
		ListView list = find(root(activity), ListView.class, null);
		await(() -> {
			// Lays out again on each poll, because rows only appear as children after a layout;
			// position 2 waits for at least three children.
			root(activity);
			return list.getChildCount() > position;
		});
		// Passes the adapter's own id for that row, as a real tap would.
		list.performItemClick(list.getChildAt(position), position, list.getAdapter().getItemId(position));
	}

	protected int completed(int task) {
		// The task row must exist, because getInt on an empty result fails.
		Cursor c = db.rawQuery("SELECT Completed FROM ScavengerItems WHERE _id = ?", new String[] {String.valueOf(task)});
		c.moveToFirst();
		int completed = c.getInt(0);
		c.close();
		return completed;
	}

	protected void launchFromMenu(Activity activity) {
		// Reads the action type stored on the 'Scavenger Hunt' menu entry and dispatches it with
		// empty ActionParams, as tapping that entry would.
		Cursor row = db.rawQuery("SELECT Type FROM MenuItems WHERE Name = ?", new String[] {"Scavenger Hunt"});
		row.moveToFirst();
		ActionDispatcher.dispatch(activity, activity, settings, null, null, ActionType.fromValue(row.getInt(0)), new ActionParams());
		row.close();
	}

	protected static void assertContains(String expected, String actual) {
		// The failure message shows both strings, so a miss shows the whole screen text.
		assertTrue(expected + " in " + actual, actual.contains(expected));
	}
}
