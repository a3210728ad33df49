/*
 * Activity with no action bar or menu that shows a RemindMeDialog on each start for the event and
 * start date passed in its intent extras. It does so only while reminder alerts are on, which they
 * are when the preference is unset.
 */
package com.obvavia.txtradedays.fragments;

import android.content.res.Resources;
import android.os.Bundle;

import com.obvavia.txtradedays.R;
import com.obvavia.txtradedays.activities.BaseFragmentActivity;
import com.obvavia.txtradedays.fragments.dialogs.RemindMeDialog;
import com.obvavia.txtradedays.listeners.RemindMeListener;
import com.obvavia.txtradedays.util.Preferences;

public class SlackerRadioDialogActivity extends BaseFragmentActivity {

    public SlackerRadioDialogActivity() {
    }

    @Override
    public void onStart() {
        super.onStart();
        Bundle extras = getIntent().getExtras();
        // The intent must carry extras; getLong returns 0 for a missing key.
        long eventId = extras.getLong("EventID");
        long date = extras.getLong("StartDate");
        Preferences prefs = Preferences.getInstance(this.getApplicationContext());
        // Show the popup if they opt to use reminders
        if (prefs.getBoolean("alerts_reminders", true)) {
            Resources res = getResources();
            // A dialog already shown (on a return, or restored after a rotation) is kept and given
            // this activity's listener and event, so only one dialog shows.
            RemindMeDialog dialog = (RemindMeDialog) getSupportFragmentManager().findFragmentByTag("dialog");
            if (dialog == null)
                dialog = RemindMeDialog.newInstance(res.getString(R.string.remind_me_dialog_title),
                    res.getString(R.string.remind_me_dialog_message), res.getString(R.string.remind_me_dialog_positive), res
                            .getString(R.string.remind_me_dialog_negative));
            dialog.setListener(new RemindMeListener(this, prefs));
            dialog.setEvent(eventId, date);
            // Showing it under the tag dialog lets the lookup above find it on the next start.
            if (!dialog.isAdded())
                dialog.show(getSupportFragmentManager(), "dialog");
        }
    }

    @Override
    protected boolean showsActionBar() {
        return false;
    }

    @Override
    protected boolean showsMenu() {
        return false;
    }
}
