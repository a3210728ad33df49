/*
 * An ImageView that fills its parent's width and gets its picture from one of two places: a skin
 * file loaded through FileUtils, or a URL loaded through the shared Universal Image Loader. Each
 * constructor chains down to the five-argument one. That one reads the current skin's Preferences,
 * builds the layout params and, if a name was given, loads the image. For remote names, loadImage
 * builds the URL from the CloudDirectory setting and imageSize at call time, so setImageSize must
 * run before setImageName to change the request. setDialogManager stores the FragmentManager that
 * showDialog needs and can also make taps open the dialog.
 */
package com.obvavia.txtradedays.ctcontrols.widgets;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obvavia.txtradedays.activities.interfaces.MarginProvider;
import com.obvavia.txtradedays.enums.Alignment;
import com.obvavia.txtradedays.fragments.dialogs.ImageDialogFragment;
import com.obvavia.txtradedays.util.DisplayUtils;
import com.obvavia.txtradedays.util.FileUtils;
import com.obvavia.txtradedays.util.Preferences;

public class DialogImageView extends ImageView {

	private Preferences settings;
	private boolean fromResources;
	private ImageLoader imageLoader;
	private FragmentManager fragmentManager;
	private String imageName;
	private boolean clickable = false;
	/**
	 * Size folder that loadImage puts into cloud image URLs; it stays Large until setImageSize
	 * changes it.
	 */
	private String imageSize = "Large";
	private String skinPath;

	protected void setSettings(Preferences settings) {
		this.settings = settings;
	}

	protected Preferences getSettings() {
		return settings;
	}

	public DialogImageView(Context context, MarginProvider host,
			boolean fromResources) {
		this(context, host, null, fromResources);
	}

	public DialogImageView(Context context, MarginProvider host,
			String imageName, boolean fromResources) {
		this(context, host, imageName, fromResources, Alignment.Padding);
	}

	public DialogImageView(Context context, MarginProvider host,
			String imageName, boolean fromResources, Alignment alignment) {
		super(context);

		String currentSkin = Preferences.getSkinName(context);

		setSettings(Preferences.getInstance(context, currentSkin));
		// Passing %1$s as the third argument leaves a literal placeholder, giving
		// <dir>/skins/<skin>/%1$s, which setImageName later formats with the file name.
		skinPath = String.format("%1$s/%2$s/%3$s", FileUtils.getDirectory(
				context, "skins", false, true).getPath(), currentSkin, "%1$s");

		this.fromResources = fromResources;
		imageLoader = ImageLoader.getInstance();

		this.imageName = imageName;

		if (fromResources) {
			clickable = false;
		}

		setAdjustViewBounds(true);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		// Only Padding alignment gets side margins: the host's child margin, taken as dp,
		// converted to pixels and used for both left and right.
		if (alignment == Alignment.Padding) {
			params.setMargins(scaleToDensity(host.getXMarginForChildren()), 0,
					scaleToDensity(host.getXMarginForChildren()), 0);
		}
		setLayoutParams(params);
		if (clickable) {
			setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showDialog();
				}
			});
		}
		// With a null name nothing is loaded yet, and setImageName can supply one later.
		if (this.imageName != null) {
			if (fromResources) {
				setImageDrawable(FileUtils.loadDrawable(context, imageName));
			} else {
				loadImage();
			}
		}
	}

	/**
	 * After the normal swap, sets the layout height to the drawable's intrinsic height, treated as
	 * dp and converted to pixels, so the layout params must already be set.
	 */
	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);

		ViewGroup.LayoutParams params = getLayoutParams();
		params.height = DisplayUtils.dpToPx(drawable.getIntrinsicHeight(),
				getContext());

		setLayoutParams(params);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Drawable drawable = getDrawable();

		// Fill the available width and keep the drawable's aspect ratio
		if (drawable != null) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			int intrinsicWidth = drawable.getIntrinsicWidth();
			if (intrinsicWidth > 0) {
				// Integer division truncates, and a zero intrinsic width falls back to the default
				// measure.
				int height = width * drawable.getIntrinsicHeight() / intrinsicWidth;
				// For example, a 720 px wide spec and a 400 x 300 drawable give a height of 720 *
				// 300 / 400 = 540 px.
				setMeasuredDimension(width, height);
			} else {
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			}
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	/**
	 * Converts a dp amount to pixels for this view's display.
	 */
	protected int scaleToDensity(int desiredWidth) {
		return DisplayUtils.dpToPx(desiredWidth, getContext());
	}

	protected void loadImage() {
		StringBuilder sB = new StringBuilder();
		// Plain names are resolved against the cloud image directory
		if (imageName.contains("http://") || imageName.contains("https://")) {
			sB.append(imageName);
		} else {
			sB.append(settings.getString("CloudDirectory", ""));
			sB.append("Images/");
			sB.append(imageSize);
			sB.append("/");
			sB.append(imageName);
		}
		imageLoader.displayImage(sB.toString(), this);
	}

	private String getSkinPath() {
		return skinPath;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
		// A view made to load from resources takes the skin file; others go through loadImage.
		if (this.imageName != null && !fromResources) {
			loadImage();
		} else if (this.imageName != null) {
			// Decodes the file at the formatted skin path into a BitmapDrawable, so the name must
			// be a file inside the current skin folder.
			setImageDrawable(new BitmapDrawable(getContext().getResources(),
					String.format(getSkinPath(), imageName)));
		}
	}

	public void setImageSize(String imageSize) {
		this.imageSize = imageSize;
	}

	/**
	 * Does nothing when dialogManager is null. Otherwise it keeps the manager for showDialog and,
	 * if isClickable is true, makes taps open the dialog; passing false removes no earlier
	 * listener.
	 */
	public void setDialogManager(boolean isClickable,
			FragmentManager dialogManager) {
		if (dialogManager != null) {
			fragmentManager = dialogManager;
			if (isClickable) {
				setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						showDialog();
					}
				});
			}
		}
	}

	/**
	 * Shows a new ImageDialogFragment for the current name and source on each call, using the
	 * FragmentManager from setDialogManager.
	 */
	public void showDialog() {
		ImageDialogFragment newFragment = new ImageDialogFragment(
				getContext(), settings, imageName, fromResources);

		newFragment.show(fragmentManager, "tag");
	}

}
