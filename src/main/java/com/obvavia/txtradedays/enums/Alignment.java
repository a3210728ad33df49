/*
 * Placement choices for a child view inside its container.
 */
package com.obvavia.txtradedays.enums;

/**
 * How a child sits in its container: Padding takes the container's margin for children, Center
 * wraps its content in the middle, Edge runs to the container's edges.
 */
public enum Alignment
{
	Padding, Center, Edge
}
