/*
 * Displays a single image in a full-screen dialog. The constructor stores the image's name and
 * source and picks a black, title-less full-screen theme. onCreateView centers one DialogImageView
 * on a black layout whose click listener closes the dialog. The Context passed to the constructor,
 * not the fragment's own, builds every view.
 */
package com.obvavia.txtradedays.fragments.dialogs;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obvavia.txtradedays.ctcontrols.widgets.DialogImageView;
import com.obvavia.txtradedays.enums.Alignment;
import com.obvavia.txtradedays.util.Preferences;

/**
 * Shows one image full screen on black, loaded the way DialogImageView loads it (skin file or
 * cloud image). A tap anywhere closes it.
 */
public class ImageDialogFragment extends DialogFragment {

	private Context context;
	private String imageName;
	private boolean fromResources;

	public ImageDialogFragment(Context context, Preferences settings,
			String imageName, boolean fromResources) {
		this.context = context;
		this.imageName = imageName;
		this.fromResources = fromResources;
		// STYLE_NO_TITLE drops the dialog title, and the fullscreen theme lets the black layout
		// cover the whole screen.
		setStyle(STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LinearLayout layout = new LinearLayout(context);
		// MATCH_PARENT on both axes makes the black area, and so the tap target, fill the whole
		// dialog.
		layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		layout.setGravity(Gravity.CENTER);
		layout.setBackgroundColor(Color.BLACK);
		// Center alignment needs no margin host; the image fills the width at its aspect ratio.
		layout.addView(new DialogImageView(context, null, imageName, fromResources,
				Alignment.Center));
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		return layout;
	}
}
