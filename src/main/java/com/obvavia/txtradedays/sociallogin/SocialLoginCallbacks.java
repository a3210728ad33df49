package com.obvavia.txtradedays.sociallogin;

/**
 * General callback methods for hosting activities for social login-related
 * fragments.
 */
public interface SocialLoginCallbacks
{
	/**
	 * Returns the SocialLoginApiType for this type of social login access.
	 * 
	 * @return the social login API type
	 */
	public SocialLoginApiType getApiType();
	
	/**
	 * Called when the user is either logged in or logged out of the type of
	 * social login in use.
	 * 
	 * @param loggedIn True for logged in, false for logged out
	 */
	public void setLoggedIn(boolean loggedIn);

	/**
	 * Returns the account name, as loaded from settings.
	 * 
	 * @return the account name
	 */
	public String getAccountName();
}
