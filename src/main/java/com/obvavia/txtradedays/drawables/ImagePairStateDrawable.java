/*
 * Builds a pressed/unpressed background from two named skin images, or from two solid colors when
 * either name is empty or either image fails to decode. Image names become file paths by
 * formatting formattable, and the decoded images are scaled to the display density.
 */
package com.obvavia.txtradedays.drawables;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ImagePairStateDrawable extends StateListDrawable {
  public ImagePairStateDrawable(Context context, String formattable,
      String enabledDrawable, String pressedDrawable, int defaultBg, 
      int pressedBg) {
    DisplayMetrics metrics = new DisplayMetrics();
    WindowManager wmManager = (WindowManager) context
        .getSystemService(Context.WINDOW_SERVICE);
    wmManager.getDefaultDisplay().getMetrics(metrics);
    // If a resource wasn't specified, or the resource could not be loaded
    // then use the default color setting.
    if (TextUtils.isEmpty(enabledDrawable)
        || TextUtils.isEmpty(pressedDrawable)
        || (new BitmapDrawable(context.getResources(), String.format(
            formattable, enabledDrawable)).getBitmap() == null)
        || (new BitmapDrawable(context.getResources(), String.format(
            formattable, pressedDrawable)).getBitmap() == null)) {
      // Both states switch to colors together, so an image is never paired with a color.
      addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(
          pressedBg));
      addState(new int[] { -android.R.attr.state_pressed }, new ColorDrawable(
          defaultBg));
      return;
    } else {
      // The bitmaps decoded in the check above are not kept, so both files are decoded again here.
      BitmapDrawable enabledBitmapDrawable = new BitmapDrawable(
          context.getResources(), String.format(formattable, enabledDrawable));
      BitmapDrawable pressedBitmapDrawable = new BitmapDrawable(
          context.getResources(), String.format(formattable, pressedDrawable));
      enabledBitmapDrawable.setTargetDensity(metrics);
      // Each state set names only pressed, so between them the two entries cover every state.
      addState(new int[] { -android.R.attr.state_pressed },
          enabledBitmapDrawable);
      pressedBitmapDrawable.setTargetDensity(metrics);
      addState(new int[] { android.R.attr.state_pressed },
          pressedBitmapDrawable);
    }
  }
}
