/*
 * Plugs Foursquare into SocialLoginAuthTask with its authorization endpoint and API type.
 * parseResponse returns false whatever the answer, so no answer from that endpoint ever counts as
 * a successful login, and this class stores no unique id for Foursquare.
 */
package com.obvavia.txtradedays.foursquare;

import android.os.Bundle;

import com.obvavia.txtradedays.sociallogin.SocialLoginApiType;
import com.obvavia.txtradedays.sociallogin.SocialLoginAuthTask;
import com.obvavia.txtradedays.util.Preferences;

/**
 * Foursquare signs users in through OAuth, which SocialLoginActivity does not run yet: a
 * username/password login to Foursquare is never accepted.
 */
public class FoursquareAuthTask extends SocialLoginAuthTask
{
	public FoursquareAuthTask(final Preferences settings, final AuthTaskListener listener)
	{
		super(settings, listener);
	}

	/** {@inheritDoc} */
	@Override
	protected String getEndpoint()
	{
		return "https://foursquare.com/oauth2/authenticate";
	}

	/** {@inheritDoc} */
	@Override
	protected boolean parseResponse(final Bundle response)
	{
		return false;
	}

	/** {@inheritDoc} */
	@Override
	protected SocialLoginApiType getApiType()
	{
		return SocialLoginApiType.Foursquare;
	}
}
