/*
 * Hosts the social login screen for one API type. The type is read from saved state or from the
 * launching intent extra, and the activity finishes when neither gives a type with a value above
 * zero. A stored logged-in flag for that type selects the logout fragment. A non-OAuth type that
 * is not logged in gets the login fragment. The fragments call back through SocialLoginCallbacks:
 * setLoggedIn(true) sets RESULT_OK and finishes, and setLoggedIn(false) swaps the login fragment
 * back in. The Up button finishes with RESULT_CANCELED.
 */
package com.obvavia.txtradedays.sociallogin;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.actionbarsherlock.view.MenuItem;
import com.obvavia.tracking.LifecycleTracker;
import com.obvavia.txtradedays.R;
import com.obvavia.txtradedays.activities.BaseFragmentActivity;
import com.obvavia.txtradedays.enums.SettingKey;
import com.obvavia.txtradedays.util.ColorUtils;
import com.obvavia.txtradedays.util.DisplayUtils;
import com.obvavia.txtradedays.util.Preferences;

/**
 * Hosting activity for the social login. Can have two fragments, one for
 * inputting a username and another for logging out. Intended for any social
 * media login (OAuth, etc), as these would follow the
 * "is logged in?" then login/logout branching logic. It implements
 * SocialLoginCallbacks in order to provide information from this central
 * hub to any social login-related fragments.<br>
 * <br>
 * Basic usage: push some type, start for result, check for RESULT_OK
 */
public class SocialLoginActivity extends BaseFragmentActivity implements SocialLoginCallbacks
{
	/**
	 * Mirrors which fragment is showing; setLoggedIn compares against it so a repeated call with
	 * the same value does nothing.
	 */
	protected boolean loggedIn;
	/**
	 * Resolved once in onCreate and written to the instance state so a recreated activity restores
	 * it from the bundle rather than the intent.
	 */
	protected SocialLoginApiType apiType;
	protected String accountName;

	/** {@inheritDoc} */
	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		setScreenName("Social Login");
		LifecycleTracker.trackCreate(this);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.social_login_activity);

		// background
		final View layout = findViewById(R.id.social_login_layout_root);
		@SuppressWarnings("deprecation")
		final BitmapDrawable d = new BitmapDrawable(getResources(), String.format(getImagePathFormat(), "back_detail.png"));
		layout.setBackgroundDrawable(d);
		// Kept as the root layout so onDestroy can unbind its drawables.
		setRootLayout(layout);

		// configure action bar
		final int menuType = getSettings().getInt("MenuType", 1);
		if(menuType == 2)
		{
			// Drop Down
		}
		@SuppressWarnings("deprecation")
		final BitmapDrawable titleDrawable = new BitmapDrawable(getResources(), String.format(getImagePathFormat(), "back_title.png"));
		this.getSupportActionBar().setBackgroundDrawable(titleDrawable);
		this.getSupportActionBar().setDisplayShowHomeEnabled(true);

		this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// With HideTitles on the title is hidden; otherwise its text and colour come from
		// settings, falling back to a string resource and "FF40FF00".
		if(!Preferences.isEnabled(SettingKey.HideTitles))
		{
			this.getSupportActionBar().setDisplayShowTitleEnabled(true);
			// replace w/ custom text
			final String title = getSettings().getString("SocialLoginActionBarText", this.getString(R.string.sl_action_bar_title));
			this.getSupportActionBar().setTitle(title);
			this.getSupportActionBar().setTitleTextColor(ColorUtils.parseColor(getSettings().getString("TitleColor", "FF40FF00")));// 40FF00
		}
		else this.getSupportActionBar().setDisplayShowTitleEnabled(false);	

		// handle intent/instance state settings
		try
		{
			// Bundle.getInt without a default yields 0 when the key is missing, which maps to None
			// and is rejected below; the intent path defaults to -1, for which fromValue finds no
			// constant and returns null.
			if(savedInstanceState != null)
				this.apiType = SocialLoginApiType.fromValue(savedInstanceState.getInt(SocialLoginPrefs.EXTRA_API_TYPE));
			else
				this.apiType = SocialLoginApiType.fromValue(this.getIntent().getExtras().getInt(SocialLoginPrefs.EXTRA_API_TYPE, -1));
		}
		catch (final Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			// Runs even when the lookup threw (for example getExtras() returning null), so apiType
			// is null here; None has value 0 and is rejected too, while DoStuff (1) and Foursquare
			// (2) pass.
			if(this.apiType == null || this.apiType.getValue() <= 0 )
			{
				Log.e("SocialLoginActivity", "Could not retrieve api type for Social Login.");
				this.finish();
			}
		}

		// nothing to show without a valid api type
		if(this.isFinishing()) return;

		// log in/out/oauth determination
		this.accountName = SocialLoginPrefs.getAccountName(getSettings(), this.getResources(), this.apiType);
		// The flag is stored per type under a key built from the enum name, e.g.
		// "...isLoggedIn_DoStuff".
		if(SocialLoginPrefs.isLoggedIn(getSettings(), this.apiType))
		{
			loggedIn = true;
			this.showLogoutFragment();
		}
		else if(this.apiType.isOAuth())
		{
			// OAuth types (Foursquare by isOAuth) show a toast and finish without setting a
			// result, so the caller sees RESULT_CANCELED.
			Toast.makeText(this, "OAuth would launch at this point if it was implemented.", Toast.LENGTH_LONG).show();
			this.finish();
		}
		else
		{
			loggedIn = false;
			this.showLoginFragment();
		}
	}

	@Override
	public void onResume()
	{
		LifecycleTracker.trackResume(this);
		super.onResume();
	}

	@Override
	public void onPause()
	{
		super.onPause();

		LifecycleTracker.trackPause(this);
	}

	@Override
	public void onStop()
	{
		super.onStop();

		LifecycleTracker.trackStop(this);
	}

	/** {@inheritDoc} */
	@Override
	protected void onDestroy()
	{
		// Drawables are unbound from the root view before the reference is cleared and the
		// superclass is destroyed.
		if(getRootLayout() != null) DisplayUtils.unbindDrawables(getRootLayout());
		setRootLayout(null);
		super.onDestroy();

		SQLiteDatabase.releaseMemory();
		LifecycleTracker.trackDestroy(this);
	}

	/** {@inheritDoc} */
	@Override
	protected void onSaveInstanceState(final Bundle outState)
	{
		// Stored as the enum's int value so onCreate can map it back through fromValue.
		outState.putInt(SocialLoginPrefs.EXTRA_API_TYPE, this.apiType.getValue());
		super.onSaveInstanceState(outState);
	}

	/** {@inheritDoc} */
	@Override
	protected boolean usesActionBarUp()
	{
		return true;
	}

	/** {@inheritDoc} */
	@Override
	protected boolean isTitleEnabled()
	{
		return true;
	}	

	/** {@inheritDoc} */
	@Override public boolean onOptionsItemSelected(final MenuItem item) 
	{
		boolean handled = false;
		switch (item.getItemId()) 
		{
		case android.R.id.home:
			// Leaving by Up reports RESULT_CANCELED, which the caller can tell apart from the
			// RESULT_OK set in setLoggedIn.
			this.setResult(RESULT_CANCELED);
			this.finish();
			handled = true;
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}

	/** {@inheritDoc} */
	@Override
	public SocialLoginApiType getApiType() 
	{	
		return this.apiType;
	}

	/** {@inheritDoc} */
	@Override
	public String getAccountName()
	{	
		return this.accountName;
	}

	/** {@inheritDoc} */
	@Override
	public void setLoggedIn(final boolean loggedIn)
	{
		// Only a real change acts: becoming logged in ends the activity with RESULT_OK, becoming
		// logged out replaces the logout fragment with the login form.
		if(this.loggedIn != loggedIn)
		{
			this.loggedIn = loggedIn;
			if(loggedIn)
			{
				this.setResult(RESULT_OK);
				this.finish();
			}
			else
			{
				this.showLoginFragment();	
			}
		}
	}

	protected void showLogoutFragment()
	{
		final FragmentManager fragMan = this.getSupportFragmentManager();
		// An existing fragment with this tag is reused; replace removes whatever occupies the
		// container, such as the login fragment.
		Fragment frag = fragMan.findFragmentByTag(SocialLoginPrefs.FRAGTAG_LOGOUT);
		if(frag == null) frag = new SocialLogoutFragment();
		fragMan.beginTransaction()
		.replace(R.id.social_login_fragment_container, frag, SocialLoginPrefs.FRAGTAG_LOGOUT)
		.commit();
	}

	protected void showLoginFragment()
	{
		final FragmentManager fragMan = this.getSupportFragmentManager();
		// Same reuse-by-tag pattern as showLogoutFragment, but under the login tag.
		Fragment frag = fragMan.findFragmentByTag(SocialLoginPrefs.FRAGTAG_LOGIN);
		if(frag == null) frag = new SocialLoginFragment();
		fragMan.beginTransaction()
		.replace(R.id.social_login_fragment_container, frag, SocialLoginPrefs.FRAGTAG_LOGIN)
		.commit();
	}
}
