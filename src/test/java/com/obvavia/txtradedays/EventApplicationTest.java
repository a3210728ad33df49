/*
 * Checks the state EventApplication leaves after starting under Robolectric, and how it decides
 * whether it runs in the main process.
 */
package com.obvavia.txtradedays;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obvavia.txtradedays.util.Preferences;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EventApplicationTest
{
	@Test
	public void startPreparesCrashReportsImagesSkinAndEvent()
	{
		EventApplication app = (EventApplication) RuntimeEnvironment.getApplication();
		// The static context is the very application object Robolectric created.
		assertSame(app, EventApplication.getContext());
		assertEquals("4313", EventApplication.getEventCode());
		assertNotNull(ACRA.getErrorReporter());
		assertEquals(ReportingInteractionMode.TOAST, ACRA.getConfig().mode());
		assertEquals(R.string.crash_toast_text, ACRA.getConfig().resToastText());
		// The loader's settings are private fields, so they are read by reflection: 3 threads, a
		// 10 MiB (10485760 bytes) memory cache and a 50 MiB (52428800 bytes) disc cache.
		Object config = ReflectionHelpers.getField(ImageLoader.getInstance(), "configuration");
		assertEquals(3, (int) ReflectionHelpers.getField(config, "threadPoolSize"));
		assertEquals(10 * 1024 * 1024, (int) ReflectionHelpers.getField(ImageLoader.getInstance().getMemoryCache(), "maxSize"));
		assertEquals(50 * 1024 * 1024, (int) ReflectionHelpers.getField(ImageLoader.getInstance().getDiscCache(), "sizeLimit"));
		// By the time the test runs, the default skin's files are in the app's files directory and
		// its settings are in the "default" preferences.
		assertTrue(new File(app.getFilesDir(), "skins/default/menu_logo.png").isFile());
		assertEquals("#FFFFFFFF", Preferences.getInstance(app, "default").getString("DetailContainerBackgroundColor", null));
	}

	@Test
	public void onlyTheProcessNamedAsThePackageIsTheMainOne()
	{
		EventApplication app = (EventApplication) RuntimeEnvironment.getApplication();
		// The only running process carries this app's pid but the name package plus ":remote",
		// which shows that a matching pid alone does not make it the main process.
		ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(app.getPackageName() + ":remote", Process.myPid(), null);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(info));
		assertFalse(app.isMainProcess(app.getPackageName()));
	}
}
