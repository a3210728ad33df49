/*
 * Finds or creates the tagged StoryDetailFragment, then drives it. The JSON is loaded after
 * creation, and the menu is built from the fragment's link and the stored mode. Menu choices
 * update the setting, the fragment and the menu together.
 */
package com.obvavia.txtradedays.activities;

import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.obvavia.tracking.LifecycleTracker;
import com.obvavia.txtradedays.R;
import com.obvavia.txtradedays.fragments.StoryDetailFragment;
import com.obvavia.txtradedays.util.StringUtils;

/**
 * Shows one story (JSON in the extra com.seedlabs.json_string) in a StoryDetailFragment. The menu
 * switches easy reader mode (kept as the EasyReaderMode setting) and, for a story with a link,
 * shares the story's title and link.
 */
public class StoryDetailActivity extends BaseFragmentActivity
{
	private static final String FRAGMENT_TAG = "story";

	private StoryDetailFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		LifecycleTracker.trackCreate(this);
		super.onCreate(savedInstanceState);
		// After recreation the fragment manager already holds the tagged fragment, so it is looked
		// up first and created only when missing; the tag keeps both paths on one instance.
		fragment = (StoryDetailFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
		if (fragment == null)
		{
			fragment = new StoryDetailFragment();
			Bundle args = new Bundle();
			// The JSON is copied into the fragment's arguments, which the fragment keeps across
			// recreation.
			args.putString("com.seedlabs.json_string", getIntent().getStringExtra("com.seedlabs.json_string"));
			fragment.setArguments(args);
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, FRAGMENT_TAG).commit();
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);
		// The fragment's view exists once onStart has run.
		fragment.loadJson(fragment.getJsonString());
	}

	public boolean isEasyReaderModeOn()
	{
		return getSettings().getBoolean("EasyReaderMode", false);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// The label names the action, not the state: with the mode on, the item offers to turn it
		// off.
		menu.add(Menu.NONE, R.id.story_menu_easy_reader, Menu.NONE,
				getString(isEasyReaderModeOn() ? R.string.story_easy_reader_off : R.string.story_easy_reader_on));
		// The share item is added only when the fragment reports a non-empty link, so choosing
		// share always has a link to send.
		if (!StringUtils.isEmpty(fragment.getLinkUrl()))
			menu.add(Menu.NONE, R.id.story_menu_share, Menu.NONE, getString(R.string.story_share));
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == R.id.story_menu_easy_reader)
		{
			// The setting is written first and the fragment then told, so both agree;
			// invalidateOptionsMenu rebuilds the menu so its label flips.
			boolean on = !isEasyReaderModeOn();
			getSettings().edit().putBoolean("EasyReaderMode", on).commit();
			fragment.setEasyReaderMode(on);
			invalidateOptionsMenu();
			return true;
		}
		if (item.getItemId() == R.id.story_menu_share)
		{
			// Sends the title as subject and the link as text straight to startActivity, without a
			// chooser.
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("text/plain");
			share.putExtra(Intent.EXTRA_SUBJECT, fragment.getTitle());
			share.putExtra(Intent.EXTRA_TEXT, fragment.getLinkUrl());
			startActivity(share);
			return true;
		}
		return false;
	}
}
