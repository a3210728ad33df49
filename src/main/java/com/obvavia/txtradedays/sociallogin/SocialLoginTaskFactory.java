package com.obvavia.txtradedays.sociallogin;

import com.obvavia.txtradedays.dostuff.DoStuffAuthTask;
import com.obvavia.txtradedays.foursquare.FoursquareAuthTask;
import com.obvavia.txtradedays.util.Preferences;

/**
 * Factory for creating the social login tasks.
 */
public class SocialLoginTaskFactory
{	

	/**
	 * Instantiates a new social login task for the provided social login API
	 * type.
	 * 
	 * @param settings Settings
	 * @param type The type
	 * @param listener The task listener
	 *  
	 * @return the new task, or null for an unrecognized type
	 */
	public static SocialLoginAuthTask create(final Preferences settings, 
			final SocialLoginApiType type, 
			final SocialLoginAuthTask.AuthTaskListener listener)
	{
		SocialLoginAuthTask task = null;
		
		// Switching on a null type throws NullPointerException. None, or any unlisted type, prints
		// a stack trace and returns null, so callers must handle null.
		switch(type)
		{
			case DoStuff:
				task = new DoStuffAuthTask(settings, listener);
				break;
				
			case Foursquare:
				task = new FoursquareAuthTask(settings, listener);
				break;
				
			default:
				(new Exception("Unrecognized API type in SocialLoginTaskFactory." +
						"  Please instantiate new auth tasks here and implement" +
						" them by extending SocialLoginAuthTask.")).printStackTrace();
				break;
		}

		return task;
	}

}
