/*
 * Builds a button background with pressed and selected states in one of two ways. Given a
 * selectedDrawable name, it loads both named drawables through FileUtils.loadDrawable and falls
 * back to two colors if either fails. Otherwise it reads the current skin name from Preferences
 * and looks up images inside that skin's folder. Each pressed look there is a fresh copy of the
 * normal image or color, tinted with selected_btn_gray.
 */
package com.obvavia.txtradedays.drawables;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.obvavia.txtradedays.R;
import com.obvavia.txtradedays.util.FileUtils;
import com.obvavia.txtradedays.util.Preferences;

import java.io.File;

public class SkinButtonDrawable extends StateListDrawable
{

	/**
	 * Full path format with the skins folder and skin name filled in and %1$s left for the file
	 * name; a skin named dark and the file btn.png give <skins folder>/dark/btn.png.
	 */
	private String pathPattern;
	private Preferences skin;
	/**
	 * SRC_ATOP paints the tint only over the drawable's existing pixels and keeps its
	 * transparency, so transparent areas stay clear.
	 */
	private PorterDuff.Mode tintMode = PorterDuff.Mode.SRC_ATOP;

	/**
	 * Builds the button states from drawables loaded by name, or from the current skin's images when no selected
	 * drawable is given, falling back to plain colors.
	 */
	@SuppressWarnings("deprecation")
	public SkinButtonDrawable(Context context, String enabledDrawable,
			String selectedDrawable, int defaultBg, int selectedBg)
	{
		// An empty but non-null name still takes this branch.
		if (selectedDrawable != null)
		{
			Drawable selectedDrawableObj = FileUtils.loadDrawable(context, selectedDrawable);
			Drawable enabledDrawableObj = FileUtils.loadDrawable(context, enabledDrawable);
			// Both switch to colors together, so an image is never paired with a color.
			if (selectedDrawableObj == null || enabledDrawableObj == null)
			{
				selectedDrawableObj = new ColorDrawable(selectedBg);
				enabledDrawableObj = new ColorDrawable(defaultBg);
			}
			// Pressed comes first, so a view that is both pressed and selected matches this entry;
			// it uses the same drawable as the selected entry.
			addState(new int[]
			{ android.R.attr.state_pressed }, selectedDrawableObj);
			addState(new int[]
			{ android.R.attr.state_selected }, selectedDrawableObj);
			addState(new int[]
			{ -android.R.attr.state_pressed, -android.R.attr.state_selected }, enabledDrawableObj);
		}
		else
		{
			setSkin(Preferences.getInstance(context, Preferences.getSkinName(context)));
			File skinsFolder = FileUtils.getDirectory(context, "skins", false, true);
			this.pathPattern = String.format("%1$s/%2$s/%3$s", skinsFolder.getPath(), Preferences
					.getSkinName(context), "%1$s");
			Resources resources = context.getResources();

			/**
			 * NOTE: Use the information within this object for correct scaling of the bitmaps.
			 */
			DisplayMetrics metrics = new DisplayMetrics();
			WindowManager wmManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			wmManager.getDefaultDisplay().getMetrics(metrics);

			// If a resource wasn't specified, or the resource could not be loaded then use the default color setting.
			if (TextUtils.isEmpty(enabledDrawable)
					|| (new BitmapDrawable(context.getResources(), String.format(pathPattern, enabledDrawable))
							.getBitmap() == null))
			{
				addState(new int[]
				{ -android.R.attr.state_pressed, -android.R.attr.state_selected }, new ColorDrawable(defaultBg));

				// Each tinted state gets its own ColorDrawable because a color filter belongs to
				// one drawable instance and would otherwise tint the unpressed entry too.
				ColorDrawable pressedColorDrawable = new ColorDrawable(defaultBg);
				pressedColorDrawable.setColorFilter(resources.getColor(R.color.selected_btn_gray), tintMode);
				addState(new int[]
				{ android.R.attr.state_pressed, -android.R.attr.state_selected }, pressedColorDrawable);

				addState(new int[]
				{ android.R.attr.state_selected, -android.R.attr.state_pressed }, new ColorDrawable(selectedBg));

				// Pressed and selected shows the tinted default color, not selectedBg, so it looks
				// like the unselected pressed state.
				pressedColorDrawable = new ColorDrawable(defaultBg);
				pressedColorDrawable.setColorFilter(resources.getColor(R.color.selected_btn_gray), tintMode);
				addState(new int[]
				{ android.R.attr.state_pressed, android.R.attr.state_selected }, pressedColorDrawable);
				return;
			}

			BitmapDrawable bitmap = new BitmapDrawable(context.getResources(), String.format(pathPattern,
					enabledDrawable));
			bitmap.setTargetDensity(metrics);
			addState(new int[]
			{ -android.R.attr.state_pressed, -android.R.attr.state_selected }, bitmap);

			// A second bitmap from the same file, so tinting it leaves the unpressed entry
			// untouched.
			BitmapDrawable pressedDrawable = new BitmapDrawable(context.getResources(), String.format(pathPattern,
					enabledDrawable));
			pressedDrawable.setColorFilter(resources.getColor(R.color.selected_btn_gray), tintMode);
			pressedDrawable.setTargetDensity(metrics);
			addState(new int[]
			{ android.R.attr.state_pressed, -android.R.attr.state_selected }, pressedDrawable);

			// If a selected drawable resource wasn't specified, or the resource could not be loaded then
			// return without adding the selected states.
			if (TextUtils.isEmpty(selectedDrawable)
					|| (new BitmapDrawable(context.getResources(), String.format(pathPattern, selectedDrawable))
							.getBitmap() == null))
				return;

			bitmap = new BitmapDrawable(context.getResources(), String.format(pathPattern, selectedDrawable));
			bitmap.setTargetDensity(metrics);
			addState(new int[]
			{ android.R.attr.state_selected, -android.R.attr.state_pressed }, bitmap);

			pressedDrawable = new BitmapDrawable(context.getResources(), String.format(pathPattern, selectedDrawable));
			pressedDrawable.setColorFilter(resources.getColor(R.color.selected_btn_gray), tintMode);
			pressedDrawable.setTargetDensity(metrics);
			addState(
					new int[]
					{ android.R.attr.state_selected, android.R.attr.state_pressed }, pressedDrawable);
		}

	}

	/**
	 * Sets the skin for this drawable.
	 */
	protected void setSkin(Preferences skin)
	{
		this.skin = skin;
	}
}
