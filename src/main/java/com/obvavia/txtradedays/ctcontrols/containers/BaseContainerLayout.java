/*
 * Vertical LinearLayout base for nested form containers: it sizes itself from an optional parent
 * MarginProvider and an Alignment, holds margins and paddings as dp numbers, and merges form
 * values from its children. The constructor picks layout params, loads skin Preferences and
 * applies insets. The setters only record numbers, so a later change reaches the view only through
 * another applyInsets call. A child built with Padding alignment uses this container's
 * xMarginForChildren as its side margins.
 */
package com.obvavia.txtradedays.ctcontrols.containers;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.obvavia.txtradedays.activities.interfaces.FormValueProvider;
import com.obvavia.txtradedays.activities.interfaces.MarginProvider;
import com.obvavia.txtradedays.enums.Alignment;
import com.obvavia.txtradedays.util.DisplayUtils;
import com.obvavia.txtradedays.util.Preferences;

import java.util.HashMap;

public class BaseContainerLayout extends LinearLayout implements MarginProvider, FormValueProvider
{
	private MarginProvider	parentContainer;
	private Preferences		settings;

	/**
	 * All values are dp and become pixels only in applyMargins and applyPadding; xMarginFromParent
	 * serves as both left and right margin, xPaddingOverride as both left and right padding.
	 */
	protected int			xMarginForChildren	= 20, xMarginFromParent = 0, xPaddingOverride = 0, topMargin = 0, bottomMargin = 0, topPadding = 0,
					bottomPadding = 0;

	public BaseContainerLayout(Context context)
	{
		this(context, null, Alignment.Padding);
	}

	public BaseContainerLayout(Context context, MarginProvider parent)
	{
		this(context, parent, Alignment.Padding);
	}

	public BaseContainerLayout(Context context, MarginProvider parent, Alignment align)
	{
		super(context);
		this.setSettings(Preferences.getInstance(context, Preferences.getSkinName(context)));
		setOrientation(VERTICAL);
		setBottomPadding(20);
		LayoutParams params = new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		// Three cases: no parent gives MATCH_PARENT both ways; a parent with Padding keeps full
		// width and wrapped height and inherits the parent's child margin, e.g. 20 dp from a
		// default parent; any other alignment wraps both ways.
		if (parent != null)
		{
			this.setParentContainer(parent);
			if (align == Alignment.Padding)
				this.setXMarginFromParent(parent.getXMarginForChildren());
			else
				params = new LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		else
			params = new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);

		params.gravity = Gravity.CENTER_HORIZONTAL;
		setLayoutParams(params);
		applyInsets();
	}

	public void applyInsets()
	{
		applyMargins();
		applyPadding();
	}

	protected void applyMargins()
	{
		// The params set by the constructors here are all MarginLayoutParams subclasses; while
		// none are set, lp is null and the margins are skipped.
		MarginLayoutParams lp = (MarginLayoutParams) this.getLayoutParams();
		if (lp != null)
		{
			lp.setMargins(toPixels(xMarginFromParent), toPixels(topMargin), toPixels(xMarginFromParent), toPixels(bottomMargin));
			setLayoutParams(lp);
		}
	}

	protected void applyPadding()
	{
		this.setPadding(toPixels(xPaddingOverride), toPixels(topPadding), toPixels(xPaddingOverride), toPixels(bottomPadding));
	}

	protected void setParentContainer(MarginProvider container)
	{
		parentContainer = container;
	}

	public MarginProvider getParentContainer()
	{
		return parentContainer;
	}

	public void setXMarginFromParent(int x)
	{
		this.xMarginFromParent = x;
	}

	@Override
	public int getXMarginForChildren()
	{
		return xMarginForChildren;
	}

	/**
	 * Sets the margin handed to child containers.
	 */
	public void setXMarginForChildren(int x)
	{
		this.xMarginForChildren = x;
	}

	public void setTopPadding(int y)
	{
		this.topPadding = y;
	}

	public void setBottomPadding(int y)
	{
		this.bottomPadding = y;
	}

	public void setXPaddingOverride(int x)
	{
		this.xPaddingOverride = x;
	}

	public void setTopMargin(int y)
	{
		this.topMargin = y;
	}

	public void setBottomMargin(int y)
	{
		this.bottomMargin = y;
	}

	protected void setSettings(Preferences prefs)
	{
		this.settings = prefs;
	}

	protected Preferences getSettings()
	{
		return settings;
	}

	protected int toPixels(int dips)
	{
		return DisplayUtils.dpToPx(dips, getContext());
	}

	// Merges the values of all child providers; returns null if any child reports missing values
	@Override
	public HashMap<String, Object> collectValues()
	{
		HashMap<String, Object> values = new HashMap<String, Object>();
		boolean isIncomplete = false;
		for (int i = 0; i < this.getChildCount(); i++)
			if (getChildAt(i) instanceof FormValueProvider)
			{
				// The loop keeps asking every child even after one returned null, so with maps
				// {a=1} then null the result is still null; when two children share a key, the
				// later child's value wins through putAll.
				HashMap<String, Object> hash = ((FormValueProvider) getChildAt(i)).collectValues();
				if (hash != null)
					values.putAll(hash);
				else
					isIncomplete = true;
			}

		if (isIncomplete)
			values = null;

		return values;
	}
}
