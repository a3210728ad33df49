package com.obvavia.txtradedays.sociallogin;

import com.obvavia.txtradedays.model.IntValued;

import java.util.HashMap;
import java.util.Map;

/**
 * Determines the social media's API type for a login.
 * 
 */
public enum SocialLoginApiType implements IntValued
{
	/** Internal value for no social login. */
	None(0),

	/** Internal value for DoStuff! social login type. */
	DoStuff(1),

	/** Internal value for Foursquare social login type. */
	Foursquare(2);

	/** Default SocialLoginApiType value. */
	public static final SocialLoginApiType DEFAULT = None;

	/** API type values by ID. */
	private static final Map<Integer, SocialLoginApiType> apiTypesById =
			new HashMap<Integer, SocialLoginApiType>();

	/** API type value. */
	private int value;

	// Populate the lookup map with every API type by its value
	static
	{
		// Filled once when the class loads. fromValue returns null for any value not listed here,
		// e.g. -1 or 3.
		for (final SocialLoginApiType t : SocialLoginApiType.values())
		{
			apiTypesById.put(t.getValue(), t);
		}
	}

	/**
	 * Instantiates a new api type with a value.
	 * 
	 * @param value the value
	 */
	private SocialLoginApiType(final int value)
	{
		this.value = value;
	}

	/** {@inheritDoc} */
	@Override
	public int getValue()
	{
		return this.value;
	}

	/**
	 * Gets the api type for a particular value.
	 * 
	 * @param value the value
	 * @return the api type
	 */
	public static SocialLoginApiType fromValue(final int value)
	{
		return apiTypesById.get(value);
	}

	/** {@inheritDoc} */
	@Override
	public String toString()
	{
		// Gives the number ("2" for Foursquare), not the name. Preference keys are built from
		// name() instead.
		return String.valueOf(this.getValue());
	}

	/**
	 * Gets whether this is an OAuth login type.
	 * 
	 * @return True if it is (Foursquare, etc)
	 */
	public boolean isOAuth()
	{
		boolean oAuth = false;
		
		// Only Foursquare counts as OAuth; None and DoStuff fall through to false.
		switch (this)
		{
			case Foursquare:
				oAuth = true;
				break;
		}
		
		return oAuth;
	}
}
