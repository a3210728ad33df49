/*
 * Tests CTContainerTestActivity, the showcase of the ctcontrols containers and widgets, through
 * its window's view tree. start builds and resumes the activity and drains the main looper. find
 * and text search the tree depth-first by type or by exact text, next pops the next started intent
 * and checks its action, and touch sends a synthetic touch. Preferences written before start shape
 * the contact bar, and each start builds a new activity.
 */
package com.obvavia.txtradedays.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obvavia.txtradedays.R;
import com.obvavia.txtradedays.ctcontrols.containers.BorderedContainer;
import com.obvavia.txtradedays.ctcontrols.widgets.FormField;
import com.obvavia.txtradedays.ctcontrols.widgets.LinkButtonBar;
import com.obvavia.txtradedays.ctcontrols.widgets.LinksContainer;
import com.obvavia.txtradedays.ctcontrols.widgets.PaddedImageLayout;
import com.obvavia.txtradedays.ctcontrols.widgets.ProgressBarView;
import com.obvavia.txtradedays.ctcontrols.widgets.TestModeOverlay;
import com.obvavia.txtradedays.ctcontrols.containers.ToolbarContainer;
import com.obvavia.txtradedays.util.Preferences;
import com.obvavia.txtradedays.views.LinkItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CTContainerTestActivityTest
{
	private CTContainerTestActivity start()
	{
		CTContainerTestActivity activity = Robolectric.buildActivity(CTContainerTestActivity.class).setup().get();
		// Runs what the screen posted during setup, so the tree is complete before it is searched.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@Test
	public void buildsEverySectionWithThreeLinksBetweenDividers()
	{
		CTContainerTestActivity activity = start();
		View root = activity.getWindow().getDecorView();
		for (Class<?> section : new Class<?>[] { BorderedContainer.class, LinkButtonBar.class, LinksContainer.class,
				ProgressBarView.class, ToolbarContainer.class, TestModeOverlay.class })
			assertEquals(section.getSimpleName(), 1, find(root, section).size());
		assertNotNull(text(root, "Press Me!"));
		assertNotNull(text(root, "Below: Horizontal W/ Text"));
		assertEquals("TX Trade Days", activity.getActionBar().getTitle().toString());
		LinksContainer links = (LinksContainer) find(root, LinksContainer.class).get(0);
		assertEquals(5, links.getChildCount());
		for (int i = 0; i < 5; i++)
			assertEquals(i % 2 == 0, links.getChildAt(i) instanceof LinkItemView);
		assertNotNull(text(links, "Privacy Policy"));
	}

	@Test
	public void validateMarksEmptyRequiredFieldsAndPassesWhenFilled()
	{
		View root = start().getWindow().getDecorView();
		List<View> fields = find(root, FormField.class);
		text(root, "Validate").performClick();
		// Fields 0 and 2 are required and empty, so Validate puts an error naming their label on
		// each; field 1 gets none.
		assertEquals("\"input1, required, padding\" is required.", ((FormField) fields.get(0)).getInput().getError().toString());
		assertNull(((FormField) fields.get(1)).getInput().getError());
		assertEquals("\"input3, required, center\" is required.", ((FormField) fields.get(2)).getInput().getError().toString());
		((FormField) fields.get(0)).getInput().setText("Ann");
		((FormField) fields.get(2)).getInput().setText("Bo");
		text(root, "Validate").performClick();
		assertNull(((FormField) fields.get(0)).getInput().getError());
		// After the two required fields are filled, validation passes and the container collects
		// one value per field, 3 in all.
		assertEquals(3, ((BorderedContainer) find(root, BorderedContainer.class).get(0)).collectValues().size());
	}

	@Test
	public void pressMeOpensTheModalAndCancelOrOkClosesIt()
	{
		View root = start().getWindow().getDecorView();
		// The modal is opened twice, once for each closing button, to show that either one
		// dismisses it.
		for (String close : new String[] { "Cancel", "OK" })
		{
			text(root, "Press Me!").performClick();
			Dialog modal = ShadowDialog.getLatestDialog();
			assertTrue(modal.isShowing());
			assertEquals("Test", ((TextView) modal.findViewById(R.id.header_title)).getText().toString());
			text(modal.getWindow().getDecorView(), close).performClick();
			assertFalse(modal.isShowing());
		}
	}

	@Test
	public void contactBarShowsTheAllowedButtonsAndEachStartsItsIntent()
	{
		// These flags decide which buttons the bar builds; EVENTNAME in the subject is replaced by
		// the EventName setting, giving "Inquiry from Expo".
		Preferences.getInstance(RuntimeEnvironment.getApplication()).edit().putBoolean("EventGoToSite", true)
				.putBoolean("EventDialPhone", true).putBoolean("EventSendEmail", true)
				.putString("EventName", "Expo").putString("DetailEmailSubject", "Inquiry from EVENTNAME").commit();
		CTContainerTestActivity activity = start();
		LinkButtonBar bar = (LinkButtonBar) find(activity.getWindow().getDecorView(), LinkButtonBar.class).get(0);
		// Three flags are on, so there are three buttons.
		assertEquals(3, bar.getChildCount());
		bar.findViewById(R.id.detail_button_web).performClick();
		assertEquals("http://www.sample.example/about.shtml", next(activity, Intent.ACTION_VIEW).getDataString());
		bar.findViewById(R.id.detail_button_phone).performClick();
		assertEquals("tel:5550100000", next(activity, Intent.ACTION_DIAL).getDataString());
		bar.findViewById(R.id.detail_button_email).performClick();
		Intent email = next(activity, Intent.ACTION_SENDTO);
		// The recipient is read from the data URI without its scheme.
		assertEquals("contact@sample.example", email.getData().getSchemeSpecificPart());
		assertEquals("Inquiry from Expo", email.getStringExtra(Intent.EXTRA_SUBJECT));

		// With EventGetDirections on, the contact's address gets a directions button too
		Preferences.getInstance(RuntimeEnvironment.getApplication()).edit().putBoolean("EventGetDirections", true).commit();
		// A new activity is started to pick up the new flag; the old one's bar is not checked
		// again.
		activity = start();
		bar = (LinkButtonBar) find(activity.getWindow().getDecorView(), LinkButtonBar.class).get(0);
		assertEquals(4, bar.getChildCount());
		bar.findViewById(R.id.detail_button_directions).performClick();
		// The address is URL-encoded into a geo query at 0,0.
		assertEquals("geo:0,0?q=100%20Sample%20Street%20Sampletown", next(activity, Intent.ACTION_VIEW).getDataString());
	}

	@Test
	public void adminOverlayCallsBackOnceHeldPulledDownPastItsTime() throws Exception
	{
		CTContainerTestActivity activity = start();
		View root = activity.getWindow().getDecorView();
		((TestModeOverlay) find(root, TestModeOverlay.class).get(0)).setPullDownTime(3000);
		ScrollView scrollView = (ScrollView) find(root, ScrollView.class).get(0);
		// Down at y=10, then two moves to y=410, pull the view down by 400 pixels; each move is
		// followed by idling so that the drag is applied.
		touch(scrollView, MotionEvent.ACTION_DOWN, 10);
		for (int i = 0; i < 2; i++)
		{
			touch(scrollView, MotionEvent.ACTION_MOVE, 410);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The scroll view has moved down more than 90 pixels, and no callback has come yet.
		assertTrue(scrollView.getTop() > 90);
		assertNull(ShadowToast.getTextOfLatestToast());
		// The overlay's own Timer thread calls back; wait for it with a wide margin.
		for (long end = System.currentTimeMillis() + 30000; ShadowToast.getTextOfLatestToast() == null && System.currentTimeMillis() < end;)
		{
			// Sleeping lets the real clock run for the overlay's Timer; idling then runs anything
			// posted to the main looper in the meantime.
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("Admin Triggered", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void scrollingMovesTheProgressBar()
	{
		View root = start().getWindow().getDecorView();
		ScrollView scrollView = (ScrollView) find(root, ScrollView.class).get(0);
		scrollView.scrollTo(0, 300);
		// What the window does on its next frame after a scroll (it draws no frames here).
		ReflectionHelpers.callInstanceMethod(scrollView.getViewTreeObserver(), "dispatchOnScrollChanged");
		ProgressBarView bar = (ProgressBarView) find(root, ProgressBarView.class).get(0);
		// max is how far the view can scroll: with content 1300 and a view 800 tall, max is 500
		// and the weights must be 200 and 300.
		int max = scrollView.getChildAt(0).getHeight() - scrollView.getHeight();
		assertEquals(max - 300, ((LinearLayout.LayoutParams) bar.getChildAt(0).getLayoutParams()).weight, 0);
		assertEquals(300, ((LinearLayout.LayoutParams) bar.getChildAt(1).getLayoutParams()).weight, 0);
	}

	@Test
	public void theTwoActionBarButtonsToast()
	{
		List<View> buttons = find(start().getWindow().getDecorView(), PaddedImageLayout.class);
		assertEquals(2, buttons.size());
		((ViewGroup) buttons.get(0)).getChildAt(0).performClick();
		assertEquals("Info Button Pressed", ShadowToast.getTextOfLatestToast());
		((ViewGroup) buttons.get(1)).getChildAt(0).performClick();
		assertEquals("Search Button Pressed", ShadowToast.getTextOfLatestToast());
	}

	private static Intent next(CTContainerTestActivity activity, String action)
	{
		// Takes the intent off the queue of started activities, so each call sees the next one in
		// click order.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(action, intent.getAction());
		return intent;
	}

	private static void touch(View view, int action, float y)
	{
		long now = SystemClock.uptimeMillis();
		// Down time and event time are the same instant; x is fixed at 100 and the meta state is
		// 0.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 100, y, 0));
	}

	private static View text(View view, String text)
	{
		// Only an exact, whole-text match counts; the first in depth-first order wins, and null
		// comes back when none matches.
		for (View v : find(view, TextView.class))
			if (((TextView) v).getText().toString().equals(text))
				return v;
		return null;
	}

	private static List<View> find(View view, Class<?> type)
	{
		// Pre-order walk: the view itself comes before its children, and the root is included when
		// it matches.
		List<View> found = new ArrayList<View>();
		if (type.isInstance(view))
			found.add(view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				found.addAll(find(((ViewGroup) view).getChildAt(i), type));
		return found;
	}
}
