/*
 * Builds the shared header each time the view is created. onCreateView inflates the dialog layout,
 * sets the title text and colour, and puts the skin's header image behind it when that file is on
 * disk. The context, settings and skin directory come in through the constructor, so subclasses
 * can use context and settings while they fill the body.
 */
package com.obvavia.txtradedays.controllers;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvavia.txtradedays.R;
import com.obvavia.txtradedays.enums.ContentType;
import com.obvavia.txtradedays.util.ColorUtils;
import com.obvavia.txtradedays.util.Preferences;

import java.io.File;

/**
 * A dialog fragment with a header carrying its title (in the TitleColor setting, on the skin's
 * back_title.png when the skin has one) above a body (R.id.body, a RelativeLayout) that subclasses
 * fill in onCreateView after calling this one.
 */
public class BaseFragment extends DialogFragment
{
	protected Context context;
	protected Preferences settings;
	private String skinDirectory;
	private String title;

	public BaseFragment(Context context, ContentType contentType, Preferences settings, String skinDirectory, String title)
	{
		this.context = context;
		this.settings = settings;
		this.skinDirectory = skinDirectory;
		this.title = title;
		// STYLE_NO_TITLE removes the dialog's own title, leaving the layout's header as the only
		// one.
		setStyle(STYLE_NO_TITLE, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedState)
	{
		View root = inflater.inflate(R.layout.dialog_fragment, parent, false);
		TextView titleView = (TextView) root.findViewById(R.id.header_title);
		titleView.setText(title);
		titleView.setTextColor(ColorUtils.parseColor(settings.getString("TitleColor", "FF40FF00")));
		// Without the file, the header keeps the layout's own background.
		File header = new File(skinDirectory, "back_title.png");
		if (header.exists())
			root.findViewById(R.id.header).setBackgroundDrawable(new BitmapDrawable(context.getResources(), header.getPath()));
		return root;
	}
}
