/*
 * Subclasses steer the shared setup by overriding the hook methods, which onCreate reads.
 * showsActionBar decides both whether the window's title area is removed before super.onCreate and
 * whether the action bar is configured after it. The screen name and root layout are plain fields
 * that a subclass sets; LifecycleTracker reads the screen name back. The settings and skin path
 * are looked up from Preferences and FileUtils on every call.
 */
package com.obvavia.txtradedays.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.obvavia.txtradedays.util.FileUtils;
import com.obvavia.txtradedays.util.Preferences;

/**
 * Base of the app's screens. It sets up the action bar from the hooks below (shown, title,
 * home-as-up), keeps the screen name and the root layout, and gives the settings and the skin image
 * path format. Subclasses report their lifecycle to LifecycleTracker themselves.
 */
public class BaseFragmentActivity extends SherlockFragmentActivity {
	/**
	 * Starts as the runtime subclass's simple name, e.g. "MainMenuActivity", since getClass() is
	 * evaluated per instance.
	 */
	private String screenName = getClass().getSimpleName();
	private View rootLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A screen without an action bar drops the window's title area before it is built.
		if (!showsActionBar())
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// The hook is called again rather than cached, so it must give the same answer both times
		// or the title area and action bar setup disagree.
		if (showsActionBar()) {
			ActionBar actionBar = getSupportActionBar();
			actionBar.setDisplayShowTitleEnabled(isTitleEnabled());
			actionBar.setDisplayHomeAsUpEnabled(usesActionBarUp());
			// Without the title extra, the action bar keeps whatever title it already had.
			if (getTitleText() != null)
				actionBar.setTitle(getTitleText());
		}
	}

	/** The settings of the current event. */
	public Preferences getSettings() {
		return Preferences.getInstance(this);
	}

	/** "<files>/skins/<skin>/%1$s": a format whose %1$s takes a skin file name. */
	public String getImagePathFormat() {
		// Example: String.format(getImagePathFormat(), "logo.png") gives the skin directory path
		// followed by "/logo.png".
		return FileUtils.getSkinDirectory(this).getPath() + "/%1$s";
	}

	public View getRootLayout() {
		return rootLayout;
	}

	/** The view tree the screen releases in onDestroy; null drops it. */
	public void setRootLayout(View rootLayout) {
		this.rootLayout = rootLayout;
	}

	public String getScreenName() {
		return screenName;
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	/** The title the screen was opened with (extra com.seedlabs.title), or null. */
	public String getTitleText() {
		return getIntent().getStringExtra("com.seedlabs.title");
	}

	/** Given to this screen's dialogs: when one closes, the keyboard it showed is put away. */
	public DialogInterface.OnDismissListener getDialogListener() {
		// A new listener is made on each call, and it hides the keyboard using this activity's
		// decor view token, so any dialog of this screen can share it.
		return new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
			}
		};
	}

	//*********************************************************************************
	// Hooks
	//*********************************************************************************

	/** Whether the screen has an action bar at all. */
	protected boolean showsActionBar() {
		return true;
	}

	/** Whether the action bar shows the title. */
	protected boolean isTitleEnabled() {
		return true;
	}

	/** Whether the action bar shows the Up arrow; a top-level screen has none. */
	protected boolean usesActionBarUp() {
		// Tied to isTopLevel, so a subclass that overrides only isTopLevel, as MainMenuActivity
		// does, loses the Up arrow too.
		return !isTopLevel();
	}

	/** Whether this is a top-level screen (the home of the app) rather than a nested one. */
	protected boolean isTopLevel() {
		return false;
	}

	/** Whether the screen offers the app menu button. */
	protected boolean showsMenu() {
		return true;
	}

	/** Whether the screen offers the sliding side menu. */
	protected boolean usesSlidingMenu() {
		return false;
	}

	/** Whether the screen shows the bottom tab menu. */
	protected boolean usesTabMenu() {
		return false;
	}

	/** Whether the screen offers search. */
	protected boolean isSearchEnabled() {
		return true;
	}

	/** Whether the action bar lies over the content. */
	protected boolean isOverlayMode() {
		return false;
	}
}
