/*
 * Gives screen fragments a place to keep their layout id and root view, plus helpers built on the
 * hosting activity. The helpers give the current event's settings, the skin name, and format
 * strings for skin image paths and activity class names. Every helper calls getActivity, so it
 * should only run while the fragment is attached.
 */
package com.obvavia.txtradedays.fragments;

import android.view.View;

import com.actionbarsherlock.app.SherlockFragment;
import com.obvavia.txtradedays.util.FileUtils;
import com.obvavia.txtradedays.util.Preferences;

/**
 * Base of the screen fragments: keeps the layout to inflate and the inflated root, and gives the
 * settings, the skin name and the skin image path format.
 */
public class BaseFragment extends SherlockFragment {
    private int layoutId;
    private View rootLayout;

    public int getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    public View getRootLayout() {
        return rootLayout;
    }

    public void setRootLayout(View rootLayout) {
        this.rootLayout = rootLayout;
    }

    /** The settings of the current event. */
    public Preferences getSettings() {
        return Preferences.getInstance(getActivity());
    }

    public String getSkinName() {
        return Preferences.getSkinName(getActivity());
    }

    /** "<files>/skins/<skin>/%1$s": a format whose %1$s takes a skin file name. */
    public String getImagePathFormat() {
        // For example, String.format(getImagePathFormat(), "logo.png") gives the skin directory
        // path followed by /logo.png.
        return FileUtils.getSkinDirectory(getActivity()).getPath() + "/%1$s";
    }

    /** "<package>.activities.%1$s": a format whose %1$s takes the simple name of an app activity. */
    public String getActivityClassFormat() {
        // For example, formatting with "MainActivity" gives the package name followed by
        // .activities.MainActivity.
        return getActivity().getPackageName() + ".activities.%1$s";
    }
}
