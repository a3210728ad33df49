/*
 * Immutable value object: the constructor sets all four fields once and the getters only return
 * them, so a request cannot change after it is built.
 */
package com.obvavia.txtradedays.models;

/**
 * A user's votes to send to DoStuff: the votes XML, the user's id and API key, and whether the id
 * is a Facebook user's.
 */
public class SyncRequest {
	private final String userId;
	private final String apiKey;
	private final String votesXml;
	private final boolean facebookUser;

	/**
	 * userId comes before apiKey, and both are Strings, so a swapped pair still compiles.
	 */
	public SyncRequest(String userId, String apiKey, String votesXml, boolean facebookUser) {
		this.userId = userId;
		this.apiKey = apiKey;
		this.votesXml = votesXml;
		this.facebookUser = facebookUser;
	}

	public String getUserId() {
		return userId;
	}

	public String getApiKey() {
		return apiKey;
	}

	public String getVotesXml() {
		return votesXml;
	}

	public boolean isFacebookUser() {
		return facebookUser;
	}
}
