/*
 * Builds a selected/unselected toggle image for list rows, in a bookmark or a favorite style
 * chosen by showAddDrawables. For each state it first looks for a skin file whose path comes from
 * formatting formattable with that state's file name, and loads it as a bitmap scaled to the
 * display density. If the file is missing, it falls back to the bundled add or remove drawable.
 */
package com.obvavia.txtradedays.drawables;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.obvavia.txtradedays.R;

import java.io.File;

public class FavoriteToggleDrawable extends StateListDrawable {
  public FavoriteToggleDrawable(Context context, String formattable,
      boolean showAddDrawables) {
    int enabledResId;
    String enabledFileName;
    String selectedFileName;
    int selectedResId;

    // True picks the bookmark files and drawables, false the favorite ones; unselected shows the
    // add icon and selected the remove icon.
    if (showAddDrawables) {
      enabledResId = R.drawable.bookmark_add;
      enabledFileName = "button_list_bookmark_off.png";
      selectedFileName = "button_list_bookmark_on.png";
      selectedResId = R.drawable.bookmark_remove;
    } else {
      enabledResId = R.drawable.favorite_add;
      enabledFileName = "button_list_favorite_off.png";
      selectedFileName = "button_list_favorite_on.png";
      selectedResId = R.drawable.favorite_remove;
    }

    DisplayMetrics metrics = new DisplayMetrics();
    WindowManager wmManager = (WindowManager) context
        .getSystemService(Context.WINDOW_SERVICE);
    wmManager.getDefaultDisplay().getMetrics(metrics);

    Drawable enabledDrawable = null;
    File enabledFile = new File(String.format(formattable, enabledFileName));
    // Only existence is checked: a file that is present is used as a BitmapDrawable, with no
    // resource fallback.
    if (enabledFile.exists()) {
      enabledDrawable = new BitmapDrawable(context.getResources(),
          enabledFile.getPath());
      ((BitmapDrawable) enabledDrawable).setTargetDensity(metrics);
    } else {
      enabledDrawable = context.getResources().getDrawable(enabledResId);
    }
    // The two state sets are complementary, so exactly one entry matches and the order in which
    // they are added makes no difference.
    addState(new int[] { -android.R.attr.state_selected }, enabledDrawable);

    Drawable selectedDrawable = null;
    File selectedFile = new File(String.format(formattable, selectedFileName));
    if (selectedFile.exists()) {
      selectedDrawable = new BitmapDrawable(context.getResources(),
          selectedFile.getPath());
      ((BitmapDrawable) selectedDrawable).setTargetDensity(metrics);
    } else {
      selectedDrawable = context.getResources().getDrawable(selectedResId);
    }
    addState(new int[] { android.R.attr.state_selected }, selectedDrawable);
  }
}
