/*
 * Builds the scavenger hunt intro screen: the logo, intro text from settings, a fixed list of
 * Prizes, Rules and Privacy Policy links, a box showing the registered name, email and phone, and
 * a start button. onActivityCreated reads the stored first-time flag once and builds every view;
 * onStop writes the flag as false, so later visits label the button "Change registration info".
 * onResume repeats the registration check and refreshes the name and contact text, so edits made
 * on the registration screen appear on return. onClick chooses registration type 0 or 1 from the
 * first-time flag and the manager's registered and register-later states.
 */
package com.obvavia.txtradedays.scavengerhunt;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.obvavia.txtradedays.R;
import com.obvavia.txtradedays.ctcontrols.containers.BaseContainerLayout;
import com.obvavia.txtradedays.ctcontrols.containers.BorderedContainer;
import com.obvavia.txtradedays.ctcontrols.containers.CenteredContainer;
import com.obvavia.txtradedays.ctcontrols.widgets.DialogImageView;
import com.obvavia.txtradedays.ctcontrols.widgets.LabelView;
import com.obvavia.txtradedays.ctcontrols.widgets.LinksContainer;
import com.obvavia.txtradedays.ctcontrols.widgets.PressableButton;
import com.obvavia.txtradedays.enums.Alignment;
import com.obvavia.txtradedays.fragments.BaseFragment;
import com.obvavia.txtradedays.util.StringUtils;

public class ScavHuntInfoFragment extends BaseFragment implements View.OnClickListener {
	private LabelView introText;
	private LinksContainer prizesList;
	private LabelView nameLabel;
	private LabelView registeredLabel;
	private LabelView emailLabel;
	private BaseContainerLayout mainContainer;
	private CenteredContainer introContainer;
	private CenteredContainer prizesContainer;
	private CenteredContainer actionContainer;
	private BorderedContainer infoContainer;
	private PressableButton startButton;
	private Context context;
	/**
	 * Captured once in onActivityCreated; onStop changes only the stored setting, so this field
	 * keeps its value until the view is built again.
	 */
	private boolean firstTime;
	private DialogImageView logoControl;

	public ScavHuntInfoFragment() {
	}
	public ScavHuntInfoFragment(Context ctx) {
		context=ctx;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setLayoutId(R.layout.scavenger_info);
		RelativeLayout rootView=(RelativeLayout)inflater.inflate(getLayoutId(), container, false);	
		setRootLayout(rootView);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		context=getActivity();
		// The default of true makes a missing setting count as a first visit.
		firstTime=getSettings().getBoolean("com.obvavia.scavhunt.first_time", true);
		mainContainer=new BaseContainerLayout(context);
		// The scroll view is looked up through the activity, so the inflated layout must already
		// be attached when this runs; a ScrollView hosts one direct child, so mainContainer holds
		// all content.
		ScrollView scrollView=(ScrollView)getActivity().findViewById(R.id.scavenger_info_scrollview);
		scrollView.addView(mainContainer);
		//Header
		logoControl=new DialogImageView(context,mainContainer,"scavenger_logo.png",true,Alignment.Edge);
		mainContainer.addView(logoControl);

		//Scavenger Intro & Prizes
		introContainer=new CenteredContainer(context,mainContainer);
		introText=new LabelView(context,introContainer);
		// Falls back to a welcome line built from the app name when ScavIntroText is not set.
		introText.setText(getSettings().getString("ScavIntroText", "Welcome to "+getString(R.string.app_name)+" Scavenger Hunt!"));
		// Color.parseColor throws IllegalArgumentException if the stored color string cannot be
		// parsed.
		introText.setTextColor(Color.parseColor(getSettings().getString("DetailTitleTextColor", "#000000")));
		introContainer.addView(introText);
		mainContainer.addView(introContainer);
		//Prizes stuff
		MatrixCursor staticLinks=new MatrixCursor(new String[] {"_id","Name","URL"});
		staticLinks.addRow(new Object[] {1,"Prizes",getSettings().getString("ScavPrizesURL", "")});
		staticLinks.addRow(new Object[] {2,"Rules",getSettings().getString("ScavRulesURL", "")});
		staticLinks.addRow(new Object[] {3,"Privacy Policy",getSettings().getString("ScavPrivacyURL", "")});
		MergeCursor allLinks=new MergeCursor(new Cursor[] {staticLinks});
		prizesContainer=new CenteredContainer(context,mainContainer);
		prizesList=new LinksContainer(context,getImagePathFormat(),prizesContainer,allLinks);
		prizesContainer.addView(prizesList);
		mainContainer.addView(prizesContainer);
		//Hunt Information
		infoContainer=new BorderedContainer(context,mainContainer);
		
		registeredLabel=new LabelView(context,infoContainer);
		registeredLabel.setText("Registered as");
		registeredLabel.setTextColor(Color.parseColor(getSettings().getString("DetailTextColor", "#999999")));
		nameLabel=new LabelView(context,infoContainer);
		nameLabel.setText(ScavengerHuntManager.getInstance(getActivity()).getScavengerName());
		nameLabel.setTextSize(20f);
		nameLabel.setTypeface(Typeface.DEFAULT_BOLD);
		nameLabel.setTextColor(Color.parseColor(getSettings().getString("DetailTextColor", "#999999")));
		emailLabel=new LabelView(context,infoContainer);
		emailLabel.setTextColor(Color.parseColor(getSettings().getString("DetailTextColor", "#999999")));
		// Called before the labels are added to their container; it needs only emailLabel to be
		// non-null.
		updateInfoText();
		
		infoContainer.addView(registeredLabel);
		infoContainer.addView(nameLabel);
		infoContainer.addView(emailLabel);
		mainContainer.addView(infoContainer);
		
		String buttonText="Change registration info";
		// The info box is shown only once the user has registered; onResume repeats this check.
		if(ScavengerHuntManager.getInstance(getActivity()).hasRegistered()){
			infoContainer.setVisibility(View.VISIBLE);
		}else{
			infoContainer.setVisibility(View.GONE);
		}

			//Action - Start
			actionContainer=new CenteredContainer(context,mainContainer);
			startButton=new PressableButton(context,actionContainer);
			startButton.setOnClickListener(this);
			// Reads "Start" only while the first-time flag read at creation is still true.
			startButton.setText(firstTime?"Start":buttonText);
			actionContainer.addView(startButton);
			mainContainer.addView(actionContainer);
	}
	/* (non-Javadoc)
	 * @see com.obvavia.txtradedays.fragments.BaseFragment#onStop()
	 */
	@Override
	public void onStop() {
		super.onStop();
		// commit writes synchronously, so from the first stop on, every newly built view of this
		// fragment starts with firstTime false.
		getSettings().edit().putBoolean("com.obvavia.scavhunt.first_time",false).commit();
	}
	/* (non-Javadoc)
	 * @see com.obvavia.txtradedays.fragments.BaseFragment#onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();
		// onResume runs after onActivityCreated, so infoContainer and nameLabel already exist
		// here.
		if ( ScavengerHuntManager.getInstance(getActivity()).hasRegistered()){
			infoContainer.setVisibility(View.VISIBLE);
		}else{
			infoContainer.setVisibility(View.GONE);
		}
		nameLabel.setText(ScavengerHuntManager.getInstance(getActivity()).getScavengerName());
		updateInfoText();
	}
	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		
		// Type 0 is used on a first visit, or when the user has neither registered nor chosen
		// Later, and the hosting activity then finishes; otherwise type 1 opens and this screen
		// stays. For example, with firstTime false and hasRegistered true, the else branch runs.
		if(firstTime || (!ScavengerHuntManager.getInstance(getActivity()).hasRegistered() && !ScavengerHuntManager.getInstance(getActivity()).isRegisterLater())){
			ScavengerHuntManager.getInstance(getActivity()).startRegisterActivity(getActivity(), 0, ScavengerHuntManager.getInstance(getActivity()).getHuntId());
			getActivity().finish();
		}else{
			ScavengerHuntManager.getInstance(getActivity()).startRegisterActivity(getActivity(), 1, ScavengerHuntManager.getInstance(getActivity()).getHuntId());
		}
	}
		
	/**
	 * Puts the email on the first line and, only if the phone is not empty, the phone on a second
	 * line.
	 */
	private void updateInfoText(){
			// Guards calls that happen before the label is created.
			if(emailLabel!=null){
				StringBuilder emailText=new StringBuilder();
				emailText.append(ScavengerHuntManager.getInstance(getActivity()).getScavengerEmail());
				if(!StringUtils.isEmpty(ScavengerHuntManager.getInstance(getActivity()).getScavengerPhone())){
					emailText.append("\n");
					emailText.append(ScavengerHuntManager.getInstance(getActivity()).getScavengerPhone());
				}
				emailLabel.setText(emailText.toString());
			}
	}

}
