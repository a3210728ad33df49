package com.obvavia.txtradedays.scavengerhunt;

import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.actionbarsherlock.view.MenuItem;
import com.obvavia.tracking.LifecycleTracker;
import com.obvavia.txtradedays.R;
import com.obvavia.txtradedays.activities.BaseFragmentActivity;
import com.obvavia.txtradedays.util.ColorUtils;
import com.obvavia.txtradedays.util.DisplayUtils;
import com.obvavia.txtradedays.util.FileUtils;

/**
 * Screen that shows the game selector fragment over a full-screen background image; it is a nested
 * screen whose Up button simply closes it.
 */
public class ScavHuntGameSelectorActivity extends BaseFragmentActivity {

    //*********************************************************************************
    // Overridden Base Methods
    //*********************************************************************************

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LifecycleTracker.trackCreate(this);
        Resources resources = getResources();
        super.onCreate(savedInstanceState);

        setContentView(R.layout.scavenger_game_selector);

        // Load in the background image of the root view
        View root = findViewById(R.id.scavenger_game_selector_layout_root);
        // getImagePathFormat() is a format string with one slot for the image file name, so the
        // background is read from that file path.
        root.setBackgroundDrawable(new BitmapDrawable(resources, String.format(getImagePathFormat(),
                "back_scavenger.png")));
        // Registering the root lets onDestroy release this view hierarchy later.
        setRootLayout(root);

        // Retrieve the title bar, and set it's parameters
        getSupportActionBar().setBackgroundDrawable(FileUtils.loadDrawable(this, "back_title.png"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitleTextColor(ColorUtils.parseColor(getSettings().getString("TitleColor",
                "FF40FF00")));

        getIntent().getExtras();
        getSupportActionBar().setTitle("Scavenger Hunt");

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The fragment goes into the same root view that carries the background, so it draws on
        // top of it. After recreation the restored fragment is already there.
        if (savedInstanceState == null)
            ft.add(R.id.scavenger_game_selector_layout_root, new ScavHuntGameSelectorFragment(this));
        ft.commit();
    }

    // This calls the super and accounts for the menu item selected
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Up finishes this activity rather than starting a parent, so the user returns to
            // whichever screen opened it.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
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

    // Releases the root view hierarchy before the activity is destroyed
    @Override
    protected void onDestroy() {
        // The view is released and the reference cleared before base teardown, so nothing holds
        // the hierarchy once the activity is gone.
        DisplayUtils.unbindDrawables(getRootLayout());
        setRootLayout(null);
        super.onDestroy();
        // SQLite memory is released only after the base class has finished destroying the
        // activity.
        SQLiteDatabase.releaseMemory();
        LifecycleTracker.trackDestroy(this);
    }

    @Override
    protected boolean showsActionBar() {
        return true;
    }

    @Override
    protected boolean isTopLevel() {
        return false;
    }
}
