/*
 * Keeps scavenger hunt state in one shared instance. At creation it reads the current site's hunts
 * from a content provider and the first-time flag from Preferences, and later calls read and write
 * registration flags, contact details and per-hunt scores in the same Preferences. launch uses
 * that state to pick which activity to start; each start method builds an explicit intent by class
 * name and passes its values as extras. submitRegistration sends the stored details and score
 * through a task whose result is shown in a bottom-anchored dialog. Because hunt count and
 * first-time state are read once per instance, getInstance with newInstance true is needed to see
 * later changes.
 */
package com.obvavia.txtradedays.scavengerhunt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.obvavia.txtradedays.R;
import com.obvavia.txtradedays.ctcontrols.containers.CenteredContainer;
import com.obvavia.txtradedays.ctcontrols.containers.HeaderedContainer;
import com.obvavia.txtradedays.ctcontrols.widgets.LabelView;
import com.obvavia.txtradedays.ctcontrols.widgets.PressableButton;
import com.obvavia.txtradedays.enums.Alignment;
import com.obvavia.txtradedays.models.ModelIds;
import com.obvavia.txtradedays.tasks.BaseTask;
import com.obvavia.txtradedays.util.DeviceInfo;
import com.obvavia.txtradedays.util.DisplayUtils;
import com.obvavia.txtradedays.util.Preferences;
import com.obvavia.txtradedays.util.StringUtils;

public class ScavengerHuntManager {

	/**
	 * This is the shared instance. Both getInstance overloads create it on first use, and the
	 * context they receive is only used at that creation.
	 */
	private static ScavengerHuntManager instance = null;
	private Preferences preferences;
	private boolean firstTime;
	private boolean multipleHunts;
	private int huntId;
	
	/**
	 * Passing newInstance true discards the current instance and builds a new one, which re-runs
	 * the hunt query and re-reads the first-time flag.
	 */
	public static ScavengerHuntManager getInstance(Context context, boolean newInstance) {
		if (ScavengerHuntManager.instance == null || newInstance) {
			ScavengerHuntManager.instance = new ScavengerHuntManager(context);
		}
		return ScavengerHuntManager.instance;
	}
	
	public static ScavengerHuntManager getInstance(Context context) {
		if (ScavengerHuntManager.instance == null) {
			ScavengerHuntManager.instance = new ScavengerHuntManager(context);
		}
		return ScavengerHuntManager.instance;
	}
	
	private ScavengerHuntManager(Context context) {
		Resources resources = context.getResources();
		this.setPrefs(Preferences.getInstance(context, Preferences.getDefaultName(context)));
		// The site id is filled into the content URI format together with the package name, so
		// only that site's hunts are counted.
		long siteId = ModelIds.getSiteId(getPrefs());
		String[] projection = resources.getStringArray(R.array.scavenger_hunts_projection);
		String sortBy = resources.getString(R.string.scavenger_hunts_sort);
		this.firstTime = getPrefs().getBoolean("com.obvavia.scavhunt.first_time", true);
		Uri uri = Uri.parse(String.format(context.getString(R.string.scavenger_hunts_uri), context.getPackageName(), siteId));
		Cursor c = context.getContentResolver().query(uri, projection, null, null, sortBy);
		// One row gives multipleHunts false and that row's _id. Two or more rows give true, with
		// huntId left at 0. No rows keep both fields at their defaults, false and 0.
		if(c.moveToFirst()) {
			multipleHunts = c.getCount() > 1;
			if(c.getCount() == 1) {
				huntId = c.getInt(c.getColumnIndex("_id"));
			}
		}
		c.close();
	}
	
	/**
	 * Launches the scavenger hunt, picking the screen from the first-time and registration state
	 * @param context
	 */
	public void launch(Context context) {
		// The first-time check wins over registration. For example, with firstTime false, the user
		// registered and one hunt with id 7, this opens the home activity for hunt 7. With
		// firstTime false and the user neither registered nor deferred, it opens registration with
		// type 0.
		if(firstTime) {
			startInfoActivity(context);
		} else if(hasRegistered() || isRegisterLater()) {
			if(multipleHunts) {
				startGameSelector(context);
			} else {
				startHomeActivity(context,getHuntId());
			}
		} else {
			startRegisterActivity(context, 0, getHuntId());
		}
	}
	
	/**
	 * Starts the Scavenger Hunt Information activity
	 * @param context
	 */
	public void startInfoActivity(Context context){
		// No FLAG_ACTIVITY_NEW_TASK is set here or in startGameSelector, so unlike the other start
		// methods these two need an Activity context.
		String package_name = context.getPackageName();
		Intent intent = new Intent();
		intent.setClassName(package_name, package_name + ".scavengerhunt.ScavHuntInfoActivity");
		context.startActivity(intent);
	}
	
	/**
	 * Starts the Scavenger Hunt Home activity
	 * @param context
	 */
	public void startHomeActivity(Context context,int HuntId){
		String package_name = context.getPackageName();
		Intent intent = new Intent();
		intent.setClassName(package_name, package_name+".scavengerhunt.ScavHuntHomeActivity");
		// The hunt id extra uses the same key as in startRegisterActivity.
		intent.putExtra("com.obvavia.scavHuntId", HuntId);
		// FLAG_ACTIVITY_NEW_TASK allows starting from a context that is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	public void startGameSelector(Context context) {
		String package_name = context.getPackageName();
		Intent intent = new Intent();
		intent.setClassName(package_name, package_name + ".scavengerhunt.ScavHuntGameSelectorActivity");
		context.startActivity(intent);
	}
	
	/**
	 * Starts the Scavenger Hunt Register activity
	 * @param context
	 */
	public void startRegisterActivity(Context context, int registrationType, int huntId){
		String package_name = context.getPackageName();
		Intent scavRegisterIntent = new Intent();
		scavRegisterIntent.setClassName(package_name,package_name+".scavengerhunt.ScavHuntRegisterActivity");
		scavRegisterIntent.putExtra("com.seedlabs.pagetitle", "Register");
		scavRegisterIntent.putExtra("com.obvavia.scavhunt.registration_type", registrationType);
		scavRegisterIntent.putExtra("com.obvavia.scavHuntId", huntId);
		scavRegisterIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    context.startActivity(scavRegisterIntent);
	}
	
	/**
	 * Starts the Scavenger Hunt Detail activity
	 * @param context
	 */
	public void startDetailActivity(Context context, int questId, String adminCode, String pointUnit, String pointUnits, int position){
		String package_name = context.getPackageName();
		Intent detailIntent = new Intent();
		detailIntent.setClassName(package_name,package_name+".scavengerhunt.ScavHuntDetailActivity");
		detailIntent.putExtra("com.obvavia.scavenger.id", questId);
		detailIntent.putExtra("com.obvavia.scavenger.admincode", adminCode);
		// position is zero-based in the caller's list and is sent as a one-based string, so
		// position 0 becomes "1".
		detailIntent.putExtra("com.obvavia.scavenger.positionnum", String.valueOf(position + 1));
		detailIntent.putExtra("com.obvavia.scavenger.unit", pointUnit);
		detailIntent.putExtra("com.obvavia.scavenger.units", pointUnits);
		detailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    context.startActivity(detailIntent);
	}

	/**
	 * Submits a user's registration information and score to the configured form URL
	 * @param context
	 */
	public void submitRegistration(Activity context, int huntId, boolean notify, boolean closeOnDismiss) {
		// Without a network nothing is sent, and the user is told only when notify is true.
		if(DisplayUtils.isNetworkAvailable(context)) {
			String formURL = getPrefs().getString("ScavGDocURL", "https://spreadsheets.google.com/spreadsheet/formResponse?formkey=YOUR_FORM_KEY&amp;ifq");
			// A stored but empty URL also falls back to the default form URL.
			if(StringUtils.isEmpty(formURL)) {
				formURL = "https://spreadsheets.google.com/spreadsheet/formResponse?formkey=YOUR_FORM_KEY&amp;ifq";
			}
			String deviceId = DeviceInfo.getDeviceId(context);
			// The task arguments are positional. Reordering them changes which value is sent in
			// which slot. The score is sent as text.
			new SubmitScoreTask(context, notify, closeOnDismiss).execute(formURL,
					"key", getPrefs().getString("EventName", ""), deviceId, getScavengerName(), getScavengerEmail(), getScavengerPhone(), String.valueOf(getScavengerScore(huntId)));
		} else if(notify) {
			showMessage(context, "No connection", "No internet connection found", false);
		}
	}
	
	/**
	 * Holds the activity and both flags so the result callback, which runs after execute finishes,
	 * can show its dialog on that activity.
	 */
	class SubmitScoreTask extends BaseTask {
		private Activity activity;
		private boolean notify;
		private boolean closeOnDismiss;
		
		public SubmitScoreTask(Activity context, boolean notify, boolean closeOnDismiss) {
			super();
			this.activity = context;
			this.notify = notify;
			this.closeOnDismiss = closeOnDismiss;
		}
		
		protected void showResult(Integer responseCode) {
			// A message is shown only when notify is set; a missing or non-2xx code is a failure.
			if(notify) {
				// Integer division keeps the hundreds digit: 200 and 204 give 2 and count as
				// success, while 302 or 500 do not.
				if(responseCode != null && responseCode / 100 == 2) {
					showMessage(activity, "Score Submitted", "Your score has been submitted!", closeOnDismiss);
				} else {
					showMessage(activity, "Error", "Your score could not be submitted.", closeOnDismiss);
				}
			}
		}

		@Override
		protected void onPostExecute(Object result) {
			// The task's result is taken as the response code, and showResult treats a null result
			// as a failure.
			showResult((Integer)result);
		}
	}

	/**
	 * All three contact fields are written in one commit, and submitRegistration reads them back
	 * when building the submission.
	 */
	public void setScavengerInfo(String name, String email, String phoneNum) {
		Preferences.PreferencesEditor prefs = getPrefs().edit();
		prefs.putString("ScavengerName", name);
		prefs.putString("ScavengerEmail", email);
		prefs.putString("ScavengerPhone", phoneNum);
		prefs.commit();
	}
	
	/**
	 * Calls go through the shared instance from getInstance rather than this object. Users who
	 * have not registered get the registration screen with type 2 instead of a submission.
	 */
	public void submitOrRegister(Activity context, int huntId, boolean notify, boolean closeOnDismiss) {
		if(ScavengerHuntManager.getInstance(context).hasRegistered()) {
			ScavengerHuntManager.getInstance(context).submitRegistration(context, huntId, notify, closeOnDismiss);
		} else {
			ScavengerHuntManager.getInstance(context).startRegisterActivity(context, 2, huntId);
		}
	}
	
	public void showMessage(Activity context, String title, String message, boolean closeOnDismiss) {
		// The listener finds its dialog through the button tag set in showDialog and dismisses it,
		// then finishes the activity when closeOnDismiss is true.
		showDialog(context, title, message, closeOnDismiss, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((HeaderedContainer) v.getTag()).dismiss();
				if(closeOnDismiss) {
					context.finish();
				}
			}
		});
	}
	
	public void showDialog(Activity context, String title, String message, boolean closeOnDismiss, View.OnClickListener listener) {
		// Each call builds its own dialog, and the button's tag is what showMessage's listener
		// dismisses.
		HeaderedContainer dialog = new HeaderedContainer(context, title);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		// This anchors the dialog window to the bottom of the screen.
		params.gravity = Gravity.BOTTOM;
		window.setAttributes(params);
		dialog.setContainerBackground(Color.WHITE);
		CenteredContainer messageContainer = new CenteredContainer(context, dialog);
		LabelView label = new LabelView(context, messageContainer);
		label.setText(message);
		messageContainer.addView(label);
		CenteredContainer buttonContainer = new CenteredContainer(context, dialog, Alignment.Center);
		PressableButton button = new PressableButton(context, buttonContainer, Alignment.Center);
		button.setText("OK");
		button.setOnClickListener(listener);
		button.setTag(dialog);
		buttonContainer.addView(button);
		dialog.addContentView(messageContainer);
		dialog.addContentView(buttonContainer);
		dialog.show();
	}
	
	/**
	 * The registration and register-later flags both default to false, which sends launch to
	 * registration until one of them is set.
	 */
	public void setRegistered(boolean hasRegistered) {
	    Preferences.PreferencesEditor prefs = getPrefs().edit();
	    prefs.putBoolean("com.obvavia.scavhunt.has_registered", hasRegistered).commit();
	}
	public boolean hasRegistered() {
		return getPrefs().getBoolean("com.obvavia.scavhunt.has_registered", false);
	}
	public void setRegisterLater(boolean registerLater) {
		Preferences.PreferencesEditor prefs = getPrefs().edit();
	    prefs.putBoolean("com.obvavia.scavhunt.register_later", registerLater).commit();
	}
	public boolean isRegisterLater() {
		return getPrefs().getBoolean("com.obvavia.scavhunt.register_later", false);
	}
	/**
	 * Scores are stored per hunt under "ScavengerScore_" plus the id and default to 0, so hunt 3
	 * uses ScavengerScore_3.
	 */
	public int getScavengerScore(int huntId) {
		return getPrefs().getInt("ScavengerScore_" + huntId, 0);
	}
	/**
	 * The stored value is read and then written back: with a stored 10 and pointValue 5, the new
	 * total is 15.
	 */
	public void addScavengerScore(int huntId, int pointValue) {
		Preferences.PreferencesEditor prefs = getPrefs().edit();
		// Adds to the stored total, and a negative pointValue lowers it.
		int score = getScavengerScore(huntId);
		prefs.putInt("ScavengerScore_" + huntId, score + pointValue).commit();
	}
	/**
	 * Each contact getter returns an empty string until setScavengerInfo has stored a value.
	 */
	public String getScavengerName() {
		return getPrefs().getString("ScavengerName", "");
	}
	public String getScavengerEmail() {
		return getPrefs().getString("ScavengerEmail", "");
	}
	public String getScavengerPhone() {
		return getPrefs().getString("ScavengerPhone", "");
	}
	
	public boolean isMultipleHunts() {
		return multipleHunts;
	}
	
	/**
	 * The value is set only when exactly one hunt was found; otherwise it is 0.
	 */
	public int getHuntId() {
		return huntId;
	}
	
	protected void setPrefs(Preferences preferences) {
		this.preferences = preferences;
	}
	
	protected Preferences getPrefs() {
		return this.preferences;
	}
}
