/*
 * A thin string-to-string map that callers fill with put before ActionDispatcher reads values by
 * name; since a HashMap backs it, null names and values are allowed.
 */
package com.obvavia.txtradedays.actions;

import java.util.HashMap;

/**
 * Named values an action reads when it runs, e.g. "url", "phonenum", "email" and "subject".
 */
public class ActionParams {

	private final HashMap<String, String> values = new HashMap<String, String>();

	/**
	 * Sets the value for a name, replacing any earlier value.
	 */
	public void put(String name, String value) {
		values.put(name, value);
	}

	/**
	 * Null when the name was never set.
	 */
	public String get(String name) {
		return values.get(name);
	}
}
