// Stand-in for ActionBarSherlock's com.actionbarsherlock.app.SherlockFragment: a support-v4 Fragment
// that reaches its SherlockFragmentActivity.
package com.actionbarsherlock.app;

import android.support.v4.app.Fragment;

public class SherlockFragment extends Fragment {
	public SherlockFragmentActivity getSherlockActivity() {
		return (SherlockFragmentActivity) getActivity();
	}
}
