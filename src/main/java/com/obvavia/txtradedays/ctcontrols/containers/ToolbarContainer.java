/*
 * Toolbar strip placed at the bottom of a RelativeLayout parent. Its height follows its skin
 * background image, and its children sit with no top or bottom margin. It keeps its skin
 * Preferences in its own field through overridden settings accessors, so the base constructor's
 * setSettings call also lands there.
 */
package com.obvavia.txtradedays.ctcontrols.containers;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obvavia.txtradedays.R;
import com.obvavia.txtradedays.util.DisplayUtils;
import com.obvavia.txtradedays.util.FileUtils;
import com.obvavia.txtradedays.util.Preferences;

public class ToolbarContainer extends BaseContainerLayout
{		
	private Preferences settings;
	private String skinName;
	private String skinPathFormat;
		
	public ToolbarContainer(Context context)
	{
		super(context, null);
		this.setId(R.id.ct_container_toolbar);
		this.setOrientation(VERTICAL);
		
		skinName = Preferences.getSkinName(context);
						
		this.setSettings(Preferences.getInstance(context, skinName));
				
		this.setGravity(Gravity.CENTER_VERTICAL);		
		
		// RelativeLayout params replace the base ones, so ALIGN_PARENT_BOTTOM applies only inside
		// a RelativeLayout parent.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);		
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		this.setLayoutParams(lp);
		
		this.setBottomPadding(0);
		this.setXMarginForChildren(15);		
		this.setTopMargin(0);
				
		skinPathFormat = FileUtils.getDirectory(context, "skins", false, true).getPath() + "/" + Preferences.getSkinName(context) + "/%1$s";
		
		this.setBackgroundDrawable(FileUtils.loadDrawable(context, "back_toolbar.png"));
		
		applyInsets();
	}
	
	@Override
	protected void setSettings(Preferences prefs)
	{
		this.settings = prefs;
	}
	
	@Override
	protected Preferences getSettings()
	{
		return settings;
	}
	
	/**
	 * The child must already carry MarginLayoutParams, or the cast throws; its vertical margins
	 * are cleared before it joins the toolbar.
	 */
	@Override
	public void addView(View view)
	{
		((MarginLayoutParams)view.getLayoutParams()).topMargin = 0;
		((MarginLayoutParams)view.getLayoutParams()).bottomMargin = 0;
		super.addView(view);
	}
	
	// The toolbar takes the height of its background image
	@Override
	public void setBackgroundDrawable(Drawable background) 
	{
		super.setBackgroundDrawable(background);
		ViewGroup.LayoutParams lp = this.getLayoutParams();
		// This relies on layout params already being set, as the constructor does before calling
		// here.
		lp.height = DisplayUtils.getDrawableSize(background).height();
		this.setLayoutParams(lp);
	}
}
