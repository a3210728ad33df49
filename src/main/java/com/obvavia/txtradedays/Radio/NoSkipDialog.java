/*
 * Shows a dialog with the no-skip message and an OK button that closes it. The constructor stores
 * preferences and context before buildContent, because that method reads both. buildContent adds
 * two CenteredContainers in order, the message first and the button second, so the text appears
 * above the button.
 */
package com.obvavia.txtradedays.Radio;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import com.obvavia.txtradedays.R;
import com.obvavia.txtradedays.ctcontrols.containers.CenteredContainer;
import com.obvavia.txtradedays.ctcontrols.containers.HeaderedContainer;
import com.obvavia.txtradedays.ctcontrols.widgets.LabelView;
import com.obvavia.txtradedays.ctcontrols.widgets.PressableButton;
import com.obvavia.txtradedays.enums.ContentType;
import com.obvavia.txtradedays.util.ColorUtils;
import com.obvavia.txtradedays.util.Preferences;

public class NoSkipDialog extends HeaderedContainer {
	

	/*
	 * This dialog displays the no skip text.
	 */
	LabelView noSkipText;
	Context context;
	PressableButton okButton;
	Preferences preferences;
	
	public NoSkipDialog(Context context, ContentType type, Preferences preferences, String title, String name){
		super(context, name);
		this.preferences = preferences;
		this.context = context;
		buildContent();	
	}
	
	public void buildContent(){
		
		setContainerBackground(Color.WHITE);		

        
		// The label and the button each sit in their own CenteredContainer, so each one is
		// centered on its own row.
		CenteredContainer textContainer = new CenteredContainer(context, getContainer());
		addContentView(textContainer);
        
        noSkipText = new LabelView(context, getContainer());
        noSkipText.setText(R.string.no_skip);
        noSkipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        // The color comes from the TextColor preference, with the given default string when the
        // key is missing.
        noSkipText.setTextColor(ColorUtils.parseColor(preferences.getString("TextColor", "FFFF49E6")));
        textContainer.addView(noSkipText);
        
        CenteredContainer centerContainer = new CenteredContainer(context, getContainer());
        addContentView(centerContainer);
        
        okButton = new PressableButton (context, getContainer());
        okButton.setText("OK");
        okButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        //TODO: Pull this onclick code into controller
        okButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				
				// dismiss closes this dialog; the button takes no other action.
				dismiss();
			}
        	
        });
        centerContainer.addView(okButton);
		
	}
}
