// Stand-in for ActionBarSherlock's com.actionbarsherlock.app.SherlockFragmentActivity: a support-v4
// FragmentActivity whose action bar is the platform's own, and whose options menu and selected
// items reach the com.actionbarsherlock.view.Menu/MenuItem callbacks.
package com.actionbarsherlock.app;

import android.support.v4.app.FragmentActivity;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

public class SherlockFragmentActivity extends FragmentActivity {
	private ActionBar actionBar;

	/** The activity's action bar, or null when its window has none. */
	public ActionBar getSupportActionBar() {
		if (actionBar == null && getActionBar() != null)
			actionBar = new ActionBar(this);
		return actionBar;
	}

	@Override
	public final boolean onCreateOptionsMenu(android.view.Menu menu) {
		return onCreateOptionsMenu(new Menu(menu));
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public final boolean onOptionsItemSelected(android.view.MenuItem item) {
		return onOptionsItemSelected(new MenuItem(item));
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		return false;
	}
}
