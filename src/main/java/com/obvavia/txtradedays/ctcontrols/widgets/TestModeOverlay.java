/*
 * A PullDownLayout that holds a full-size black panel with the test_mode.png image near its
 * bottom. When the inherited pull-down logic calls onPullDownExpired, it notifies an
 * OverlayListener.
 */
package com.obvavia.txtradedays.ctcontrols.widgets;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvavia.txtradedays.util.DisplayUtils;
import com.obvavia.txtradedays.util.FileUtils;

public class TestModeOverlay extends PullDownLayout {

	OverlayListener listener;

	public TestModeOverlay(Context context, ViewGroup parent,
			OverlayListener listener) {
		super(context, parent);
		buildOverlay(listener);
	}

	private void buildOverlay(final OverlayListener listener) {
		this.listener = listener;
		// contentView and context are inherited; the panel starts invisible, and nothing in this
		// class makes it visible.
		contentView = new LinearLayout(context);
		final android.widget.FrameLayout.LayoutParams fl_params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		contentView.setLayoutParams(fl_params);
		addView(contentView);
		contentView.setGravity(Gravity.CENTER_HORIZONTAL);
		contentView.setVisibility(INVISIBLE);
		contentView.setBackgroundColor(Color.BLACK);

		ImageView overlay = new ImageView(context);
		final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The image sits at the bottom of the panel with a 40 dp gap below it.
		params.setMargins(0, 0, 0, DisplayUtils.dpToPx(40, context));
		params.gravity = Gravity.BOTTOM;

		overlay.setImageDrawable(FileUtils.loadDrawable(context,
				"test_mode.png"));
		contentView.addView(overlay, params);
	}

	/**
	 * Passes the expiry on to the listener given to the constructor, which therefore must not be
	 * null.
	 */
	@Override
	public void onPullDownExpired() {
		listener.onDismissed();
	}

	public interface OverlayListener {
		public void onDismissed();
	}

}
