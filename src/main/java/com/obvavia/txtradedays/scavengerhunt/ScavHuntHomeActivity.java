package com.obvavia.txtradedays.scavengerhunt;

import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.obvavia.tracking.LifecycleTracker;
import com.obvavia.txtradedays.R;
import com.obvavia.txtradedays.activities.BaseFragmentActivity;
import com.obvavia.txtradedays.ctcontrols.widgets.PaddedImageLayout;
import com.obvavia.txtradedays.util.ColorUtils;
import com.obvavia.txtradedays.util.DisplayUtils;

/**
 * Hosts ScavHuntHomeFragment for one hunt. It loads that hunt's row, keeps the map, unit and score
 * fields, and serves them to the fragment through ScavHuntHomeHost.
 */
public class ScavHuntHomeActivity extends BaseFragmentActivity implements
        LoaderManager.LoaderCallbacks<Cursor>, ScavHuntHomeFragment.ScavHuntHomeHost {

    private ScavHuntHomeFragment homeFragment;
    /**
     * These stay at 0 or null until bindHuntDetails copies the hunt row. A mapId of 0 or below
     * means the hunt has no map.
     */
    private int huntId, mapId;
    private String mapName, unit, units, adminCode;
    private int maxScore;

    //*********************************************************************************
    // Overridden Base Methods
    //*********************************************************************************

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set the current screen name
        setScreenName("Scavenger Hunt Home");
        LifecycleTracker.trackCreate(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scavhunt_home_activity);

        // Load in the background
        View root = findViewById(R.id.scavhunt_home_activity_layout_root);
        BitmapDrawable background = new BitmapDrawable(getResources(), String.format(getImagePathFormat(),
                "back_list.png"));
        root.setBackgroundDrawable(background);
        setRootLayout(root);

        // Configure the title bar with image, text and behavior
        if (showsActionBar()) {
            ActionBar actionBar = getSupportActionBar();
            actionBar.setBackgroundDrawable(new BitmapDrawable(getResources(), String.format(
                    getImagePathFormat(), "back_title.png")));
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(getSettings().getString("SHActionBarTitle",
                    getString(R.string.scavhunt_default_action_bar_title)));
            actionBar.setTitleTextColor(ColorUtils.parseColor(getSettings().getString("TitleColor",
                    "FF40FF00")));
        }

        // Store ID of Scavenger Hunt selected so we can retrieve from config within
        Bundle b = (savedInstanceState == null) ? getIntent().getExtras() : savedInstanceState;
        huntId = b.getInt("com.obvavia.scavHuntId");
        // Looked up by container id after setContentView. bindHuntDetails calls it with no null
        // check, so the layout must supply this fragment.
        homeFragment = (ScavHuntHomeFragment) getSupportFragmentManager().findFragmentById(
                R.id.fragment_container);
        // This is the framework LoaderManager, which is separate from the support LoaderManager
        // the fragment uses, so both can use id 0 without clashing.
        getLoaderManager().initLoader(0, null, this);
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
        // Guards the release in case the root was never registered.
        if (getRootLayout() != null) {
            DisplayUtils.unbindDrawables(getRootLayout());
        }
        setRootLayout(null);
        super.onDestroy();
        SQLiteDatabase.releaseMemory();
        LifecycleTracker.trackDestroy(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Written under the same key onCreate reads, so the selected hunt survives recreation.
        outState.putInt("com.obvavia.scavHuntId", huntId);
        // always call base method!!!
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Create the custom view for the menu item, and set click listener
        // so we can respond to the click.
        PaddedImageLayout paddedLayout = new PaddedImageLayout(this,
                "button_title_info.png");
        // Touches on a custom action view do not go through onOptionsItemSelected, so the view
        // needs its own listener to open the info screen.
        paddedLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showInfo();
            }
        });
        // Add the menu item to the action bar, and add the view we created
        // above
        MenuItem actionItem = menu.add(Menu.NONE, R.id.scavhunt_info_action_item, Menu.NONE,
                getString(R.string.scavhunt_action_bar_info_hint));
        actionItem.setActionView(paddedLayout).setShowAsAction(
                MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home and the info item count as handled; every other id is left to the base class.
        boolean res = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Respond to the action bar's Up/Home button
                finish();
                break;
            case R.id.scavhunt_info_action_item:
                showInfo();
                break;
            default:
                res = super.onOptionsItemSelected(item);
        }
        return res;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return createLoader(id, args);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        bindHuntDetails(loader, cursor);
    }

    /**
     * Nothing to drop here, since the loader closes its cursor and bindHuntDetails keeps only
     * copied values.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    //*********************************************************************************
    // Abstract Method Implementations
    //*********************************************************************************

    @Override
    protected boolean showsActionBar() {
        return true;
    }

    @Override
    protected boolean isTopLevel() {
        return false;
    }

    //*********************************************************************************
    // Interface Implementation
    //*********************************************************************************

    @Override
    public int getHuntId() {
        return huntId;
    }

    @Override
    public boolean hasMap() {
        // False until the hunt row has been bound, because mapId starts at 0.
        return mapId > 0;
    }

    @Override
    public String getMapName() {
        return mapName;
    }

    @Override
    public String getUnit() {
        return unit;
    }

    @Override
    public String getUnits() {
        return units;
    }

    @Override
    public String getAdminCode() {
        return adminCode;
    }

    @Override
    public int getMaxScore() {
        return maxScore;
    }

    //*********************************************************************************
    // Private Event Callbacks
    //*********************************************************************************

    private void showInfo() {
        ScavengerHuntManager.getInstance(this).startInfoActivity(this);
    }

    //*********************************************************************************
    // Public Methods
    //*********************************************************************************

    public CursorLoader createLoader(int id, Bundle args) {
        // The package name and the hunt id are filled into the URI template, so the query covers
        // only the selected hunt.
        String uriString = String.format(getString(R.string.scavenger_hunt_uri),
                getPackageName(), huntId);
        // The projection must include MapId, MapName, Unit, Units, AdminCode and MaxScore.
        // getColumnIndex returns -1 for any column that is absent.
        String[] FROM = getResources().getStringArray(R.array.scavenger_hunt_projection);
        return new CursorLoader(this, Uri.parse(uriString), FROM, null, null, null);
    }

    public void bindHuntDetails(Loader<Cursor> loader, Cursor c) {
        // If there's no data there's not much else to do here, so cancel this.
        // The loader owns the cursor and may deliver it again after recreation, so it stays open.
        if (!c.moveToFirst()) {
            // Show message to end user then cancel this scavenger hunt
            Toast.makeText(getApplicationContext(), "Scavenger Hunt not found.", Toast.LENGTH_LONG)
                    .show();
            finish();
        } else {
            // Retrieve any data needed from the current record
            mapId = c.getInt(c.getColumnIndex("MapId"));
            mapName = c.getString(c.getColumnIndex("MapName"));
            unit = c.getString(c.getColumnIndex("Unit"));
            units = c.getString(c.getColumnIndex("Units"));
            adminCode = c.getString(c.getColumnIndex("AdminCode"));
            maxScore = c.getInt(c.getColumnIndex("MaxScore"));
            // Only the first row is read.

            // Load the content into our fragment
            homeFragment.loadContent();
        }
    }
}
