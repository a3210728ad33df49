// Stand-in for ActionBarSherlock's com.actionbarsherlock.view.Menu: the options menu handed to
// onCreateOptionsMenu, adding items to the platform's own options menu.
package com.actionbarsherlock.view;

public class Menu {
	public static final int NONE = android.view.Menu.NONE;

	private final android.view.Menu menu;

	public Menu(android.view.Menu menu) {
		this.menu = menu;
	}

	public MenuItem add(int groupId, int itemId, int order, CharSequence title) {
		return new MenuItem(menu.add(groupId, itemId, order, title));
	}
}
