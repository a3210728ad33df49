/*
 * Dialog that shows a titled header over a white BaseContainerLayout placed inside the dialog's
 * body ScrollView. It acts as a MarginProvider and FormValueProvider through that inner container.
 * Content added with addContentView goes into the inner container, and collectValues reads only
 * that container's direct children.
 */
package com.obvavia.txtradedays.ctcontrols.containers;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obvavia.txtradedays.R;
import com.obvavia.txtradedays.activities.BaseFragmentActivity;
import com.obvavia.txtradedays.activities.interfaces.FormValueProvider;
import com.obvavia.txtradedays.activities.interfaces.MarginProvider;
import com.obvavia.txtradedays.controllers.BaseDialog;
import com.obvavia.txtradedays.util.Preferences;

import java.util.HashMap;

public class HeaderedContainer extends BaseDialog implements MarginProvider, FormValueProvider
{
	RelativeLayout		headerView;
	TextView			titleView;
	BaseContainerLayout	container;

	public HeaderedContainer(Context context, String title)
	{
		// The context must be a BaseFragmentActivity, or the cast throws ClassCastException before
		// the dialog is built.
		super(context, Preferences.getInstance(context), ((BaseFragmentActivity) context).getDialogListener(), title);

		this.initViews(context, true);
	}

	private void initViews(Context context, boolean keyboardVisible)
	{
		// Views with ids header_title, header and body must be findable once the super constructor
		// returns, since setTitle and the ScrollView cast rely on them; body must be a ScrollView.
		container = new BaseContainerLayout(context);
		container.setBackgroundColor(Color.WHITE);

		titleView = (TextView) findViewById(R.id.header_title);
		headerView = (RelativeLayout) findViewById(R.id.header);

		((ScrollView) findViewById(R.id.body)).addView(container);
		this.setKeyboardVisible(keyboardVisible);
	}

	public void setTitle(String title)
	{
		titleView.setText(title);
	}

	public void setContainerBackground(int color)
	{
		container.setBackgroundColor(color);
	}

	public void addContentView(View view)
	{
		container.addView(view);
	}

	@Override
	public int getXMarginForChildren()
	{
		return container.getXMarginForChildren();
	}

	// Merges the values of all child providers; returns null if any child reports missing values
	@Override
	public HashMap<String, Object> collectValues()
	{
		HashMap<String, Object> values = new HashMap<String, Object>();
		boolean isIncomplete = false;
		for (int i = 0; i < this.container.getChildCount(); i++)
			if (container.getChildAt(i) instanceof FormValueProvider)
			{
				// Later children overwrite duplicate keys, and the loop still asks every child
				// after one has reported missing values.
				HashMap<String, Object> hash = ((FormValueProvider) container.getChildAt(i)).collectValues();
				if (hash != null)
					values.putAll(hash);
				else
					isIncomplete = true;
			}

		if (isIncomplete)
			values = null;

		return values;
	}

	public BaseContainerLayout getContainer()
	{
		return container;
	}
}
