/*
 * An ImageView that loads an image by name through FileUtils, sizes itself to that drawable and
 * tints the image as touch feedback. In Tap mode the image is gray only while pressed. In Toggle
 * mode each completed tap flips a selected flag held in this class and shows it as a gray tint. A
 * touch listener does the tinting and then passes events on to onTouchEvent so click listeners
 * still fire; setDisabledState makes it swallow touches instead. setWebUrl makes a tap open a URL
 * stored in the view's tag.
 */
package com.obvavia.txtradedays.ctcontrols.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvavia.txtradedays.R;
import com.obvavia.txtradedays.actions.ActionDispatcher;
import com.obvavia.txtradedays.actions.ActionParams;
import com.obvavia.txtradedays.activities.interfaces.MarginProvider;
import com.obvavia.txtradedays.enums.ActionType;
import com.obvavia.txtradedays.enums.Alignment;
import com.obvavia.txtradedays.util.DisplayUtils;
import com.obvavia.txtradedays.util.FileUtils;
import com.obvavia.txtradedays.util.Preferences;

public class TappableImageView extends ImageView {

	/**
	 * None skips touch handling, Tap gives feedback only during the press, and Toggle keeps a
	 * selected state between taps.
	 */
	public enum ClickMode {
		None, Tap, Toggle;
	}

	private Preferences settings;
	private String imageName;
	private boolean pressed;
	private Rect bounds;
	private PorterDuff.Mode tintMode = PorterDuff.Mode.SRC_ATOP;
	private boolean disabled;

	public TappableImageView(Context context) {
		// Resolves to the (Context, String, ClickMode) constructor with mode null, so the view is
		// clickable but no image is loaded and every tint branch is skipped.
		this(context, null, null);
	}

	public TappableImageView(Context context, String imageName) {
		this(context, null, imageName, Alignment.Center, 0, ClickMode.Tap);
	}

	public TappableImageView(Context context, MarginProvider host,
			String imageName, int weight) {
		this(context, host, imageName, Alignment.Padding, weight, ClickMode.Tap);
	}

	public TappableImageView(Context context, MarginProvider host,
			String imageName, Alignment alignment, int weight, ClickMode mode) {
		super(context);

		this.mode = mode;

		if (mode != ClickMode.None) {
			setClickable(true);
			setupTouch();
		}

		String skin = Preferences.getSkinName(context);
		setSettings(Preferences.getInstance(context, skin));
		// Format template for files inside the current skin directory
		skinPath = String.format("%1$s/%2$s/%3$s", FileUtils.getDirectory(
				context, "skins", false, true).getPath(), skin, "%1$s");

		LinearLayout.LayoutParams params;
		if (weight > 0) {
			params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, weight);
		} else {
			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
		}
		params.gravity = Gravity.CENTER;
		// Padding margins are applied only when a host is given.
		if (alignment == Alignment.Padding && host != null) {
			params.setMargins(host.getXMarginForChildren(), 0,
					host.getXMarginForChildren(), 0);
		}
		setLayoutParams(params);
		// Runs after setLayoutParams because setImageDrawable writes the drawable's size into
		// those params.
		setImageName(imageName);
	}

	public TappableImageView(Context context, String imageName, ClickMode mode) {
		this(context, null, imageName, Alignment.Center, 0, mode);
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
		if (this.imageName != null) {
			setImageDrawable(FileUtils.loadDrawable(getContext(), imageName));
		}
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);

		ViewGroup.LayoutParams params = getLayoutParams();

		// A null drawable clears the image but keeps the previous size.
		if (drawable != null) {
			Rect predefinedDimensions = DisplayUtils.getDrawableSize(drawable);
			params.height = predefinedDimensions.height();
			params.width = predefinedDimensions.width();
		}

		setLayoutParams(params);
	}

	/**
	 * The URL is held in a view tag and read at click time, and the new listener replaces any
	 * earlier one, so a later call with another URL changes the target.
	 */
	public void setWebUrl(String url) {
		setTag(R.id.ct_web_url_tag_key, url);

		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ActionParams params = new ActionParams();
				params.put("url", (String) v.getTag(R.id.ct_web_url_tag_key));
				ActionDispatcher.dispatch((Activity) getContext(), getContext(),
						getSettings(), null, null, ActionType.OpenURL, params);
			}
		});
	}

	protected void setSettings(Preferences settings) {
		this.settings = settings;
	}

	protected Preferences getSettings() {
		return settings;
	}

	private String skinPath;
	private ClickMode mode;
	private boolean selected;

	private String getSkinPath() {
		return skinPath;
	}

	private void setupTouch() {
		this.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// While disabled, touches are consumed without feedback
				if (!disabled) {
					int action = event.getAction();
					if (action == MotionEvent.ACTION_DOWN) {
						bounds = new Rect(v.getLeft(), v.getTop(),
								v.getRight(), v.getBottom());
						pressed = true;
						applyPressedTint();
					} else if (action == MotionEvent.ACTION_UP) {
						releaseTint();
					} else if (action == MotionEvent.ACTION_CANCEL) {
						clearTint();
					} else if (action == MotionEvent.ACTION_MOVE) {
						// Bounds are in parent coordinates, so the local touch point is shifted by
						// left and top. Leaving the bounds clears pressed, so the following UP
						// does nothing.
						if (!bounds
								.contains(v.getLeft() + (int) event.getX(), v
										.getTop() + (int) event.getY())) {
							pressed = false;
							clearTint();
						}
					}
					// Passing the event to onTouchEvent keeps the normal click handling, so
					// listeners set through setOnClickListener still fire.
					return onTouchEvent(event);
				} else {
					return true;
				}
			}
		});
	}

	private void applyPressedTint() {
		if (mode == ClickMode.Tap) {
			this.setColorFilter(
					this.getResources().getColor(R.color.selected_btn_gray),
					tintMode);
		} else if (mode == ClickMode.Toggle) {
			this.setColorFilter(
					this.getResources().getColor(R.color.pressed_btn_gray),
					tintMode);
		}
	}

	private void releaseTint() {
		if (pressed) {
			if (mode == ClickMode.Tap) {
				this.setColorFilter(this.getResources().getColor(
						R.color.transparent), tintMode);
			} else if (mode == ClickMode.Toggle) {
				// In Toggle mode, starting unselected: DOWN shows the pressed gray and UP switches
				// to selected with the selected gray. The next tap ends unselected and
				// transparent.
				toggleSelected();
			}
		}
	}

	private void clearTint() {
		if (mode == ClickMode.Tap) {
			this.setColorFilter(this.getResources().getColor(R.color.transparent), tintMode);
		} else if (mode == ClickMode.Toggle) {
			// On CANCEL, or when the finger drags outside, Toggle mode restores the tint that
			// matches the current selection.
			if (isSelected()) {
				this.setColorFilter(this.getResources().getColor(R.color.selected_btn_gray), tintMode);
			} else {
				this.setColorFilter(this.getResources()
						.getColor(R.color.transparent), tintMode);
			}
		}
	}

	private void toggleSelected() {
		if (selected) {
			setSelected(false);
			this.setColorFilter(this.getResources()
					.getColor(R.color.transparent), tintMode);
		} else {
			setSelected(true);
			this.setColorFilter(
					this.getResources().getColor(R.color.selected_btn_gray),
					tintMode);
		}
	}

	/**
	 * Selection lives only in this field; super is not called, so the View's own selected state
	 * never changes.
	 */
	@Override
	public boolean isSelected() {
		return selected;
	}

	@Override
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * Enabling sets a transparent filter, which also hides a selected Toggle view's tint until it
	 * is next touched.
	 */
	public void setDisabledState(boolean state) {
		disabled = state;

		if (disabled) {
			this.setColorFilter(
					this.getResources().getColor(R.color.disabled_btn_white),
					tintMode);
		} else {
			this.setColorFilter(this.getResources()
					.getColor(R.color.transparent), tintMode);
		}
	}
}
