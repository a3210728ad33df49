/*
 * Shows the account name and the stored username for the host's API type, with a sign-out button.
 * Sign-out clears the stored login data for that type and then calls setLoggedIn(false) on the
 * host, which in SocialLoginActivity swaps the login fragment back in. The host must implement
 * SocialLoginCallbacks.
 */
package com.obvavia.txtradedays.sociallogin;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvavia.txtradedays.R;
import com.obvavia.txtradedays.fragments.BaseFragment;
import com.obvavia.txtradedays.util.ColorUtils;
import com.obvavia.txtradedays.views.GenericImageViewButton;

/**
 * Displays the current logged in username and allows for log out. This
 * is meant to be hosted by SocialLoginActivity.
 */
public class SocialLogoutFragment extends BaseFragment
{
	/**
	 * Assigned in onAttach from the host activity and used for the account name, API type and
	 * logout notification.
	 */
	protected SocialLoginCallbacks callbacks;

	public SocialLogoutFragment()
	{
		setLayoutId(R.layout.social_logout_fragment);	
	}

	/** {@inheritDoc} */
	@Override
	public void onAttach(final Activity activity) 
	{
		super.onAttach(activity);

		try
		{
			this.callbacks = (SocialLoginCallbacks)activity;
		}
		catch (final ClassCastException e)
		{
			throw new ClassCastException(activity.toString()
					+ " must implement SocialLoginFragment.IActivityCallbacks");
		}
	}

	/** {@inheritDoc} */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			final Bundle savedInstanceState) 
	{
		// The last two arguments ensure LayoutParams are inflated
		// properly.
		final View root = inflater.inflate(this.getLayoutId(), container, false);
		this.setRootLayout(root);
		return root;
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		// Setup waits for onActivityCreated so getView() and the host callbacks are both
		// available.
		this.showTitle();
		this.populateFields();
		this.setupSignoutButton();
	}

	/**
	 * Sets up the title and loads data. The title handles orientation changes.
	 */ 
	protected void showTitle()
	{
		final TextView title = (TextView)this.getView().findViewById(R.id.sl_title);	
		title.setText(this.callbacks.getAccountName());
		title.setTextColor(ColorUtils
				.parseColor(this.getSettings().getString("DetailTitleTextColor", "#ff000000")));
	}

	/** Populates the text field used to show what we're logged in as. */
	protected void populateFields()
	{
		// Container coloring (fields)
		this.getView().findViewById(R.id.sl_text_field_border)
		.setBackgroundColor(ColorUtils.parseColor(this.getSettings().getString(
				"DetailContainerBorderColor", "#ff474747")));
		// The username views are looked up inside this row, so the layout must place them under
		// sl_text_field_layout.
		final LinearLayout row = (LinearLayout)this.getView().findViewById(R.id.sl_text_field_layout);
		row.setBackgroundColor(ColorUtils.parseColor(this.getSettings().getString(
				"DetailContainerBackgroundColor", "#ffffffff")));

		// username intro text
		final TextView usernameIntroText = (TextView)row.findViewById(R.id.sl_username_intro_text);
		usernameIntroText.setText(this.getSettings().getString("SocialLoginSignoutIntro", 
				this.getString(R.string.sl_signout_username_intro)));
		usernameIntroText.setTextColor(ColorUtils.parseColor(this.getSettings().getString("DetailTextColor", "#ff000000")));

		// username
		final TextView usernameText = (TextView)row.findViewById(R.id.sl_username_text);
		// The stored username is keyed by the API type name; getUsername falls back to "unknown
		// user" when no value is stored.
		usernameText.setText(SocialLoginPrefs.getUsername(this.getSettings(), this.callbacks.getApiType()));
		usernameText.setTextColor(ColorUtils.parseColor(this.getSettings().getString("DetailTextColor", "#ff000000")));
	}	

	/** Sets up the sign out button click handler. */
	protected void setupSignoutButton()
	{
		final TextView text = (TextView)this.getView().findViewById(R.id.sl_signout_button_text);
		text.setText(this.getSettings().getString("SocialLoginSignoutButtonText", 
				this.getString(R.string.sl_signout_button_text)));
		text.setTextColor(ColorUtils.parseColor(this.getSettings().getString("ButtonTextColor", "ff000000")));

		final GenericImageViewButton signoutButton = (GenericImageViewButton)this.getView().findViewById(R.id.sl_signout_button);
		// The button image is loaded from a file path built by substituting "button.png" into the
		// image path format.
		signoutButton.setImageDrawable(new BitmapDrawable(this.getResources(), String.format(this.getImagePathFormat(), "button.png")));

		signoutButton.setOnClickListener(new View.OnClickListener()
		{
			/** {@inheritDoc} */
			@Override
			public void onClick(final View view)
			{
				SocialLogoutFragment.this.signOut();
			}
		});
	}

	/**
	 * Called when the user signs out of whatever social app
	 */
	protected void signOut()
	{
		// clearLogin resets the logged-in flag, username and unique ID stored for this API type.
		SocialLoginPrefs.clearLogin(SocialLogoutFragment.this
				.getSettings(), this.callbacks.getApiType());
		// Prefs are cleared before the host is notified, so the login fragment it shows next
		// starts from a logged-out state. The host acts because its loggedIn was true while this
		// fragment was shown.
		this.callbacks.setLoggedIn(false);
	}
}
