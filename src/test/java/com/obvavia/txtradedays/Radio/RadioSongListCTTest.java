/*
 * Drives RadioSongListCT under Robolectric. open starts it with a title and a flat list of song
 * strings, list finds its ListView, and text reads a row's field only while that field is visible.
 * The tests check how the strings become rows under one header, the empty-list row, and how Up
 * works the sliding menu when MenuType is 2.
 */
package com.obvavia.txtradedays.Radio;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obvavia.txtradedays.R;
import com.obvavia.txtradedays.ctcontrols.widgets.DialogImageView;
import com.obvavia.txtradedays.fragments.ContentFragment;
import com.obvavia.txtradedays.util.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RadioSongListCTTest
{
	private final Context context = RuntimeEnvironment.getApplication();

	private RadioSongListCT open(String... songs)
	{
		// The song list is flat: every three strings are the track, artist and album of one row.
		Intent intent = new Intent(context, RadioSongListCT.class).putExtra("com.seedlabs.title", "Recent")
				.putStringArrayListExtra("sendsonglist", new ArrayList<String>(Arrays.asList(songs)));
		RadioSongListCT screen = Robolectric.buildActivity(RadioSongListCT.class, intent).setup().get();
		// Runs the work the screen posted to the main looper during setup before the list is read.
		ShadowLooper.idleMainLooper();
		return screen;
	}

	private static ListView list(RadioSongListCT screen)
	{
		ViewGroup root = (ViewGroup) screen.getRootLayout();
		// The song list is taken to be the root layout's last child.
		return (ListView) root.getChildAt(root.getChildCount() - 1);
	}

	private static String text(View row, int id)
	{
		TextView view = (TextView) row.findViewById(id);
		// Hidden fields read as null, so a test can tell a hidden field from an empty one.
		return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
	}

	@Test
	public void eachTrackArtistAlbumTripleIsOneRowBelowTheHeader()
	{
		// Six strings give two rows; with the header the adapter counts 3, and position 2 is the
		// second song.
		ListView songs = list(open("Song 1", "Singer 1", "Album 1", "Song 2", "Singer 2", "Album 2"));
		assertEquals(1, songs.getHeaderViewsCount());
		// The header row's first child holds the image, title and description in that order.
		ViewGroup header = (ViewGroup) ((ViewGroup) songs.getAdapter().getView(0, null, songs)).getChildAt(0);
		assertNotNull(((DialogImageView) header.getChildAt(0)).getDrawable());
		assertEquals(context.getString(R.string.recent_title), ((TextView) header.getChildAt(1)).getText().toString());
		assertEquals(context.getString(R.string.recent_description), ((TextView) header.getChildAt(2)).getText().toString());

		assertEquals(3, songs.getAdapter().getCount());
		View second = songs.getAdapter().getView(2, null, songs);
		assertEquals("Song 2", text(second, R.id.track_info));
		assertEquals("Singer 2", text(second, R.id.artist_info));
		assertEquals("Album 2", text(second, R.id.album_info));
		// A row with a song hides the no-song text.
		assertEquals(null, text(second, R.id.no_song_played));
	}

	@Test
	public void anEmptyListShowsTheNoSongRow()
	{
		ListView songs = list(open());
		// No songs still give one row after the header, showing the no-song text with the track
		// field hidden.
		assertEquals(2, songs.getAdapter().getCount());
		View row = songs.getAdapter().getView(1, null, songs);
		assertEquals(context.getString(R.string.no_song), text(row, R.id.no_song_played));
		assertEquals(null, text(row, R.id.track_info));
	}

	@Test
	public void withMenuType2UpTogglesTheSlidingMenu()
	{
		Preferences.getInstance(context).edit().putInt("MenuType", 2).commit();
		RadioSongListCT screen = open();
		assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.sliding_menu) instanceof ContentFragment);
		View menu = screen.findViewById(R.id.sliding_menu);
		shadowOf(screen).clickMenuItem(android.R.id.home);
		assertTrue(menu.isShown());
		// Back is pressed while the menu is open and the screen is not its task's root, and the
		// screen finishes.
		shadowOf(screen).setIsTaskRoot(false);
		screen.onBackPressed();
		assertTrue(screen.isFinishing());
		// Up still toggles the menu on a finishing screen, here closing it.
		shadowOf(screen).clickMenuItem(android.R.id.home);
		assertFalse(menu.isShown());
	}

	@Test
	public void afterASecondScreenClosesUpTogglesTheFirstOnesOwnMenu()
	{
		Preferences.getInstance(context).edit().putInt("MenuType", 2).commit();
		RadioSongListCT first = open();
		// The second screen gets no song list and is taken through its whole life before Up is
		// pressed on the first.
		ActivityController<RadioSongListCT> second = Robolectric.buildActivity(RadioSongListCT.class,
				new Intent(context, RadioSongListCT.class).putExtra("com.seedlabs.title", "Recent")).setup();
		second.pause().stop().destroy();
		shadowOf(first).clickMenuItem(android.R.id.home);
		assertTrue(first.findViewById(R.id.sliding_menu).isShown());
	}
}
