/*
 * Lets child views size themselves from a parent's margin without knowing the parent's type.
 */
package com.obvavia.txtradedays.activities.interfaces;

/**
 * A container that hands its child views the horizontal margin (in dips) they take from it.
 */
public interface MarginProvider
{
	int getXMarginForChildren();
}
