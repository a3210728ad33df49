/*
 * Both public constructors funnel into the private one, which sets the image path format, drops
 * the window title, inflates the chosen layout and colours the header title. The screen variant
 * builds the path format from the skin directory and attaches the dismiss listener; the other
 * takes the format as given. setKeyboardVisible and setContentWidth adjust the window afterwards.
 */
package com.obvavia.txtradedays.controllers;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.obvavia.txtradedays.R;
import com.obvavia.txtradedays.enums.ContentType;
import com.obvavia.txtradedays.util.ColorUtils;
import com.obvavia.txtradedays.util.FileUtils;
import com.obvavia.txtradedays.util.Preferences;

/**
 * A dialog with a header carrying its title (in the TitleColor setting) above a body (R.id.body)
 * that subclasses fill. Opened by a screen it reports its dismissal to that screen's dialog
 * listener and has a scrolling body; opened with a content type and an image path format it has a
 * plain body.
 */
public class BaseDialog extends Dialog
{
	/** Format whose %1$s takes a skin file name. */
	protected String imagePathFormat;

	public BaseDialog(Context context, Preferences settings, DialogInterface.OnDismissListener dialogListener, String title)
	{
		// Built the same way as BaseFragmentActivity.getImagePathFormat, so a screen and its
		// dialogs resolve skin files alike.
		this(context, settings, FileUtils.getSkinDirectory(context).getPath() + "/%1$s", title, R.layout.headered_dialog);
		setOnDismissListener(dialogListener);
	}

	public BaseDialog(Context context, ContentType contentType, Preferences settings, String imagePathFormat, String title)
	{
		this(context, settings, imagePathFormat, title, R.layout.base_dialog);
	}

	private BaseDialog(Context context, Preferences settings, String imagePathFormat, String title, int layoutId)
	{
		super(context);
		this.imagePathFormat = imagePathFormat;
		// The layout's header replaces the window's own title.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The title feature must be requested before setContentView, which is why it comes first
		// here.
		setContentView(layoutId);
		TextView titleView = (TextView) findViewById(R.id.header_title);
		titleView.setText(title);
		// When TitleColor is unset, the default string is parsed instead.
		titleView.setTextColor(ColorUtils.parseColor(settings.getString("TitleColor", "FF40FF00")));
	}

	/** Whether the soft keyboard comes up with the dialog. */
	public void setKeyboardVisible(boolean visible)
	{
		getWindow().setSoftInputMode(visible ? WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
				: WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	/** Width of the dialog window, in pixels or a ViewGroup.LayoutParams constant. */
	public void setContentWidth(int width)
	{
		// The height always wraps the content and only the width changes, e.g. MATCH_PARENT spans
		// the window's available width.
		getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
	}
}
