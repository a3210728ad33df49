/*
 * Draws every skinned StateListDrawable and checks each state set, in order, against the colour
 * its image produces. Images come from the default skin folder that app start-up fills; a folder
 * with no files makes the drawables fall back to bundled drawables or to colours passed in.
 * assertStates ties it together: it compares the state count, each state set, and the centre pixel
 * of each state's drawable rendered at 8×8. A negative attribute in a state set means that state
 * must be absent.
 */
package com.obvavia.txtradedays.drawables;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

import com.obvavia.txtradedays.R;
import com.obvavia.txtradedays.util.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The skin files are the ones the app start put in place; each placeholder has its own colour. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawablesTest
{
	private static final int PRESSED = android.R.attr.state_pressed, SELECTED = android.R.attr.state_selected;
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * A format pattern whose %1$s takes the image file name; every drawable builds its file paths
	 * from it.
	 */
	private final String skin = FileUtils.getDirectory(context, "skins", false, true).getPath() + "/default/%1$s";
	/**
	 * Same pattern under a folder that holds no skin files, so the drawables must take their
	 * fallbacks.
	 */
	private final String noSkin = context.getFilesDir().getPath() + "/none/%1$s";

	@Test
	public void buttonTabAndSliderStatesComeFromTheirSkinFiles()
	{
		assertStates(new ButtonStateDrawable(context, skin), new int[][] { { PRESSED }, { -PRESSED } }, 0xFF2E5F8A, 0xFF5B9BD5);
		assertStates(new TabFilterDrawable(context, skin), new int[][] { { PRESSED }, { -PRESSED, SELECTED }, { -PRESSED, -SELECTED } },
				0xFF5C6B7C, 0xFF2F80ED, 0xFF9AA8B8);
		assertStates(new SliderFilterDrawable(context, skin), new int[][] { { PRESSED }, { SELECTED }, { -PRESSED, -SELECTED } },
				0xFFA0A0A0, 0xFF1FA89A, 0xFFA0A0A0);
	}

	@Test
	public void toggleAndVotingUseSkinFilesElseTheBundledDrawables()
	{
		assertStates(new FavoriteToggleDrawable(context, skin, true), new int[][] { { -SELECTED }, { SELECTED } }, 0xFFB0B0B0, 0xFFE0B020);
		assertStates(new FavoriteToggleDrawable(context, skin, false), new int[][] { { -SELECTED }, { SELECTED } }, 0xFFC8C8C8, 0xFFD83A3A);
		// Without skin files the toggle shows the bundled drawables, compared by their own
		// rendered pixel instead of fixed colours.
		assertStates(new FavoriteToggleDrawable(context, noSkin, true), new int[][] { { -SELECTED }, { SELECTED } },
				bundled(R.drawable.bookmark_add), bundled(R.drawable.bookmark_remove));
		assertStates(new VotingIndicatorDrawable(context, skin), new int[][] { { PRESSED }, { -PRESSED, SELECTED }, { -PRESSED, -SELECTED } },
				0xFFF5C400, 0xFFF5C400, 0xFFA0A0A0);
		assertStates(new VotingIndicatorDrawable(context, noSkin), new int[][] { { PRESSED }, { -PRESSED, SELECTED }, { -PRESSED, -SELECTED } },
				bundled(R.drawable.voting_selected), bundled(R.drawable.voting_selected), bundled(R.drawable.voting));
	}

	@Test
	public void imagePairAndShadedButtonsFallBackToColoursWhenAnImageIsMissing()
	{
		assertStates(new ImagePairStateDrawable(context, skin, "button.png", "button_pressed.png", Color.RED, Color.BLUE),
				new int[][] { { -PRESSED }, { PRESSED } }, 0xFF5B9BD5, 0xFF2E5F8A);
		StateListDrawable pair = new ImagePairStateDrawable(context, skin, "button.png", "missing.png", Color.RED, Color.BLUE);
		// When the pressed image is missing, both states become plain colours, and the pressed
		// state moves first, before the default one.
		assertStates(pair, new int[][] { { PRESSED }, { -PRESSED } }, Color.BLUE, Color.RED);
		assertTrue(pair.getStateDrawable(0) instanceof ColorDrawable);
		// With only the enabled image, a single catch-all state is left, which matches every
		// state.
		assertStates(new ShadedButtonDrawable(context, skin, "button.png", Color.RED), new int[][] { {} }, 0xFF5B9BD5);
		// The pressed shade keeps hue and saturation at 0.9 of the value: 0xFF0000 -> 0xE60000.
		assertStates(new ShadedButtonDrawable(context, skin, "", Color.RED), new int[][] { { -PRESSED }, { PRESSED } }, Color.RED, 0xFFE60000);
	}

	@Test
	public void multiStateButtonAddsOnlyTheNamedImagesAndNeedsAnEnabledOne()
	{
		assertStates(new MultiStateButtonDrawable(context, skin, "button.png", "button_pressed.png", "button_tab_filter_selected.png",
				"button_tab_filter.png", "button_skip_off.png"),
				new int[][] { { -android.R.attr.state_enabled }, { PRESSED }, { android.R.attr.state_focused }, { SELECTED },
						{} },
				0xFF9A9A9A, 0xFF2E5F8A, 0xFF9AA8B8, 0xFF2F80ED, 0xFF5B9BD5);
		// Null and empty names are skipped, so naming only the enabled image leaves one state.
		assertEquals(1, new MultiStateButtonDrawable(context, skin, "button.png", null, "", null, null).getStateCount());
		try
		{
			// An empty skin pattern must make the constructor throw a NullPointerException; any
			// other outcome fails through the AssertionError.
			new MultiStateButtonDrawable(context, "", "button.png", null, null, null, null);
			throw new AssertionError("an empty pattern must throw");
		}
		catch (NullPointerException expected)
		{
		}
	}

	@Test
	public void shadedAndMultiStateButtonsShowTheEnabledImageInStatesWithoutAnImageOfTheirOwn()
	{
		for (StateListDrawable button : new StateListDrawable[] { new ShadedButtonDrawable(context, skin, "button.png", Color.RED),
				new MultiStateButtonDrawable(context, skin, "button.png", null, null, null, null) })
			for (int state : new int[] { PRESSED, android.R.attr.state_focused })
			{
				button.setState(new int[] { android.R.attr.state_enabled, state });
				// Drawable 0 is the enabled image, so pressed and focused fall through to it when
				// they have no image of their own.
				assertSame(button.getStateDrawable(0), button.getCurrent());
			}
	}

	@Test
	public void skinButtonUsesNamedImagesSkinImagesOrColours()
	{
		// Pressed states get the half-transparent selected_btn_gray over them.
		StateListDrawable named = new SkinButtonDrawable(context, "button.png", "button_pressed.png", Color.RED, Color.BLUE);
		assertStates(named, new int[][] { { PRESSED }, { SELECTED }, { -PRESSED, -SELECTED } }, 0xFF2E5F8A, 0xFF2E5F8A, 0xFF5B9BD5);
		assertStates(new SkinButtonDrawable(context, "button.png", "missing.png", Color.RED, Color.BLUE),
				new int[][] { { PRESSED }, { SELECTED }, { -PRESSED, -SELECTED } }, Color.BLUE, Color.BLUE, Color.RED);
		// With no pressed image given, the pressed row is a shaded version of the enabled image,
		// not the pressed colour.
		assertStates(new SkinButtonDrawable(context, "button.png", null, Color.RED, Color.BLUE),
				new int[][] { { -PRESSED, -SELECTED }, { PRESSED, -SELECTED } }, 0xFF5B9BD5, 0xFF6D8DAA);
		// With the image missing as well, selected takes the second colour, and both pressed rows
		// take the same shaded colour whatever the selected state.
		assertStates(new SkinButtonDrawable(context, "missing.png", null, Color.RED, Color.BLUE),
				new int[][] { { -PRESSED, -SELECTED }, { PRESSED, -SELECTED }, { SELECTED, -PRESSED }, { PRESSED, SELECTED } },
				Color.RED, 0xFFBF4040, Color.BLUE, 0xFFBF4040);
	}

	@Test
	public void logoKeepsTheImageAspectRatioAtTheGivenWidth()
	{
		LogoImageView logo = new LogoImageView(context);
		logo.setImageDrawable(new ButtonStateDrawable(context, skin));
		logo.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		Drawable image = logo.getDrawable();
		assertEquals(300, logo.getMeasuredWidth());
		// The height follows the drawable's aspect ratio at the 300 px width; integer division
		// truncates it, just as the expected value does.
		assertEquals(300 * image.getIntrinsicHeight() / image.getIntrinsicWidth(), logo.getMeasuredHeight());
	}

	/**
	 * The expected colours are compared as hex strings, so a failure prints both colours readably;
	 * colours needs at least one entry per state.
	 */
	private static void assertStates(StateListDrawable drawable, int[][] states, int... colours)
	{
		assertEquals(states.length, drawable.getStateCount());
		for (int i = 0; i < states.length; i++)
		{
			assertArrayEquals(states[i], drawable.getStateSet(i));
			assertEquals("state " + i, Integer.toHexString(colours[i]), Integer.toHexString(pixel(drawable.getStateDrawable(i))));
		}
	}

	private int bundled(int id)
	{
		// Renders a bundled resource exactly as pixel does, so fallback images can be compared
		// without writing their colours into the test.
		return pixel(context.getResources().getDrawable(id));
	}

	private static int pixel(Drawable drawable)
	{
		// One centre pixel of an 8×8 render stands for the drawable's colour; this works because
		// each placeholder image has a single colour.
		Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		drawable.setBounds(0, 0, 8, 8);
		drawable.draw(new Canvas(bitmap));
		return bitmap.getPixel(4, 4);
	}
}
