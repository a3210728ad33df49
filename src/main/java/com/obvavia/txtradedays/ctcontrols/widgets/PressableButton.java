/*
 * A bold 13sp button drawn with the skin's button.png, whose background turns gray while pressed.
 * Each constructor chains to the four-argument one. That one picks layout params from the weight
 * and alignment, applies the skin's text colour and the padding, and installs a touch listener.
 * The listener only changes the tint and returns false, so normal click handling still runs.
 */
package com.obvavia.txtradedays.ctcontrols.widgets;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.obvavia.txtradedays.R;
import com.obvavia.txtradedays.activities.interfaces.MarginProvider;
import com.obvavia.txtradedays.enums.Alignment;
import com.obvavia.txtradedays.util.ColorUtils;
import com.obvavia.txtradedays.util.DisplayUtils;
import com.obvavia.txtradedays.util.FileUtils;
import com.obvavia.txtradedays.util.Preferences;

public class PressableButton extends Button {

	/**
	 * Horizontal padding in dp, converted to pixels each time it is applied.
	 */
	private int sidePadding = 20;
	/**
	 * Set on DOWN and cleared when the finger drags outside; releaseTint acts only while it is
	 * true.
	 */
	private boolean pressed;
	private Rect bounds;
	private PorterDuff.Mode tintMode = PorterDuff.Mode.SRC_ATOP;
	private MarginProvider host;
	private Preferences settings;

	public PressableButton(Context context, MarginProvider host) {
		this(context, host, Alignment.Padding);
	}

	public PressableButton(Context context, MarginProvider host,
			Alignment alignment) {
		this(context, host, alignment, 0);
	}

	public PressableButton(Context context, MarginProvider host, int weight) {
		this(context, host, Alignment.Padding, weight);
	}

	public PressableButton(Context context, MarginProvider host,
			Alignment alignment, int weight) {
		super(context);
		setClickable(true);
		setupTouch();

		this.host = host;
		settings = Preferences.getInstance(context,
				Preferences.getSkinName(context));

		LinearLayout.LayoutParams params;
		// A positive weight gives width 0 so the LinearLayout parent shares space by weight; the
		// height is 30 dp in every case.
		if (weight > 0) {
			params = new LinearLayout.LayoutParams(0, DisplayUtils.dpToPx(30, context),
					weight);
		} else {
			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					DisplayUtils.dpToPx(30, context));
		}
		// Center replaces those params with a wrap-content width, which drops any weight.
		if (alignment == Alignment.Center) {
			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					DisplayUtils.dpToPx(30, context));
		}
		// Padding adds the host's child margin, in dp, to both sides.
		if (alignment == Alignment.Padding) {
			params.setMargins(
					DisplayUtils.dpToPx(host.getXMarginForChildren(), context),
					0,
					DisplayUtils.dpToPx(host.getXMarginForChildren(), context),
					0);
		}
		params.gravity = Gravity.CENTER_HORIZONTAL;

		// Zero minimums let the 30 dp height and the wrap width take effect instead of the default
		// button minimums.
		setMinHeight(0);
		setMinWidth(0);

		setLayoutParams(params);
		setBackgroundDrawable(FileUtils.loadDrawable(context, "button.png"));
		setPadding(DisplayUtils.dpToPx(sidePadding, context), 0,
				DisplayUtils.dpToPx(sidePadding, context), 0);
		setTextSize(13f);
		// Text colour comes from the skin's ButtonTextColor, or white when it is unset.
		setTextColor(ColorUtils.parseColor(settings.getString(
				"ButtonTextColor", "#ffffff")));
		setTypeface(null, Typeface.BOLD);
	}

	private void setupTouch() {
		this.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				if (action == MotionEvent.ACTION_DOWN) {
					// The bounds are in parent coordinates, so MOVE adds the view's left and top
					// to the local touch point.
					bounds = new Rect(v.getLeft(), v.getTop(), v.getRight(),
							v.getBottom());
					pressed = true;
					applyPressedTint();
				} else if (action == MotionEvent.ACTION_UP) {
					releaseTint();
				} else if (action == MotionEvent.ACTION_CANCEL) {
					clearTint();
				} else if (action == MotionEvent.ACTION_MOVE) {
					// Dragging outside the original bounds cancels the press
					if (!bounds.contains(v.getLeft() + (int) event.getX(),
							v.getTop() + (int) event.getY())) {
						pressed = false;
						clearTint();
					}
				}
				// Returning false lets the button's own touch handling and click listener run
				// after the tint change.
				return false;
			}
		});

	}

	/**
	 * Tints the background drawable with SRC_ATOP; the filter stays until releaseTint or clearTint
	 * replaces it.
	 */
	private void applyPressedTint() {
		this.getBackground().setColorFilter(
				this.getResources().getColor(R.color.selected_btn_gray),
				tintMode);
	}

	private void releaseTint() {
		if (pressed) {
			this.getBackground().setColorFilter(
					this.getResources().getColor(R.color.transparent), tintMode);
		}
	}

	private void clearTint() {
		this.getBackground().setColorFilter(
				this.getResources().getColor(R.color.transparent), tintMode);
	}

	/**
	 * Stores the new dp value and applies it to the left and right padding straight away.
	 */
	public void setButtonSidePadding(int sidePadding) {
		this.sidePadding = sidePadding;
		setPadding(DisplayUtils.dpToPx(sidePadding, getContext()), 0,
				DisplayUtils.dpToPx(sidePadding, getContext()), 0);
	}

}
