// Stand-in for ActionBarSherlock's com.actionbarsherlock.view.MenuItem: an item of the platform's
// options menu (id, icon, action view, show-as-action) as handed to onOptionsItemSelected.
package com.actionbarsherlock.view;

import android.graphics.drawable.Drawable;
import android.view.View;

public class MenuItem {
	public static final int SHOW_AS_ACTION_ALWAYS = android.view.MenuItem.SHOW_AS_ACTION_ALWAYS;

	private final android.view.MenuItem item;

	public MenuItem(android.view.MenuItem item) {
		this.item = item;
	}

	public int getItemId() {
		return item.getItemId();
	}

	public MenuItem setIcon(Drawable icon) {
		item.setIcon(icon);
		return this;
	}

	public MenuItem setActionView(View view) {
		item.setActionView(view);
		return this;
	}

	public void setShowAsAction(int actionEnum) {
		item.setShowAsAction(actionEnum);
	}
}
