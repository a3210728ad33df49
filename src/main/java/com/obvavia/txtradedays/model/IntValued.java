/*
 * One method: the int under which a constant is stored.
 */
package com.obvavia.txtradedays.model;

/**
 * A constant that is stored and looked up by an int value.
 */
public interface IntValued
{
	int getValue();
}
