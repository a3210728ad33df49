// Stand-in for the SlidingMenu library's com.slidingmenu.lib.SlidingMenu (no registry here serves it):
// the members the screens call. It takes the activity's content in, lays the inflated menu layout
// over its left side (the behind offset of content stays visible at the right, edged by the shadow),
// shows, hides and toggles the menu without a slide, and tells its open and close listeners.
// Without a slide, the touch mode and the fade degree change nothing.
package com.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class SlidingMenu extends FrameLayout {
	public interface OnOpenListener {
		void onOpen();
	}

	public interface OnCloseListener {
		void onClose();
	}

	private final LinearLayout behind;
	private final View shadow;
	private OnOpenListener openListener;
	private OnCloseListener closeListener;
	private boolean menuShowing;

	public SlidingMenu(Context context) {
		super(context);
		behind = new LinearLayout(context);
		behind.setOrientation(LinearLayout.HORIZONTAL);
		shadow = new View(context);
		behind.addView(shadow, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT));
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		showMenuViews(false);
	}

	/**
	 * Empty in this stub, unlike SlidingMenu, which sets which touches on the content can open the
	 * menu.
	 */
	public void setTouchModeAbove(int mode) {
	}

	/**
	 * Empty here, whereas SlidingMenu fades the menu by this degree as it slides.
	 */
	public void setFadeDegree(float degree) {
	}

	public void setShadowWidthRes(int resId) {
		shadow.getLayoutParams().width = getResources().getDimensionPixelSize(resId);
	}

	public void setShadowDrawable(int resId) {
		shadow.setBackgroundResource(resId);
	}

	/** The width of content left showing at the right of the open menu. */
	public void setBehindOffsetRes(int resId) {
		((LayoutParams) behind.getLayoutParams()).rightMargin = getResources().getDimensionPixelSize(resId);
	}

	/** Puts this view in place of the activity's content view, which it then holds under the menu. */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
		View content = contentParent.getChildAt(0);
		contentParent.removeView(content);
		addView(content, 0);
		contentParent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Inflates the menu layout into the menu's place, hidden until the menu is shown. */
	public void setMenu(int layoutResId) {
		View menu = LayoutInflater.from(getContext()).inflate(layoutResId, behind, false);
		behind.addView(menu, 0, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
	}

	public void setOnOpenListener(OnOpenListener listener) {
		openListener = listener;
	}

	public void setOnCloseListener(OnCloseListener listener) {
		closeListener = listener;
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	public void showMenu(boolean animate) {
		if (menuShowing)
			return;
		// The animate flag is ignored and the menu appears at once, where SlidingMenu slides it in
		// when animate is true.
		showMenuViews(true);
		if (openListener != null)
			openListener.onOpen();
	}

	/** Shows the menu if the content shows, the content if the menu shows. */
	public void toggle(boolean animate) {
		if (!menuShowing) {
			showMenu(animate);
			return;
		}
		showMenuViews(false);
		if (closeListener != null)
			closeListener.onClose();
	}

	private void showMenuViews(boolean show) {
		menuShowing = show;
		behind.setVisibility(show ? VISIBLE : GONE);
	}
}
