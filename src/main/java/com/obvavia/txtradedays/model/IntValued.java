package com.obvavia.txtradedays.model;

/**
 * An enum constant that stands for a number, e.g. a type stored as an int.
 */
public interface IntValued
{
	int getValue();
}
