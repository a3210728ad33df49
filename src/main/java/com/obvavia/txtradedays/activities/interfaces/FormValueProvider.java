/*
 * One call gathers a form view's entries, and callers must treat a null map as incomplete input.
 */
package com.obvavia.txtradedays.activities.interfaces;

import java.util.HashMap;

/**
 * A view that gives the values entered in it by name, or null when a required value is missing.
 */
public interface FormValueProvider
{
	HashMap<String, Object> collectValues();
}
