/*
 * Opens StoryDetailActivity with a story given as a JSON string extra and checks the layout it
 * builds. The detail layout holds four cells in order: title, image, profile and description. The
 * description is collapsed to a stored height. The easy-reader menu item enlarges every text and
 * changes the description cell's background, and the share item sends the title and link.
 */
package com.obvavia.txtradedays.activities;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvavia.txtradedays.R;
import com.obvavia.txtradedays.controllers.ContainerCell;
import com.obvavia.txtradedays.controllers.ProfileInfoControl;
import com.obvavia.txtradedays.util.DisplayUtils;
import com.obvavia.txtradedays.util.Preferences;
import com.obvavia.txtradedays.utils.DateUtils;
import com.obvavia.txtradedays.views.DetailImageView;
import com.obvavia.txtradedays.views.DetailTextControlView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StoryDetailActivityTest
{
	/**
	 * CreationDate is given in seconds, and only the first entry of ImageList and LinkList is used
	 * by the assertions.
	 */
	private static final String STORY = "{\"Title\":\"Gates open\",\"ShowImage\":true,\"ImageList\":[\"gates.png\"],"
			+ "\"ProfileUserName\":\"Ann\",\"CreationDate\":2075100000,\"Content\":\"Line one\\nLine two\","
			+ "\"LinkList\":[\"https://example.com/gates\"]}";

	private static Object content(ViewGroup detail, int cell)
	{
		// Each cell wraps its control in one more group, so the control sits two levels down:
		// child 0 of child 0 of the cell.
		return ((ViewGroup) ((ViewGroup) detail.getChildAt(cell)).getChildAt(0)).getChildAt(0);
	}

	@Test
	public void showsTheStoryCollapsedSwitchesEasyReaderAndSharesTitleAndLink()
	{
		// This stored height, in dips, is what collapses the description. Its wrapper must be
		// exactly dpToPx(120) pixels tall.
		Preferences.getInstance(RuntimeEnvironment.getApplication()).edit().putInt("CustomStoryminimizedHeight", 120).commit();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoryDetailActivity.class)
				.putExtra("com.seedlabs.json_string", STORY);
		StoryDetailActivity activity = Robolectric.buildActivity(StoryDetailActivity.class, intent).setup().get();
		ShadowLooper.idleMainLooper();
		ViewGroup detail = (ViewGroup) activity.findViewById(R.id.detail_layout);
		assertEquals(4, detail.getChildCount());
		DetailTextControlView title = (DetailTextControlView) content(detail, 0);
		assertEquals("Gates open", title.getText().toString());
		assertTrue(content(detail, 1) instanceof DetailImageView);
		ProfileInfoControl profile = (ProfileInfoControl) content(detail, 2);
		assertEquals("Ann", ((TextView) profile.getChildAt(0)).getText().toString());
		// Seconds are turned into milliseconds by multiplying by 1000. The L suffix is needed
		// because 2075100000000 does not fit in an int.
		assertEquals(DateUtils.formatDate(new Date(2075100000000L)), ((TextView) profile.getChildAt(1)).getText().toString());
		DetailTextControlView description = (DetailTextControlView) content(detail, 3);
		assertEquals("Line one\nLine two", description.getText().toString());
		assertEquals(DisplayUtils.dpToPx(120, activity), ((ViewGroup) description.getParent()).getLayoutParams().height);

		float titleSize = title.getTextSize();
		float profileSize = ((TextView) profile.getChildAt(0)).getTextSize();
		float descriptionSize = description.getTextSize();
		shadowOf(activity).clickMenuItem(R.id.story_menu_easy_reader);
		// Easy reader scales every text by 1.5. The 0.5 px tolerance absorbs rounding of the
		// scaled size.
		assertEquals(titleSize * 1.5f, title.getTextSize(), 0.5f);
		assertEquals(profileSize * 1.5f, ((TextView) profile.getChildAt(0)).getTextSize(), 0.5f);
		assertEquals(descriptionSize * 1.5f, description.getTextSize(), 0.5f);
		assertTrue(((ContainerCell) detail.getChildAt(3)).getBackground() instanceof android.graphics.drawable.ColorDrawable);

		// Sharing sends ACTION_SEND with the story title as the subject and the first link as the
		// text.
		shadowOf(activity).clickMenuItem(R.id.story_menu_share);
		Intent share = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("Gates open", share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("https://example.com/gates", share.getStringExtra(Intent.EXTRA_TEXT));
	}
}
