/*
 * Activity that lists the recently played songs passed in through its launching intent. onCreate
 * sets the background, builds the sliding menu and adds a list view above the toolbar. It styles
 * the action bar, adds a header with logo, title and description, then hands the intent's flat
 * string list to SongListAdapter through loadSongsIntoAdapter. The sliding menu's open and close
 * listeners invalidate the options menu, so the About item is shown only while the menu is hidden.
 * When MenuType is 2, Home and Back open the sliding menu instead of leaving.
 */
package com.obvavia.txtradedays.Radio;

import android.content.res.Resources;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.obvavia.tracking.LifecycleTracker;
import com.obvavia.txtradedays.R;
import com.obvavia.txtradedays.activities.BaseFragmentActivity;
import com.obvavia.txtradedays.ctcontrols.containers.BaseContainerLayout;
import com.obvavia.txtradedays.ctcontrols.containers.ContainerListView;
import com.obvavia.txtradedays.ctcontrols.widgets.DialogImageView;
import com.obvavia.txtradedays.ctcontrols.widgets.LabelView;
import com.obvavia.txtradedays.fragments.ContentFragment;
import com.obvavia.txtradedays.enums.Alignment;
import com.obvavia.txtradedays.enums.ContentType;
import com.obvavia.txtradedays.enums.SettingKey;
import com.obvavia.txtradedays.util.ColorUtils;
import com.obvavia.txtradedays.util.DisplayUtils;
import com.obvavia.txtradedays.util.Preferences;
import com.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;

public class RadioSongListCT extends BaseFragmentActivity {

	private SongListAdapter songAdapter;
	/**
	 * This activity's own menu, set up in onCreate.
	 */
	private SlidingMenu slidingMenu;
	ArrayList<String> songList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Tracking is recorded before the superclass's onCreate, as in onResume. onPause and
		// onStop track after the superclass.
		LifecycleTracker.trackCreate(this);
		Resources resources = getResources();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.radio_song_list_ct);
		RelativeLayout lstsongrootlayout = (RelativeLayout) findViewById(R.id.radio_list_layout_root);
		
		//Sets the background image of the activity
		lstsongrootlayout.setBackgroundDrawable(new BitmapDrawable(resources, String.format(getImagePathFormat(), "back_detail.png")));
		// Stored so onDestroy can unbind this layout's drawables.
		setRootLayout(lstsongrootlayout);
		setupSlidingMenu();
		ContainerListView lstsong = new ContainerListView(this);

		RelativeLayout.LayoutParams rlparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		// ABOVE the toolbar's id keeps the list from covering the toolbar, while FILL_PARENT fills
		// the rest of the root.
		rlparams.addRule(RelativeLayout.ABOVE, R.id.ct_container_toolbar);
		lstsong.setLayoutParams(rlparams);

		lstsong.setDivider(null);
		lstsong.setDividerHeight(0);

		lstsongrootlayout.addView(lstsong);

		Bundle bundle = this.getIntent().getExtras();

		getSupportActionBar().setBackgroundDrawable(new BitmapDrawable(getResources(), String.format(getImagePathFormat(), "back_title.png")));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// When HideTitles is off, the title text comes from the intent extras, so they must be
		// present. When it is on, the title is hidden.
		if (!Preferences.isEnabled(SettingKey.HideTitles)) {
			getSupportActionBar().setTitle(bundle.getString("com.seedlabs.title"));
			getSupportActionBar().setTitleTextColor(ColorUtils.parseColor(getSettings().getString("TitleColor", "FF40FF00")));
		} else {
			getSupportActionBar().setDisplayShowTitleEnabled(false);
		}

		BaseContainerLayout detailContainer = new BaseContainerLayout(this);
		FrameLayout ctColor = new FrameLayout(this);
		ctColor.addView(detailContainer);
		// The logo, title and description go in a list header, so they scroll with the song rows.
		// The header is added before setAdapter below.
		lstsong.addHeaderView(ctColor);

		DialogImageView imgIcon = new DialogImageView(this, detailContainer, "radio_logo.png", true, Alignment.Edge);
		detailContainer.addView(imgIcon);

		LabelView lbTitle = new LabelView(this, detailContainer);
		lbTitle.setText(R.string.recent_title);
		lbTitle.setTypeface(null, Typeface.BOLD);
		lbTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		lbTitle.setTextColor(ColorUtils.parseColor(getSettings().getString("DetailTitleTextColor", "FFFF49E6")));
		detailContainer.addView(lbTitle);

		LabelView lbDescription = new LabelView(this, detailContainer);
		lbDescription.setText(R.string.recent_description);
		lbDescription.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		lbDescription.setTextColor(ColorUtils.parseColor(getSettings().getString("DetailTitleTextColor", "FFFF49E6")));
		detailContainer.addView(lbDescription);
		// If the "sendsonglist" extra is absent, songList stays null and loadSongsIntoAdapter
		// leaves the adapter without a cursor.
		try{
			songList = getIntent().getStringArrayListExtra("sendsonglist");
			
			Log.i("things", "mListOfSongs set ");

		} catch( NullPointerException e){
			Log.i("things", "it broke!");
		}

		/*
		 * Creates the song list adapter and fills it with the received songs.
		 */
		songAdapter = new SongListAdapter(this, null, getSettings());
		lstsong.setAdapter(songAdapter);
		// Runs after setAdapter, so the swapped cursor goes to an adapter already attached to the
		// list.
		loadSongsIntoAdapter();
	}
	
	/**
	 * Does nothing when songList is null. An empty list gives one row of nulls, which the adapter
	 * shows as the no-song message. Otherwise each group of three entries becomes one row. The size
	 * must be a multiple of three, or get(i+1) or get(i+2) runs past the end.
	 */
	public void loadSongsIntoAdapter(){
		// CursorAdapter needs an "_id" column. Every row here stores 1 in it.
		MatrixCursor songCursor = new MatrixCursor(new String[]{"_id","Track","Artist","Album"});
		Log.i("things", "insrt data beginning ");
		int i;
		
		if ( songList != null){
			Log.i("things", "insrt data mListOfSongs exists");
			if(songList.size() == 0){
				songCursor.addRow(new Object[]{1,null,null,null});
			} else{
			// The list holds track, artist and album for each song in turn
			for(i = 0; i < songList.size(); i+=3){
				// For example, six entries t1,a1,b1,t2,a2,b2 give i = 0 and i = 3, producing rows
				// (t1,a1,b1) and (t2,a2,b2).
				songCursor.addRow(new Object[]{1,songList.get(i),songList.get(i+1),songList.get(i+2)});
			}
			}
			// MergeCursor skips null entries, so this behaves as songCursor alone.
			MergeCursor mergedCursor = new MergeCursor(new Cursor[]{songCursor,null});
			songAdapter.swapCursor(mergedCursor);
			Log.i("things", "insrt data");
		}

	}
	
	
	/*
	 * Utility method that generates and shows the About dialog for the player
	 */
	public void showAboutDialog() {
		new FeedFmAboutDialog(this, ContentType.Event, getSettings(), getTitleText(), getResources().getString(R.string.about_feed_title)).show();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// MenuType defaults to 1. Only when it is 2 and the menu exists does Home toggle the
			// sliding menu with animation; otherwise the activity finishes.
			if (getSettings().getInt("MenuType", 1) == 2 && slidingMenu != null)
				slidingMenu.toggle(true);
			else
				finish();
			return true;
		case R.id.about_feed_fm:
			showAboutDialog();
			return true; 
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onBackPressed() {
		// With MenuType 2, at top level or as task root, Back opens the menu if it is hidden and
		// does nothing if it is already showing, so the activity is never left from there. In
		// every other case the normal back handling runs.
		if (getSettings().getInt("MenuType", 1) == 2 && slidingMenu != null) {
			if (isTopLevel()) {
				if (!slidingMenu.isMenuShowing())
					slidingMenu.showMenu(true);
			} else {
				if (isTaskRoot()) {
					if (!slidingMenu.isMenuShowing())
						slidingMenu.showMenu(true);
				} else
					super.onBackPressed();
			}
		} else
			super.onBackPressed();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The display metrics set the icon's target density, so the bitmap is scaled to this
		// screen.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The About item is added only when there is no sliding menu or it is hidden. The open and
		// close listeners invalidate the menu so this check runs again.
		if (slidingMenu == null || !slidingMenu.isMenuShowing()) {
			BitmapDrawable Info = new BitmapDrawable(getResources(), String.format(getImagePathFormat(), "menu_eventinfolist.png"));
			Info.setTargetDensity(dm);
			menu.add(Menu.NONE, R.id.about_feed_fm, 1, "About").setIcon(Info).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		return true;
	}

	@Override
	protected boolean usesSlidingMenu() {
		return true;
	}

	@Override
	protected boolean isOverlayMode() {
		return false;
	}

	/**
	 * Called from onCreate after setContentView. It sets shadow, offset and fade, attaches the
	 * menu to this activity and fills its sliding_menu container with a ContentFragment.
	 */
	protected void setupSlidingMenu() {
		slidingMenu = new SlidingMenu(this);
		slidingMenu.setTouchModeAbove(0);
		slidingMenu.setShadowWidthRes(R.dimen.slidingmenu_shadow_width);
		slidingMenu.setShadowDrawable(R.drawable.shadow);
		slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		slidingMenu.setFadeDegree(0.35f);
		slidingMenu.attachToActivity(this, 1);
		slidingMenu.setMenu(R.layout.sliding_menu_fragment);
		slidingMenu.setOnOpenListener(new SlidingMenu.OnOpenListener() {
			@Override
			public void onOpen() {
				// Rebuilding the options menu reruns onCreateOptionsMenu, which hides the About
				// item while the menu is open.
				invalidateOptionsMenu();
			}
		});
		slidingMenu.setOnCloseListener(new SlidingMenu.OnCloseListener() {
			@Override
			public void onClose() {
				invalidateOptionsMenu();
			}
		});
		getSupportFragmentManager().beginTransaction().replace(R.id.sliding_menu, new ContentFragment(28, false)).commit();
	}

	@Override
	public void onResume() {
		LifecycleTracker.trackResume(this);
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		LifecycleTracker.trackPause(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		LifecycleTracker.trackStop(this);
	}

	@Override
	protected void onDestroy() {
		// Unbinds the drawables of the layout stored in onCreate and drops the reference before
		// the superclass tears down. SQLiteDatabase.releaseMemory then frees memory that SQLite
		// holds.
		DisplayUtils.unbindDrawables(getRootLayout());
		setRootLayout(null);
		super.onDestroy();
		SQLiteDatabase.releaseMemory();
		LifecycleTracker.trackDestroy(this);
	}
	
}
