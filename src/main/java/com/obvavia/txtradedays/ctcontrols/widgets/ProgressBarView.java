/*
 * Draws a horizontal bar 5dp high, split into two colored children whose widths follow progress
 * and max. Each setter stores its value and calls updateBars, which rebuilds both children's
 * layout params from the current pair, so progress and max can be set in either order. Until the
 * first update the children keep default wrap-content params and have no size, so only the bar's
 * own background shows.
 */
package com.obvavia.txtradedays.ctcontrols.widgets;

import android.content.Context;
import android.widget.LinearLayout;

import com.obvavia.txtradedays.activities.interfaces.MarginProvider;
import com.obvavia.txtradedays.enums.Alignment;
import com.obvavia.txtradedays.util.ColorUtils;
import com.obvavia.txtradedays.util.DisplayUtils;
import com.obvavia.txtradedays.util.Preferences;

public class ProgressBarView extends LinearLayout {

    private LinearLayout remainingPart;
    private LinearLayout completedPart;
    private int progress;
    private int max;
    private Preferences settings;

    public ProgressBarView(Context context) {
        this(context, null, Alignment.Padding);
    }

    public ProgressBarView(Context context, MarginProvider marginProvider) {
        this(context, marginProvider, Alignment.Padding);
    }

    /**
     * marginProvider may be null here. Side margins, converted from dp, are applied only when a
     * provider is present and alignment is Padding.
     */
    public ProgressBarView(Context context, MarginProvider marginProvider, Alignment alignment) {
        super(context);
        setSettings(Preferences.getInstance(context, Preferences.getDefaultName(context)));
        setBackgroundColor(ColorUtils.parseColor(getSettings().getString("InfoParentTextColor", "#ffffffff")));

        LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, toPixels(5));

        if (marginProvider != null && alignment == Alignment.Padding) {
            lp.setMargins(toPixels(marginProvider.getXMarginForChildren()), 0, toPixels(marginProvider.getXMarginForChildren()), 0);
        }

        this.setLayoutParams(lp);

        // FIRST PIECE OPPOSITE COLOR
        remainingPart = new LinearLayout(context);
        remainingPart.setBackgroundColor(ColorUtils.parseColor(getSettings().getString("InfoParentCellColor", "#ff003300")));
        this.addView(remainingPart);

        // SECOND PIECE NORMAL COLOR
        completedPart = new LinearLayout(context);
        completedPart.setBackgroundColor(ColorUtils.parseColor(getSettings().getString("InfoParentTextColor", "#ffffffff")));
        this.addView(completedPart);
    }

    /**
     * The weights are remainingPart = max - progress and completedPart = progress.
     */
    public void updateBars() {
        // FIRST PIECE OPPOSITE COLOR
        int firstWeight = max - progress;
        // Both children are MATCH_PARENT wide, so when the bar has an exact width LinearLayout
        // removes the overflow by weight and the widths come out reversed. With max 10 and
        // progress 3, the first child (weight 7) ends at 3/10 of the width and the second (weight
        // 3) at 7/10.
        LinearLayout.LayoutParams firstParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, toPixels(5), firstWeight);

        remainingPart.setLayoutParams(firstParams);

        // SECOND PIECE NORMAL COLOR
        LinearLayout.LayoutParams secondParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, toPixels(5), progress);

        completedPart.setLayoutParams(secondParams);
    }

    private void setSettings(Preferences settings) {
        this.settings = settings;
    }

    private Preferences getSettings() {
        return settings;
    }

    /**
     * Passes the value through DisplayUtils.dpToPx, because every size in this class is given in
     * dp.
     */
    protected int toPixels(int val) {
        return DisplayUtils.dpToPx(val, getContext());
    }

    public void setMax(int val) {
        max = val;
        updateBars();
    }

    public void setProgress(int val) {
        progress = val;
        updateBars();
    }

    /**
     * Sets both values with one layout update, so no intermediate pair such as a new progress with
     * an old max is ever applied.
     */
    public void setProgressValues(int aProgress, int aMax) {
        progress = aProgress;
        max = aMax;
        updateBars();
    }
}
