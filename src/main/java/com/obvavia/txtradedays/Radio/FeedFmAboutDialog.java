/*
 * Builds the player's about dialog. The constructor stores preferences and context, then
 * buildContent fills the HeaderedContainer with a white background, a logo image and a description
 * label. The label's color is read from preferences.
 */
package com.obvavia.txtradedays.Radio;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;

import com.obvavia.txtradedays.R;
import com.obvavia.txtradedays.ctcontrols.containers.HeaderedContainer;
import com.obvavia.txtradedays.ctcontrols.widgets.DialogImageView;
import com.obvavia.txtradedays.ctcontrols.widgets.LabelView;
import com.obvavia.txtradedays.enums.ContentType;
import com.obvavia.txtradedays.util.ColorUtils;
import com.obvavia.txtradedays.util.Preferences;

public class FeedFmAboutDialog extends HeaderedContainer {
	
	/*
	 * This dialog contains information about the FeedFM Player.
	 */
	
	DialogImageView logo;
	LabelView description;
	Preferences preferences;
	Context context;
	
	public FeedFmAboutDialog(Context context, ContentType type, Preferences preferences, String title, String name){
		super(context, name);
		this.preferences = preferences;
		this.context = context;
		buildContent();	
	}
	
	

	/**
	 * The constructor calls this only after preferences and context are assigned, because both are
	 * read here.
	 */
	public void buildContent(){
		
		setContainerBackground(Color.WHITE);		
		logo = new DialogImageView(context, getContainer(), "feedfm_logo.png", true);
		addContentView(logo);
        
		description = new LabelView(context, getContainer());
        description.setText(R.string.about_feed);
        description.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        // The TextColor preference is parsed by ColorUtils. The default string applies only when
        // the key is missing.
        description.setTextColor(ColorUtils.parseColor(preferences.getString("TextColor", "FFFF49E6")));
        addContentView(description);
	}		
}
