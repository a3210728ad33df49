package com.obvavia.txtradedays.drawables;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Button from a skin image, or from a color whose pressed state is a darker shade.
 */
public class ShadedButtonDrawable extends StateListDrawable {
  public ShadedButtonDrawable(Context context, String formattable,
      String enabledDrawable, int defaultBg) {
    DisplayMetrics metrics = new DisplayMetrics();
    WindowManager wmManager = (WindowManager) context
        .getSystemService(Context.WINDOW_SERVICE);
    wmManager.getDefaultDisplay().getMetrics(metrics);
    // If a resource wasn't specified, or the resource could not be loaded
    // then use the default color setting.
    if (TextUtils.isEmpty(enabledDrawable)
        || (new BitmapDrawable(context.getResources(), String.format(
            formattable, enabledDrawable)).getBitmap() == null)) {
      addState(new int[] { -android.R.attr.state_pressed }, new ColorDrawable(
          defaultBg));
      // The pressed color keeps hue and saturation, and its HSV value is multiplied by 0.9.
      final float darkenFactor = 0.9f;
      float[] hsv = new float[3];
      Color.colorToHSV(defaultBg, hsv);
      hsv[2] *= darkenFactor;
      int shadedDefaultBg = Color.HSVToColor(hsv);
      addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(
          shadedDefaultBg));
      return;
    } else {
      BitmapDrawable bitmap = new BitmapDrawable(context.getResources(),
          String.format(formattable, enabledDrawable));
      // Scales the bitmap to this screen's density.
      bitmap.setTargetDensity(metrics);
      // An empty state set: the image shows in every state, pressed or not.
      addState(new int[] {}, bitmap);
    }
  }
}
