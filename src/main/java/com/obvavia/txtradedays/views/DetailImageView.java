/*
 * Shows a detail's image through DialogImageView: imageName goes to the superclass with centred
 * alignment, then setDialogManager receives true and the fragment manager the tap-to-enlarge
 * dialog is shown with.
 */
package com.obvavia.txtradedays.views;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.obvavia.txtradedays.ctcontrols.widgets.DialogImageView;
import com.obvavia.txtradedays.enums.Alignment;
import com.obvavia.txtradedays.util.Preferences;

/**
 * The image of a detail: a cloud image (a name in the CloudDirectory, or an http:// URL) filling
 * the width; a tap shows it full screen.
 */
public class DetailImageView extends DialogImageView
{
	public DetailImageView(Context context, Preferences settings, FragmentManager fragmentManager, String skinName, String imageName)
	{
		super(context, null, imageName, false, Alignment.Center);
		setDialogManager(true, fragmentManager);
	}
}
