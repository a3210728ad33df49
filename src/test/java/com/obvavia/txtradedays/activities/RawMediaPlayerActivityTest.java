/*
 * Checks that RawMediaPlayerActivity plays the bundled intro video from a position restored out of
 * saved state, writes that position back when state is saved, and finishes once the video
 * completes.
 */
package com.obvavia.txtradedays.activities;

import android.os.Bundle;
import android.widget.VideoView;

import com.obvavia.txtradedays.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RawMediaPlayerActivityTest
{
	@Test
	public void playsTheIntroFromTheSavedPositionAndClosesWhenDone()
	{
		Bundle saved = new Bundle();
		saved.putInt("current_position", 1200);
		// The saved Bundle goes to create, so the activity starts from "current_position" 1200.
		ActivityController<RawMediaPlayerActivity> controller = Robolectric.buildActivity(RawMediaPlayerActivity.class)
				.create(saved).start().resume();
		RawMediaPlayerActivity activity = controller.get();
		ShadowVideoView video = shadowOf((VideoView) activity.findViewById(R.id.surface));
		// The video address is built from the package name and the raw resource id of intro.
		assertEquals("android.resource://com.obvavia.txtradedays/" + R.raw.intro, video.getVideoURIString());
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		Bundle out = new Bundle();
		controller.saveInstanceState(out);
		// The position saved out is the same 1200 that was passed in.
		assertEquals(1200, out.getInt("current_position"));
		// Playback end is simulated by calling the registered completion listener directly, with a
		// null player. The listener finishes the activity.
		video.getOnCompletionListener().onCompletion(null);
		assertTrue(activity.isFinishing());
	}
}
