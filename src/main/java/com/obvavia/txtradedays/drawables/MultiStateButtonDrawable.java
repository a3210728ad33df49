/*
 * Builds a button background from up to five skin images, one per view state, where only the
 * enabled image is required. Each non-empty name is formatted into formattable to get a file path,
 * then decoded, scaled to the display density and added as a state entry.
 */
package com.obvavia.txtradedays.drawables;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.obvavia.txtradedays.util.StringUtils;

public class MultiStateButtonDrawable extends StateListDrawable {  
  public MultiStateButtonDrawable(Context context, String formattable,
      String enabledDrawable, String pressedDrawable, String selectedDrawable, String focusedDrawable, String disabledDrawable) {
    // Throws NullPointerException for a null context, or for a formattable or enabledDrawable that
    // StringUtils.isEmpty flags.
    if (context == null || StringUtils.isEmpty(formattable) || StringUtils.isEmpty(enabledDrawable)) {
      throw new NullPointerException();
    }
    DisplayMetrics metrics = new DisplayMetrics();
    WindowManager wmManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    wmManager.getDefaultDisplay().getMetrics(metrics);
    
    // StateListDrawable uses the first entry whose state set matches, so the order of adding sets
    // the priority: disabled beats pressed, pressed beats focused, and focused beats selected. A
    // button that is both focused and selected shows the focused image when one is given.
    if (!StringUtils.isEmpty(disabledDrawable)) {
    	BitmapDrawable bitmap = new BitmapDrawable(context.getResources(), String.format(formattable, disabledDrawable));
        bitmap.setTargetDensity(metrics);
        addState(new int[] { -android.R.attr.state_enabled }, bitmap);
    }
    if (!StringUtils.isEmpty(pressedDrawable)) {
    	BitmapDrawable bitmap = new BitmapDrawable(context.getResources(), String.format(formattable, pressedDrawable));
    	bitmap.setTargetDensity(metrics);
    	addState(new int[] { android.R.attr.state_pressed }, bitmap);
    }
    if (!StringUtils.isEmpty(focusedDrawable)) {
    	BitmapDrawable bitmap = new BitmapDrawable(context.getResources(), String.format(formattable, focusedDrawable));
    	bitmap.setTargetDensity(metrics);
    	addState(new int[] { android.R.attr.state_focused }, bitmap);
    }
    if (!StringUtils.isEmpty(selectedDrawable)) {
    	BitmapDrawable bitmap = new BitmapDrawable(context.getResources(), String.format(formattable, selectedDrawable));
    	bitmap.setTargetDensity(metrics);
    	addState(new int[] { android.R.attr.state_selected }, bitmap);
    }
    BitmapDrawable enabledBitmapDrawable = new BitmapDrawable(context.getResources(), String.format(formattable, enabledDrawable));
    enabledBitmapDrawable.setTargetDensity(metrics);
    // The enabled image comes last with an empty state set, so it shows in every state that no
    // image above matches, such as pressed without a pressed image.
    addState(new int[] {}, enabledBitmapDrawable);
  }
}
