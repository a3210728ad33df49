/*
 * Shows the registration form: name, email and optional phone, pre-filled from
 * ScavengerHuntManager, along with a privacy link, a Register button and, except for type 1, a
 * Later button. The launching intent supplies the registration type (default 0) and the hunt id
 * (default -1). Register requires the name and email fields to validate, marks the user as
 * registered, saves the entered text and submits; type 0 then leaves to the game selector or the
 * hunt home, type 1 just finishes, and type 2 submits with the hunt closed and a popup. Later
 * records the choice to register later and leaves (type 0) or finishes (type 2). Lifecycle
 * callbacks report to LifecycleTracker, and onDestroy releases drawables.
 */
package com.obvavia.txtradedays.scavengerhunt;

import android.content.res.Resources;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;

import com.actionbarsherlock.view.MenuItem;
import com.obvavia.tracking.LifecycleTracker;
import com.obvavia.txtradedays.R;
import com.obvavia.txtradedays.activities.BaseFragmentActivity;
import com.obvavia.txtradedays.ctcontrols.containers.BaseContainerLayout;
import com.obvavia.txtradedays.ctcontrols.containers.BorderedContainer;
import com.obvavia.txtradedays.ctcontrols.containers.CenteredContainer;
import com.obvavia.txtradedays.ctcontrols.containers.SpacedHorizontalContainer;
import com.obvavia.txtradedays.ctcontrols.widgets.FormField;
import com.obvavia.txtradedays.ctcontrols.widgets.LabelView;
import com.obvavia.txtradedays.ctcontrols.widgets.LinksContainer;
import com.obvavia.txtradedays.ctcontrols.widgets.PressableButton;
import com.obvavia.txtradedays.enums.Alignment;
import com.obvavia.txtradedays.util.ColorUtils;
import com.obvavia.txtradedays.util.DisplayUtils;

public class ScavHuntRegisterActivity extends BaseFragmentActivity {
	private FormField nameInput;
	private FormField emailInput;
	private FormField phoneInput;
	private final String introText="To submit your scores, please fill out the information below.";
	/**
	 * Handled values are 0, 1 and 2, as the click handlers show; any other value makes Register
	 * save the information without submitting.
	 */
	private int registrationType;
	private int huntId;
	/**
	 * Set in onCreate from the manager; it decides where leaveRegistration goes.
	 */
	private boolean multipleHunts=false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		LifecycleTracker.trackCreate(this);
		Resources res = getResources();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ct_container_test);
		// getExtras is dereferenced directly, so the launching intent must carry at least one
		// extra.
		Bundle extras = getIntent().getExtras();
		registrationType = extras.getInt("com.obvavia.scavhunt.registration_type", 0);
		huntId = extras.getInt("com.obvavia.scavHuntId", -1);
		multipleHunts = ScavengerHuntManager.getInstance(this).isMultipleHunts();
		// The background image path is built by putting the file name into the image path format.
		getSupportActionBar().setBackgroundDrawable(new BitmapDrawable(res, String.format(getImagePathFormat(), "back_title.png")));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitleTextColor(ColorUtils.parseColor(getSettings().getString("TitleColor", "FF40FF00")));
		RelativeLayout rootLayout;
		rootLayout = (RelativeLayout)findViewById(R.id.ct_container_test_layout_root);
		rootLayout.setBackgroundDrawable(new BitmapDrawable(res, String.format(getImagePathFormat(), "back_detail.png")));
		setRootLayout(rootLayout);
		//Create the container
		BaseContainerLayout mainContainer=new BaseContainerLayout(this);
		mainContainer.setGravity(Gravity.CENTER);
		rootLayout.addView(mainContainer);
		CenteredContainer introContainer=new CenteredContainer(this, mainContainer);
		mainContainer.addView(introContainer);
		LabelView intro=new LabelView(this,introContainer);
		intro.setText(introText);
		intro.setTextColor(ColorUtils.parseColor(getSettings().getString("DetailTitleTextColor", "#ffffffff")));
		introContainer.addView(intro);
		BorderedContainer infoContainer=new BorderedContainer(this,mainContainer);
		infoContainer.setBottomPadding(0);
		infoContainer.setTopPadding(10);
		infoContainer.applyInsets();
		mainContainer.addView(infoContainer);
		// Each field sits in its own edge-aligned container with a 10 bottom margin; applyInsets
		// runs after the margins are set.
		CenteredContainer nameContainer=new CenteredContainer(this,infoContainer,Alignment.Edge);
		nameContainer.setBottomMargin(10);
		nameContainer.setTopMargin(0);
		nameContainer.applyInsets();
		infoContainer.addView(nameContainer);
		nameInput=new FormField(this,infoContainer,true,"Name");
		nameInput.getInput().setText(ScavengerHuntManager.getInstance(this).getScavengerName());
		nameInput.getInput().setInputType(InputType.TYPE_CLASS_TEXT);
		nameContainer.addView(nameInput);
		CenteredContainer emailContainer=new CenteredContainer(this,infoContainer,Alignment.Edge);
		emailContainer.setBottomMargin(10);
		emailContainer.setTopMargin(0);
		emailContainer.applyInsets();
		infoContainer.addView(emailContainer);
		emailInput=new FormField(this,infoContainer,true,"Email");
		emailInput.getInput().setText(ScavengerHuntManager.getInstance(this).getScavengerEmail());
		emailInput.getInput().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		emailContainer.addView(emailInput);
		CenteredContainer phoneContainer=new CenteredContainer(this,infoContainer,Alignment.Edge);
		phoneContainer.setBottomMargin(10);
		phoneContainer.setTopMargin(0);
		phoneContainer.applyInsets();
		infoContainer.addView(phoneContainer);
		// The third argument is false only for the phone field, whose label marks it optional.
		phoneInput=new FormField(this,infoContainer,false,"Phone (optional)");
		phoneInput.getInput().setText(ScavengerHuntManager.getInstance(this).getScavengerPhone());
		phoneInput.getInput().setInputType(InputType.TYPE_CLASS_PHONE);
		// The Done action goes on the last field of the form.
		phoneInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
		phoneContainer.addView(phoneInput);
		CenteredContainer linksContainer=new CenteredContainer(this,mainContainer);
		linksContainer.setTopMargin(10);
		mainContainer.addView(linksContainer);
		MatrixCursor staticLinks=new MatrixCursor(new String[] {"_id","Name","Url"});
		staticLinks.addRow(new Object[] {0,"Privacy Policy",getSettings().getString("ScavPrivacyPolicyURL", "http://policies.example/privacy.html")});
		LinksContainer privacyLink=new LinksContainer(this,getImagePathFormat(),linksContainer,staticLinks);
		linksContainer.addView(privacyLink);
		SpacedHorizontalContainer buttonLayout=new SpacedHorizontalContainer(this,mainContainer);
		mainContainer.addView(buttonLayout);
		PressableButton registerButton=new PressableButton(this,buttonLayout,1);
		registerButton.setText("Register");
		buttonLayout.addView(registerButton);
		registerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean goodForm=true;
				// Using &= instead of && means both collectValues calls always run, so both fields
				// are checked even when the name fails; a null result marks a field as invalid.
				goodForm&=nameInput.collectValues()==null?false:true;
				goodForm&=emailInput.collectValues()==null?false:true;
				if(goodForm) {
					// The registered flags and the saved text are stored before any submission, so
					// they persist whichever type branch follows.
					ScavengerHuntManager.getInstance(ScavHuntRegisterActivity.this).setRegistered(true);
					ScavengerHuntManager.getInstance(ScavHuntRegisterActivity.this).setRegisterLater(false);
					saveRegistrationInfo();
					//careful, this is looking at what we were trying to submit when we got here, instead of what the user KNOWS
					//about the hunt (checked in, checked out, etc)
					if(registrationType==0){
						submitRegistration(false,false);//just register them!
						leaveRegistration();
					}else if(registrationType==2){
						submitRegistration(true,true);//checked out, submit scores and register!
					}else if(registrationType==1){
						submitRegistration(false,false);//just register them!
						finish();
					}
				}
			}
		});
		// Type 1 shows only Register; Later is added for types 0 and 2.
		if(registrationType!=1){
			PressableButton laterButton=new PressableButton(this,buttonLayout,1);
			laterButton.setText("Later");
			buttonLayout.addView(laterButton);
			laterButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//see above comment
					ScavengerHuntManager.getInstance(ScavHuntRegisterActivity.this).setRegisterLater(true);
					if(registrationType==0){
						leaveRegistration();
					}else if(registrationType==2){
						finish();//leave without submitting
					}
				}
			});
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

	@Override
	protected void onDestroy() {
		// Drawables are unbound and the root reference cleared before super.onDestroy runs.
		DisplayUtils.unbindDrawables(getRootLayout());
		setRootLayout(null);
		super.onDestroy();
		SQLiteDatabase.releaseMemory();
		LifecycleTracker.trackDestroy(this);
	}

	@Override
	protected boolean showsActionBar() {
		return true;
	}
	@Override
	protected boolean showsMenu() {
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The action bar's up button closes this screen without saving.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * With more than one hunt the game selector opens, otherwise hunt home does. Either way this
	 * activity then finishes.
	 */
	private void leaveRegistration(){
		// Both paths start their activity through the manager; the single-hunt path uses the
		// manager's hunt id, not the one from the intent extras.
		if(multipleHunts){
			ScavengerHuntManager.getInstance(this).startGameSelector(this);
		}else{
			ScavengerHuntManager.getInstance(this).startHomeActivity(this,ScavengerHuntManager.getInstance(this).getHuntId());
		}

		finish();
	}

	/**
	 * Passes the hunt id from the intent, or -1 if none was given, to the manager's submission.
	 */
	public void submitRegistration(boolean alsoCloseHunt,boolean showPopup){
		ScavengerHuntManager.getInstance(this).submitRegistration(this,huntId, alsoCloseHunt, showPopup);
	}

	public void saveRegistrationInfo(){
		// Saves the raw text of all three fields; the phone may be an empty string.
		ScavengerHuntManager.getInstance(this).setScavengerInfo(nameInput.getInput().getText().toString(),emailInput.getInput().getText().toString(),phoneInput.getInput().getText().toString());
	}
}
