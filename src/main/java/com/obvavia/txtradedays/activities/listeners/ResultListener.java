/*
 * Callback for background requests; implementations must treat a null result as failure.
 */
package com.obvavia.txtradedays.activities.listeners;

/**
 * Gets the response body of a background request, or null when the request failed.
 */
public interface ResultListener {
	void onResult(String result);
}
