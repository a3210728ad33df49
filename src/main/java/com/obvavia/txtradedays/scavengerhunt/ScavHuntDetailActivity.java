/*
 * Shows one scavenger hunt task on a screen of its own. onCreate inflates the layout and finds the
 * detail fragment declared in it. It reads the task id, admin code, position number and point unit
 * names from the launching intent's extras, styles the action bar, and passes those values to the
 * fragment through setTaskData. The up arrow in the action bar closes the screen.
 */
package com.obvavia.txtradedays.scavengerhunt;

import android.os.Bundle;
import android.widget.RelativeLayout;

import com.actionbarsherlock.view.MenuItem;
import com.obvavia.tracking.LifecycleTracker;
import com.obvavia.txtradedays.R;
import com.obvavia.txtradedays.activities.BaseFragmentActivity;
import com.obvavia.txtradedays.enums.SettingKey;
import com.obvavia.txtradedays.util.ColorUtils;
import com.obvavia.txtradedays.util.FileUtils;
import com.obvavia.txtradedays.util.Preferences;

public class ScavHuntDetailActivity extends BaseFragmentActivity {

	private ScavHuntDetailFragment detailFragment;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setScreenName("ScavTaskDetailActivity");
		LifecycleTracker.trackCreate(this);
		getResources();
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.ct_scavenger_task_detail_layout);
		
		// The fragment is declared in the layout, so this lookup only works after setContentView.
		// The fragment loads its item by itemId in onActivityCreated, so setTaskData at the end
		// must reach it before that callback runs.
		this.detailFragment = (ScavHuntDetailFragment)this.getSupportFragmentManager().findFragmentById(R.id.scav_task_detail_fragment_container);
		
		RelativeLayout rootLayout = (RelativeLayout)this.findViewById(R.id.scavenger_task_detail_layout_root);
		rootLayout.setBackgroundDrawable(FileUtils.loadDrawable(this, "back_scavenger.png"));
                setRootLayout(rootLayout);
		
		//Grab intent extras
		int itemId = -1;
		// These defaults apply when the intent has no extras. An id of -1 is not above zero, so
		// setTaskData leaves the fragment's itemId unchanged, and it also ignores the empty unit
		// names.
		String adminCode = null, positionNum = null, unit = "", units = "";
		Bundle extras = this.getIntent().getExtras();
		if(extras != null) {
			itemId = extras.getInt("com.obvavia.scavenger.id");
			adminCode = extras.getString("com.obvavia.scavenger.admincode");
			positionNum = extras.getString("com.obvavia.scavenger.positionnum");
			unit = extras.getString("com.obvavia.scavenger.unit");
			units = extras.getString("com.obvavia.scavenger.units");
		}
		
		//Set the Title Bar
		getSupportActionBar().setBackgroundDrawable(FileUtils.loadDrawable(this, "back_title.png"));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		if(!Preferences.isEnabled(SettingKey.HideTitles)) {
			getSupportActionBar().setTitle("Scavenger Hunt");
			// The colour comes from the TitleColor setting, or "FF40FF00" when that is unset, and
			// is parsed by ColorUtils.
			getSupportActionBar().setTitleTextColor(ColorUtils.parseColor(this.getSettings().getString("TitleColor", "FF40FF00")));
		} else {
			getSupportActionBar().setDisplayShowTitleEnabled(false);
		}
		this.detailFragment.setTaskData(itemId, adminCode, positionNum, unit, units);
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home item is the up arrow enabled above; it finishes this activity instead of
            // navigating to a parent screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
	
	@Override
	protected boolean usesSlidingMenu() {
		return false;
	}
	@Override
	protected boolean usesTabMenu() {
		return false;
	}
}
