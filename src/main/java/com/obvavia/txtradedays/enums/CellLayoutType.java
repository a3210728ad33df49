/*
 * Only one list-cell layout is defined.
 */
package com.obvavia.txtradedays.enums;

/**
 * Layouts of a list cell: Image_TwoLine is an image beside two lines of text.
 */
public enum CellLayoutType
{
	Image_TwoLine
}
