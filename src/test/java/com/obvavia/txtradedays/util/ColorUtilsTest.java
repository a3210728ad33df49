/*
 * Checks ColorUtils.parseColor on colour strings from settings. Eight hex digits are read as ARGB,
 * and six as RGB made opaque (40ff00 gives 0xFF40FF00). A leading # is optional and case does not
 * matter. An empty, named, five-digit or non-hex string gives opaque black.
 */
package com.obvavia.txtradedays.util;

import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ColorUtilsTest
{
	@Test
	public void settingsColoursParseWithOrWithoutHashAndAlpha()
	{
		assertEquals(0xFF40FF00, ColorUtils.parseColor("FF40FF00"));
		assertEquals(0xFF40FF00, ColorUtils.parseColor("#FF40FF00"));
		assertEquals(0xFF40FF00, ColorUtils.parseColor("40ff00"));
		assertEquals(0x80102030, ColorUtils.parseColor("#80102030"));
	}

	@Test
	public void malformedColoursGiveOpaqueBlack()
	{
		assertEquals(Color.BLACK, ColorUtils.parseColor(""));
		assertEquals(Color.BLACK, ColorUtils.parseColor("red"));
		assertEquals(Color.BLACK, ColorUtils.parseColor("#12345"));
		assertEquals(Color.BLACK, ColorUtils.parseColor("#GG40FF00"));
	}
}
