/*
 * Tests the task detail screen as it is reached in use. openFromHome starts the hunt home, taps a
 * list row and starts the detail screen from the intent that tap produced. The sample hunt's tasks
 * cover code entry, scanning and photos, while hunts added with hunt() cover a completed task and
 * a hunt without units. Requests for results are caught on the shadow activity and answered with
 * receiveResult, so no camera, scanner or gallery runs. The Gallery provider answers the image
 * lookup after a pick.
 */
package com.obvavia.txtradedays.scavengerhunt;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvavia.txtradedays.activities.ScanCodeActivity;
import com.obvavia.txtradedays.activities.SocialShareActivity;
import com.obvavia.txtradedays.ctcontrols.widgets.DialogImageView;
import com.obvavia.txtradedays.ctcontrols.widgets.LinkButtonBar;
import com.obvavia.txtradedays.ctcontrols.widgets.TappableImageView;
import com.obvavia.txtradedays.ctcontrols.widgets.TestModeOverlay;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScavHuntDetailActivityTest extends HuntTestBase {

	/** The gallery: answers the DATA column of any picked image with the path it is given. */
	public static class Gallery extends ContentProvider {
		/**
		 * Static so the test can set it before Robolectric creates the provider; it keeps its
		 * value across tests until it is set again.
		 */
		static String path;
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// Always a single row with path in the first column. The projection must name exactly
			// one column, because addRow needs one value per column.
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] {path});
			return cursor;
		}
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	/** The detail screen of a task as the hunt home opens it from its list. */
	private Activity openFromHome(int hunt, int position) throws Exception {
		Activity home = start(ScavHuntHomeActivity.class, new Intent().putExtra("com.obvavia.scavHuntId", hunt)).get();
		// Positions count from 0, so position 2 opens the third task.
		tapRow(home, position);
		return start(ScavHuntDetailActivity.class, nextStarted()).get();
	}

	private static ShadowActivity.IntentForResult afterTapping(Activity detail, String text) {
		tap(root(detail), text);
		// The tap must start an activity for result; otherwise this returns null.
		return shadowOf(detail).getNextStartedActivityForResult();
	}

	@Test
	public void enteredCodeIsCheckedAgainstTheGuidIgnoringCaseAndCompletesTheTaskOnce() throws Exception {
		// Position 2 opens task 3 of the sample hunt.
		Activity detail = openFromHome(1, 2);
		assertContains("3 - Taste the Chili|15 points|", texts(detail));
		assertContains("|Enter the code printed on your chili cup.|Enter the code|", texts(detail));
		assertNotNull(find(root(detail), LinkButtonBar.class, null));

		tap(root(detail), "Enter the code");
		// An empty code is rejected in the same way as a wrong one.
		enterCode("");
		assertEquals("Try Again|Code does not match.|OK|", texts(dialog()));
		// The failure dialog is dismissed before the code dialog is opened again.
		tap(dialog(), "OK");
		tap(root(detail), "Enter the code");
		enterCode("nachos");
		assertEquals("Try Again|Code does not match.|OK|", texts(dialog()));

		tap(root(detail), "Enter the code");
		// Mixed case is accepted, so the comparison ignores case.
		enterCode("ChIlI");
		assertEquals("Task Complete|You've completed this task!|OK|", texts(dialog()));
		// Task 3 is now flagged in the database, and its 15 points are added to the score of hunt
		// 1.
		assertEquals(1, completed(3));
		assertEquals(15, ScavengerHuntManager.getInstance(context).getScavengerScore(1));
		assertContains("15 points - Completed|", texts(detail));
		assertContains("|Completed|", texts(detail));

		// Calling onPullDownExpired directly raises the admin code prompt without a pull gesture.
		find(root(detail), TestModeOverlay.class, null).onPullDownExpired();
		assertContains("Admin Code|", texts(dialog()));
		enterCode("4313");
		assertEquals("Task Complete|You've completed this task!|OK|", texts(dialog()));
		// The admin code completes the task again, but the score stays at 15, so completing a task
		// that is already completed adds no points.
		assertEquals(15, ScavengerHuntManager.getInstance(context).getScavengerScore(1));
	}

	@Test
	public void scannedCodeComesBackFromTheScannerAppThroughScanCodeActivity() throws Exception {
		Activity detail = openFromHome(1, 0);
		assertContains("1 - Find the Giant Boot|5 points|", texts(detail));
		ShadowActivity.IntentForResult scan = afterTapping(detail, "Scan the code");
		// The detail screen asks ScanCodeActivity for the result and does not call the scanner app
		// directly.
		assertEquals(ScanCodeActivity.class.getName(), scan.intent.getComponent().getClassName());

		// Built by hand from the detail screen's own intent, so ScanCodeActivity runs as that
		// request started it.
		Activity scanner = Robolectric.buildActivity(ScanCodeActivity.class, scan.intent).setup().get();
		ShadowActivity.IntentForResult app = shadowOf(scanner).getNextStartedActivityForResult();
		// ScanCodeActivity in turn asks the scanner app for a result, using that app's scan
		// action.
		assertEquals("com.google.zxing.client.android.SCAN", app.intent.getAction());
		// The scanner's reply carries the code in SCAN_RESULT.
		shadowOf(scanner).receiveResult(app.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "boot-4313"));
		// ScanCodeActivity's result code and intent are handed to the detail screen as the answer
		// to its scan request, which closes the chain.
		shadowOf(detail).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
		assertEquals("Task Complete|You've completed this task!|OK|", texts(dialog()));
		assertEquals(1, completed(1));
		assertEquals(5, ScavengerHuntManager.getInstance(context).getScavengerScore(1));
	}

	@Test
	public void aPhotoTaskTakesAPhotoFirstFromTheCameraOrTheGalleryCopiedIntoTheShFolder() throws Exception {
		Activity detail = openFromHome(1, 1);
		assertContains("|Take a picture|", texts(detail));
		tap(root(detail), "Take a picture");
		// Item 0 of the source chooser is the camera; item 1, used further down, is the gallery.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ShadowActivity.IntentForResult camera = shadowOf(detail).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The camera request names its target file in EXTRA_OUTPUT, and that file sits in a folder
		// called sh.
		File photo = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		assertEquals("sh", photo.getParentFile().getName());
		// The test writes a PNG to that file itself before answering, so the screen finds a photo
		// there.
		write(photo);
		// The camera's answer carries no data; the screen reads the file it named.
		shadowOf(detail).receiveResult(camera.intent, Activity.RESULT_OK, null);
		// The code action only appears once a photo exists.
		assertContains("|Enter the code|", texts(detail));
		DialogImageView shown = find(root(detail), DialogImageView.class, null);
		assertNotNull(shown.getDrawable());
		// The retake button is the second child of the photo view's grandparent.
		ImageView retake = (ImageView) ((ViewGroup) shown.getParent().getParent()).getChildAt(1);
		assertNotNull(retake.getDrawable());

		File picked = new File(context.getCacheDir(), "picked.png");
		write(picked);
		Gallery.path = picked.getPath();
		Robolectric.setupContentProvider(Gallery.class, "media");
		retake.performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowActivity.IntentForResult gallery = shadowOf(detail).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.intent.getData());
		// After the pick, the bytes of the picked file must have been copied over the photo file
		// in the sh folder.
		shadowOf(detail).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		assertArrayEquals(Files.readAllBytes(picked.toPath()), Files.readAllBytes(photo.toPath()));
	}

	private static void write(File file) throws Exception {
		// Creates the parent folder first, such as the sh folder under the photo.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// A 16 by 16 PNG, enough to give an image view a drawable.
			Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@Test
	public void aCompletedTaskWithNoCodeActionOpensAsCompleted() throws Exception {
		// The task is stored completed with type 0 and opens showing 'Completed'; a single point
		// reads '1 point'.
		int porch = hunt("Porch Hunt", null, null, 1, new Object[] {"Wave", 1, "W", 0, 0, 1});
		assertContains("1 - Wave|1 point - Completed|", texts(openFromHome(porch, 0)));
	}

	@Test
	public void aTaskOfAHuntWithoutUnitsCountsDefaultPointsAndSharesTheCaption() throws Exception {
		// Null unit and units fall back to 'point' and 'points'.
		int porch = hunt("Porch Hunt", null, null, 2, new Object[] {"Sing", 2, "S", 1, 0, 0});
		// SCAVTASKNAME in the caption is replaced by the task's name, so 'I did SCAVTASKNAME!'
		// becomes 'I did Sing!'.
		settings.edit().putString("ScavSocialCaption", "I did SCAVTASKNAME!").commit();
		Activity detail = openFromHome(porch, 0);
		assertContains("1 - Sing|2 points|", texts(detail));

		find(root(detail), TappableImageView.class, null).performClick();
		Intent share = nextStarted();
		assertEquals(SocialShareActivity.class.getName(), share.getComponent().getClassName());
		// SocialShareActivity is built by hand from the intent the tap started. It wraps a send
		// intent in a chooser titled 'Share' and then finishes.
		Activity sharing = Robolectric.buildActivity(SocialShareActivity.class, share).setup().get();
		Intent chooser = shadowOf(sharing).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Share", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("I did Sing!", send.getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(sharing.isFinishing());
	}
}
