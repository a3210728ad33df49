package com.obvavia.txtradedays.sociallogin;

import android.os.AsyncTask;
import android.os.Bundle;

import com.obvavia.txtradedays.net.ApiRequest;
import com.obvavia.txtradedays.util.Preferences;

/**
 * Abstract asynchronous task for logging in with a social media account's
 * username/password.<br>
 * <br>
 * Note that this is intended for use w/ the {@link SocialLoginFragment} and 
 * {@link SocialLoginActivity}.  It is extended by the factory, so implement
 * it here and add a new social login API as is necessary.
 */
public abstract class SocialLoginAuthTask extends AsyncTask<String, Float, Void>
{
	/** Settings. */
	protected Preferences settings;

	/** Username. */
	protected String username;

	/** Password. */
	protected String password;

	/** True if the posting was a success. */
	private boolean success;

	/** Auth  task listener. */
	private AuthTaskListener listener;

	/** Gets the endpoint. */
	protected abstract String getEndpoint();

	/** Parses the response. */
	protected abstract boolean parseResponse(final Bundle response);

	/**
	 * The listener for posting.
	 */
	public interface AuthTaskListener
	{
		/** Occurs on success. */
		void onSuccess();

		/**
		 * Occurs when the result is returned.
		 * 
		 * @param success True if the post was a success
		 */
		void onResult(boolean success);

		/** Occurs on failure. */
		void onFailure();
	}

	/**
	 * Instantiates a new authentication task.
	 * 
	 * @param settings Settings
	 * @param listener The auth task listener
	 */
	public SocialLoginAuthTask(final Preferences settings, 
			final AuthTaskListener listener)
	{
		this.settings = settings;
		this.listener = listener;
	}

	/**
	 * Gets the API type that this represents.  This is used to determine the
	 * logic to get the key name for storing preferences.
	 * 
	 * @return The API type constant
	 */
	protected abstract SocialLoginApiType getApiType();

	/**
	 * {@inheritDoc}
	 * 
	 * <p>
	 * Performs the authentication.
	 * </p>
	 * 
	 * @param params [0] = username, [1] = password
	 * 
	 * @return Void
	 * 
	 * @see #performAuth(String...)
	 */
	@Override
	protected Void doInBackground(final String... params)
	{
		return this.performAuth(params);
	}

	/**
	 * Performs the authentication for type of social login in use.
	 * 
	 * @param params [0] = username, [1] = password
	 * 
	 * @return null
	 */
	protected Void performAuth(final String... params)
	{
		// Retrieve username and password supplied from fragment
		username = params[0];
		// params must hold at least two entries: username first, then password.
		password = params[1];

		final String endpoint = this.getEndpoint();

		// Sanity check for canceling
		if(this.isCancelled())
		{
			success = false;
			return null;
		}

		final Bundle response = new ApiRequest().request(endpoint, 
				username, password, null);

		// Note that cancel is checked multiple places for long operations
		if(this.isCancelled())
		{
			success = false;
			return null;
		}

		success = parseResponse(response);

		// The flag is written after every parsed response, so a failed attempt clears an earlier
		// login for this type. The username is stored only on success.
		SocialLoginPrefs.setLoggedIn(this.settings, this.getApiType(), success);
		if(success)
		{
			SocialLoginPrefs.setUsername(this.settings, this.getApiType(), this.username);
		}

		return null;
	}

	/** {@inheritDoc} */
	@Override
	protected void onCancelled()
	{
		// A cancelled task reports through onResult, not onSuccess/onFailure. success can still be
		// true if cancel came after the response was parsed.
		super.onCancelled();

		if(this.listener != null)
		{
			this.listener.onResult(this.success);
		}
	}

	/**
	 * {@inheritDoc}
	 * 
	 * <p>
	 * Occurs once the Asynchronous task is finished.
	 * </p>
	 * 
	 * @param result Nothing in this case.
	 */
	@Override
	protected void onPostExecute(final Void result)
	{
		this.onAuthFinished(result);
	}

	/**
	 * Occurs when the authentication process is completed.
	 * 
	 * @param result Nothing
	 */
	protected void onAuthFinished(final Void result)
	{
		if(this.listener != null)
		{
			// Cancelled tasks report the same way as onCancelled does.
			if(this.isCancelled())
			{ // Canceled
				this.listener.onResult(this.success);
			}
			// Otherwise determine success
			else if(!this.success)
			{
				this.listener.onFailure();
			}
			else
			{
				this.listener.onSuccess();
			}
		}
	}
}
