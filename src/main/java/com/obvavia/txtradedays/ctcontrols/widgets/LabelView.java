/*
 * Shows centered text in a detail container, colored from the DetailTextColor preference, with a
 * width that follows a weight or fills the parent. It reports itself as always focused and passes
 * only focus-gaining events on to TextView, so TextView logic that checks focus sees it as focused
 * and never sees a focus loss.
 */
package com.obvavia.txtradedays.ctcontrols.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvavia.txtradedays.activities.interfaces.MarginProvider;
import com.obvavia.txtradedays.enums.Alignment;
import com.obvavia.txtradedays.util.ColorUtils;
import com.obvavia.txtradedays.util.Preferences;

/**
 * Used to display a textview label in containers.
 *
 *
 */
public class LabelView extends TextView {
    private Preferences settings;

    public LabelView(Context context, MarginProvider marginProvider) {
        this(context, marginProvider, Alignment.Padding);
    }

    public LabelView(Context context, MarginProvider marginProvider, Alignment alignment) {
        this(context, marginProvider, alignment, 0);
    }

    public LabelView(Context context, MarginProvider marginProvider, int weight) {
        this(context, marginProvider, Alignment.Padding, weight);
    }

    /**
     * A positive weight gives zero width so a horizontal parent shares space by weight; otherwise
     * the label fills the parent width. Alignment only decides whether side margins are added.
     */
    public LabelView(Context context, MarginProvider marginProvider, Alignment alignment, int weight) {
        super(context);
        setSettings(Preferences.getInstance(context, Preferences.getDefaultName(context)));
        setTextColor(ColorUtils.parseColor(getSettings().getString("DetailTextColor", "#000000")));
        setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams lp;

        if (weight > 0) {
            lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, weight);
        } else {
            lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        lp.gravity = Gravity.CENTER;

        // marginProvider is used only for Padding alignment, so it must be non-null in that case.
        // Its margin is applied as raw pixels.
        if (alignment == Alignment.Padding) {
            lp.setMargins(marginProvider.getXMarginForChildren(), 0, marginProvider.getXMarginForChildren(), 0);
        }

        setLayoutParams(lp);
    }

    private void setSettings(Preferences settings) {
        this.settings = settings;
    }

    private Preferences getSettings() {
        return settings;
    }

    /**
     * Focus loss is dropped here, so TextView never reacts to losing view focus.
     */
    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        if (focused) {
            super.onFocusChanged(focused, direction, previouslyFocusedRect);
        }
    }

    /**
     * Losing window focus is dropped in the same way; only regaining it reaches TextView.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        if (hasWindowFocus) {
            super.onWindowFocusChanged(hasWindowFocus);
        }
    }

    /**
     * Always true whatever the real focus state, which keeps this in line with the two overrides
     * above.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
