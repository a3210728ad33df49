/*
 * Builds the voting indicator image with pressed, selected and normal states. Each state looks for
 * a skin file whose path comes from formatting formattable with its file name, and loads it scaled
 * to the display density. When the file is missing it falls back to a bundled drawable. Pressed
 * and selected both use the on image, or voting_selected as the fallback.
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

public class VotingIndicatorDrawable extends StateListDrawable {
  public VotingIndicatorDrawable(Context context, String formattable) {
    DisplayMetrics metrics = new DisplayMetrics();
    WindowManager wmManager = (WindowManager) context
        .getSystemService(Context.WINDOW_SERVICE);
    wmManager.getDefaultDisplay().getMetrics(metrics);

    // Entries go in as pressed, then selected and not pressed, then neither, so each combination
    // matches exactly one entry.
    Drawable pressedDrawable = null;
    File pressedFile = new File(String.format(formattable, "ind_voting_on.png"));
    if (pressedFile.exists()) {
      pressedDrawable = new BitmapDrawable(context.getResources(),
          pressedFile.getPath());
      ((BitmapDrawable) pressedDrawable).setTargetDensity(metrics);
    } else {
      pressedDrawable = context.getResources().getDrawable(
          R.drawable.voting_selected);
    }
    addState(new int[] { android.R.attr.state_pressed }, pressedDrawable);

    Drawable selectedDrawable = null;
    // Same file as the pressed state, loaded as a separate drawable instance for this entry.
    File selectedFile = new File(
        String.format(formattable, "ind_voting_on.png"));
    if (selectedFile.exists()) {
      selectedDrawable = new BitmapDrawable(context.getResources(),
          selectedFile.getPath());
      ((BitmapDrawable) selectedDrawable).setTargetDensity(metrics);
    } else {
      selectedDrawable = context.getResources().getDrawable(
          R.drawable.voting_selected);
    }
    addState(new int[] { -android.R.attr.state_pressed,
        android.R.attr.state_selected }, selectedDrawable);

    Drawable normalDrawable = null;
    File normalFile = new File(String.format(formattable, "ind_voting_off.png"));
    if (normalFile.exists()) {
      normalDrawable = new BitmapDrawable(context.getResources(),
          normalFile.getPath());
      ((BitmapDrawable) normalDrawable).setTargetDensity(metrics);
    } else {
      normalDrawable = context.getResources().getDrawable(R.drawable.voting);
    }
    addState(new int[] { -android.R.attr.state_pressed,
        -android.R.attr.state_selected }, normalDrawable);
  }
}
