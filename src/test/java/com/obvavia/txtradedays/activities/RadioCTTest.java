/*
 * Robolectric tests that drive the RadioCT screen the way its web page would. Each test opens the
 * activity, takes the object registered on the WebView as "Android", and calls its methods as the
 * page's script would. It then checks the labels, buttons, dialogs and the javascript: URLs the
 * screen loads back. Because RadioCT keeps its page and player state in static fields, setUp
 * resets them so every test begins as a first open, and the tests that open twice rely on those
 * statics carrying over. Images are recognised by comparing the centre pixel of a view's drawable
 * with that of the named skin file.
 */
package com.obvavia.txtradedays.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.obvavia.txtradedays.R;
import com.obvavia.txtradedays.Radio.FeedFmAboutDialog;
import com.obvavia.txtradedays.Radio.NoSkipDialog;
import com.obvavia.txtradedays.Radio.RadioSongListCT;
import com.obvavia.txtradedays.ctcontrols.widgets.DialogImageView;
import com.obvavia.txtradedays.ctcontrols.widgets.LabelView;
import com.obvavia.txtradedays.ctcontrols.widgets.ProgressBarView;
import com.obvavia.txtradedays.fragments.ContentFragment;
import com.obvavia.txtradedays.util.FileUtils;
import com.obvavia.txtradedays.util.Preferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RadioCTTest
{
	private Context context;

	@Before
	public void setUp()
	{
		context = RuntimeEnvironment.getApplication();
		// These three values are what the first open puts into the page address, which the first
		// test checks as token=tok&secret=sec&id=77.
		Preferences.getInstance(context).edit().putString("FeedFmToken", "tok").putString("FeedFmSecret", "sec")
				.putString("FeeFmPlacementId", "77").commit();
		// The screen keeps its page, player state and songs in statics across instances.
		RadioCT.firstLoad = true;
		RadioCT.webView = null;
		RadioCT.isPlaying = false;
		RadioCT.initialPlay = true;
		RadioCT.canSkip = true;
		RadioCT.buttonarray = null;
		RadioCT.songlist = new ArrayList<String>();
	}

	private RadioCT open()
	{
		// setup() runs the whole create, start and resume sequence, and the title extra becomes
		// the action bar title. Idling the main looper then runs the work the screen posted during
		// startup, so views and dialogs are in place before any assertion.
		RadioCT radio = Robolectric.buildActivity(RadioCT.class, new Intent(context, RadioCT.class)
				.putExtra("com.seedlabs.title", "Radio")).setup().get();
		ShadowLooper.idleMainLooper();
		return radio;
	}

	private RadioCT.RadioJsBridge bridge()
	{
		// Returns null when the screen registered no interface, as it does offline. The cast
		// assumes RadioCT registered its RadioJsBridge under "Android".
		return (RadioCT.RadioJsBridge) shadowOf(RadioCT.webView).getJavascriptInterface("Android");
	}

	private String lastUrl()
	{
		// Both the page load and every later javascript: call go through loadUrl, so this is how
		// the tests see what the screen sent to the page.
		return shadowOf(RadioCT.webView).getLastLoadedUrl();
	}

	/** Whether the view shows the skin image of that name (the placeholder images differ in colour). */
	private boolean shows(ImageView view, String image)
	{
		// Only one pixel is compared, so two different images with the same centre colour would
		// count as equal. Both drawables must be BitmapDrawables, or the cast in centre throws.
		return centre(view.getDrawable()) == centre(FileUtils.loadDrawable(context, image));
	}

	private static int centre(Drawable drawable)
	{
		Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
		// For example, a 40 by 30 bitmap is sampled at (20, 15).
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	@Test
	public void firstOpenLoadsThePlayerPageWithTheBridgeAndLaterOpensAskItToRespond()
	{
		RadioCT radio = open();
		// On a first open the page is loaded with the stored token, secret and id. A progress
		// dialog stays up, and play and skip stay disabled, until the page reports that it has
		// loaded.
		assertEquals("file:///android_asset/Radio.html?token=tok&secret=sec&id=77", lastUrl());
		assertNotNull(bridge());
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("Radio", radio.getActionBar().getTitle().toString());
		assertTrue(shows(radio.titleImage, "radio_logo.png"));
		assertEquals("0:00", RadioCT.startTimer.getText().toString());
		assertEquals("0:00", RadioCT.endTimer.getText().toString());
		assertFalse(RadioCT.playButton.isEnabled());
		assertFalse(RadioCT.skipButton.isEnabled());
		assertEquals("Recently Played", radio.recentView.getText().toString());
		assertNotNull(find(radio.getRootLayout(), ProgressBarView.class));

		// This second open finds the static WebView left by the first, so instead of loading the
		// page again it asks the page to Respond().
		open();
		assertEquals("javascript:Respond()", lastUrl());
	}

	@Test
	public void offlineTheScreenSaysThereIsNoInternet()
	{
		// With no active network the screen only shows the no_internet text. It registers no
		// bridge and leaves firstLoad true, so a later open with a network would still load the
		// page.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		open();
		assertEquals(context.getString(R.string.no_internet), RadioCT.titleLabel.getText().toString());
		assertNull(shadowOf(RadioCT.webView).getJavascriptInterface("Android"));
		assertTrue(RadioCT.firstLoad);
	}

	@Test
	public void thePageReportsThroughTheBridge() throws Exception
	{
		RadioCT radio = open();
		RadioCT.RadioJsBridge bridge = bridge();
		// loaded() is what closes the progress dialog and enables the play button.
		bridge.loaded();
		ShadowLooper.idleMainLooper();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(RadioCT.playButton.isEnabled());

		bridge.getNames("Song", "Singer", "Station");
		// Times are in milliseconds: 60000 shows as 1:00 and 185000 as 3:05.
		bridge.getTimes(60000, 185000);
		// This array leads to the pause image on play and the "on" image on skip, as the
		// assertions below check.
		bridge.buttonEnable(new boolean[] { false, true, true });
		bridge.getList(new String[] { "Song", "Singer", "Album" });
		// The seek bar thread posts the progress once a second: wait out two of its rounds
		Thread.sleep(2500);
		ShadowLooper.idleMainLooper();
		assertEquals("Song", RadioCT.titleLabel.getText().toString());
		assertEquals("Singer", RadioCT.artistLabel.getText().toString());
		assertEquals("Station", RadioCT.stationLabel.getText().toString());
		assertEquals("1:00", RadioCT.startTimer.getText().toString());
		assertEquals("3:05", RadioCT.endTimer.getText().toString());
		ProgressBarView bar = find(radio.getRootLayout(), ProgressBarView.class);
		// Child 1 is the filled part of the bar. 60000 of 185000 is about 32.4 percent, which the
		// bar holds as a weight of 32.
		assertEquals(32f, ((LinearLayout.LayoutParams) bar.getChildAt(1).getLayoutParams()).weight, 0f);
		assertTrue(shows(RadioCT.playButton, "button_pause.png"));
		assertTrue(shows(RadioCT.skipButton, "button_skip_on.png"));

		// The list given through getList travels to RadioSongListCT as the "sendsonglist" extra.
		radio.recentView.performClick();
		Intent recent = shadowOf(radio).getNextStartedActivity();
		assertEquals(RadioSongListCT.class.getName(), recent.getComponent().getClassName());
		assertEquals(Arrays.asList("Song", "Singer", "Album"), recent.getStringArrayListExtra("sendsonglist"));

		// This array turns play back to the play image and skip to the "off" image, and NoSkipLink
		// opens the NoSkipDialog.
		bridge.buttonEnable(new boolean[] { true, false, false });
		bridge.NoSkipLink();
		ShadowLooper.idleMainLooper();
		assertTrue(shows(RadioCT.playButton, "button_play.png"));
		assertTrue(shows(RadioCT.skipButton, "button_skip_off.png"));
		assertTrue(ShadowDialog.getLatestDialog() instanceof NoSkipDialog);
	}

	@Test
	public void playPausesWhilePlayingAndSkipIsRefusedWhenNotAllowed()
	{
		open();
		RadioCT.RadioJsBridge bridge = bridge();
		bridge.loaded();
		ShadowLooper.idleMainLooper();
		// Before any buttonEnable call, the first press sends buttonPress(1) and disables play
		// until the page calls SetEnable.
		RadioCT.playButton.performClick();
		assertEquals("javascript:buttonPress(1)", lastUrl());
		ShadowLooper.idleMainLooper();
		assertFalse(RadioCT.playButton.isEnabled());

		// Once the page reports this array, play sends buttonPress(2) and skip sends
		// buttonPress(3).
		bridge.buttonEnable(new boolean[] { false, true, true });
		bridge.SetEnable();
		ShadowLooper.idleMainLooper();
		RadioCT.playButton.performClick();
		assertEquals("javascript:buttonPress(2)", lastUrl());
		RadioCT.skipButton.performClick();
		assertEquals("javascript:buttonPress(3)", lastUrl());

		// With the last flag false, pressing skip shows the NoSkipDialog.
		bridge.buttonEnable(new boolean[] { false, true, false });
		bridge.SetEnable();
		ShadowLooper.idleMainLooper();
		RadioCT.skipButton.performClick();
		assertEquals("javascript:buttonPress(3)", lastUrl());
		assertTrue(ShadowDialog.getLatestDialog() instanceof NoSkipDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void theAboutItemShowsTheFeedFmLogoAndText()
	{
		RadioCT radio = open();
		// clickMenuItem returns true only when the activity handled the item. find returns the
		// first match in depth-first order, so the dialog is expected to hold one logo image and
		// one label.
		assertTrue(shadowOf(radio).clickMenuItem(R.id.about_feed_fm));
		Dialog about = ShadowDialog.getLatestDialog();
		assertTrue(about instanceof FeedFmAboutDialog);
		View content = about.getWindow().getDecorView();
		assertTrue(shows(find(content, DialogImageView.class), "feedfm_logo.png"));
		assertEquals(context.getString(R.string.about_feed), find(content, LabelView.class).getText().toString());
	}

	@Test
	public void withMenuType2UpTogglesTheSlidingMenuAndBackOpensIt()
	{
		// MenuType 2 places a ContentFragment in sliding_menu, whose list has 7 entries. Up
		// toggles the menu, and the about item is missing from the options menu while the menu is
		// shown.
		Preferences.getInstance(context).edit().putInt("MenuType", 2).commit();
		RadioCT radio = open();
		assertTrue(radio.getSupportFragmentManager().findFragmentById(R.id.sliding_menu) instanceof ContentFragment);
		View menu = radio.findViewById(R.id.sliding_menu);
		assertEquals(7, find(menu, ListView.class).getAdapter().getCount());
		assertFalse(menu.isShown());
		assertNotNull(radio.findViewById(R.id.about_feed_fm));

		shadowOf(radio).clickMenuItem(android.R.id.home);
		ShadowLooper.idleMainLooper();
		assertTrue(menu.isShown());
		assertFalse(radio.isFinishing());
		assertNull(radio.findViewById(R.id.about_feed_fm));
		shadowOf(radio).clickMenuItem(android.R.id.home);
		ShadowLooper.idleMainLooper();
		assertFalse(menu.isShown());
		assertNotNull(radio.findViewById(R.id.about_feed_fm));

		// With this menu type, back opens the menu rather than leaving the screen.
		radio.onBackPressed();
		assertTrue(menu.isShown());
		assertFalse(radio.isFinishing());
	}

	@Test
	public void withoutMenuType2UpLeavesTheScreen()
	{
		// With no MenuType stored, up finishes the activity and the sliding menu is never shown.
		RadioCT radio = open();
		shadowOf(radio).clickMenuItem(android.R.id.home);
		assertTrue(radio.isFinishing());
		assertFalse(radio.findViewById(R.id.sliding_menu).isShown());
	}

	@Test
	public void aReopenedScreenTakesOverTheBridgeAndTheClosedOnesSeekBarThreadEnds() throws Exception
	{
		// Threads that already exist are recorded first, so only threads started by this open are
		// counted. A thread counts when one of its frames runs in a nested class of RadioCT, which
		// is where the seek bar loop runs. The 200 ms pause gives that thread time to start.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		ActivityController<RadioCT> first = Robolectric.buildActivity(RadioCT.class, new Intent(context, RadioCT.class)
				.putExtra("com.seedlabs.title", "Radio")).setup();
		Thread.sleep(200);
		List<Thread> seekBar = new ArrayList<Thread>();
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet())
			for (StackTraceElement frame : thread.getValue())
				if (frame.getClassName().startsWith(RadioCT.class.getName() + "$") && !before.contains(thread.getKey()))
					seekBar.add(thread.getKey());
		assertEquals(1, seekBar.size());
		RadioCT second = open();
		// The second open registers its own bridge, whose hostContext now points at the new
		// screen.
		assertSame(second, bridge().hostContext);
		// Destroying the first screen must stop its seek bar loop, and the join allows it up to 3
		// seconds to end.
		first.pause().stop().destroy();
		seekBar.get(0).join(3000);
		assertFalse(seekBar.get(0).isAlive());
	}

	/**
	 * Searches depth-first and pre-order, including the root view itself. It returns the first
	 * view of the given type, or null when there is none.
	 */
	static <T extends View> T find(View view, Class<T> type)
	{
		if (type.isInstance(view))
			return type.cast(view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}
}
