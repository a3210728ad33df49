/*
 * Tests the layout rules of the ctcontrols containers and widgets. It covers how a container's
 * padding and margins follow from whether it has a parent and from its alignment, how a spaced row
 * adds gaps between its children, and how a dialog image picks its source. It also covers how
 * collectValues gathers keyed field values from nested containers, where any empty required field
 * makes the whole result null, and how the progress bar splits its weights. Sizes are compared in
 * pixels through dpToPx, so the assertions hold for any screen density.
 */
package com.obvavia.txtradedays.ctcontrols;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obvavia.txtradedays.ctcontrols.containers.BaseContainerLayout;
import com.obvavia.txtradedays.ctcontrols.containers.CenteredContainer;
import com.obvavia.txtradedays.ctcontrols.containers.SpacedHorizontalContainer;
import com.obvavia.txtradedays.ctcontrols.widgets.DialogImageView;
import com.obvavia.txtradedays.ctcontrols.widgets.FormField;
import com.obvavia.txtradedays.ctcontrols.widgets.LabelView;
import com.obvavia.txtradedays.ctcontrols.widgets.ProgressBarView;
import com.obvavia.txtradedays.enums.Alignment;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obvavia.txtradedays.util.DisplayUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ContainerRulesTest
{
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void insetsAreKeptInDipsAndAppliedByApplyInsets()
	{
		BaseContainerLayout outer = new BaseContainerLayout(context);
		// A container without a parent pads its bottom by 20 dp and fills the parent's height.
		assertEquals(dp(20), outer.getPaddingBottom());
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, outer.getLayoutParams().height);
		// A child container gets 20 dp side margins. With Edge alignment it has no left margin and
		// wraps its width instead.
		BaseContainerLayout padded = new BaseContainerLayout(context, outer);
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) padded.getLayoutParams();
		assertEquals(dp(20), params.leftMargin);
		assertEquals(dp(20), params.rightMargin);
		BaseContainerLayout edge = new BaseContainerLayout(context, outer, Alignment.Edge);
		assertEquals(0, ((ViewGroup.MarginLayoutParams) edge.getLayoutParams()).leftMargin);
		assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, edge.getLayoutParams().width);
		// The insets are stored in dips but not applied, so the padding stays 0 until applyInsets
		// converts 5 and 7 dips into pixels.
		padded.setTopPadding(5);
		padded.setTopMargin(7);
		assertEquals(0, padded.getPaddingTop());
		padded.applyInsets();
		assertEquals(dp(5), padded.getPaddingTop());
		assertEquals(dp(7), ((ViewGroup.MarginLayoutParams) padded.getLayoutParams()).topMargin);
		// A centred container takes a 20 dp top margin, no bottom padding, and gives its children
		// no horizontal margin.
		CenteredContainer centered = new CenteredContainer(context, outer);
		assertEquals(dp(20), ((ViewGroup.MarginLayoutParams) centered.getLayoutParams()).topMargin);
		assertEquals(0, centered.getPaddingBottom());
		assertEquals(0, centered.getXMarginForChildren());
	}

	@Test
	public void aSpacedRowSpacesChildrenAddedWithoutMarginParams()
	{
		SpacedHorizontalContainer row = new SpacedHorizontalContainer(context, new BaseContainerLayout(context));
		View first = new View(context), second = new View(context), third = new View(context);
		// The third view comes with plain layout params. The row swaps them for margin params but
		// keeps the width of 5 px as it is, without scaling it as dips.
		third.setLayoutParams(new ViewGroup.LayoutParams(5, 5));
		row.addView(first);
		row.addView(second);
		row.addView(third);
		// Gaps are 5 dp: the first child gets a right margin, and every later child gets a left
		// margin.
		assertEquals(dp(5), ((ViewGroup.MarginLayoutParams) first.getLayoutParams()).rightMargin);
		assertEquals(dp(5), ((ViewGroup.MarginLayoutParams) second.getLayoutParams()).leftMargin);
		assertEquals(dp(5), ((ViewGroup.MarginLayoutParams) third.getLayoutParams()).leftMargin);
		assertEquals(5, third.getLayoutParams().width);
	}

	@Test
	public void aDialogImageLoadsSkinFilesFromResourcesAndFullAddressesAsGiven()
	{
		// With true, the name is a skin file read from resources and set at once. With false, the
		// address is handed to ImageLoader, which keys the pending load as the address, an
		// underscore and the target size.
		DialogImageView skinImage = new DialogImageView(context, new BaseContainerLayout(context), true);
		skinImage.setImageName("button.png");
		assertNotNull(skinImage.getDrawable());
		DialogImageView cloudImage = new DialogImageView(context, new BaseContainerLayout(context), false);
		cloudImage.setImageName("https://example.com/a.png");
		assertTrue(ImageLoader.getInstance().getLoadingUriForView(cloudImage).startsWith("https://example.com/a.png_"));
	}

	@Test
	public void collectValuesMergesNestedFieldsAndAnyMissingValueMakesItNull()
	{
		BaseContainerLayout form = new BaseContainerLayout(context);
		// An empty container yields an empty map, not null.
		assertTrue(form.collectValues().isEmpty());
		form.addView(field(form, true, "name", "Ann"));
		form.addView(field(form, false, "note", ""));
		form.addView(new LabelView(context, form));
		BaseContainerLayout inner = new BaseContainerLayout(context, form);
		FormField city = field(inner, true, "city", "");
		inner.addView(city);
		form.addView(inner);
		// The empty required city field, even inside a nested container, makes the whole result
		// null. The empty optional note does not, and the LabelView adds nothing.
		assertNull(form.collectValues());
		city.getInput().setText("Waco");
		HashMap<String, Object> values = form.collectValues();
		// The nested values are merged into the same flat map, giving three keys.
		assertEquals(3, values.size());
		assertEquals("Ann", values.get("name"));
		assertEquals("", values.get("note"));
		assertEquals("Waco", values.get("city"));
	}

	@Test
	public void aRequiredFieldShowsItsErrorUntilEdited()
	{
		FormField email = field(new BaseContainerLayout(context), true, "email", "");
		// A failed collect also puts the required-field error on the input, quoting the label.
		assertNull(email.collectValues());
		assertEquals("\"email\" is required.", email.getInput().getError().toString());
		email.getInput().setText("a@b.example");
		// Editing the text clears the error.
		assertNull(email.getInput().getError());
		assertEquals("a@b.example", email.collectValues().get("email"));
		FormField unlabelled = new FormField(context, new BaseContainerLayout(context), true);
		assertNull(unlabelled.getLabel());
		assertNull(unlabelled.collectValues());
		// A field with no label still fails, and its message quotes an empty name.
		assertEquals("\"\" is required.", unlabelled.getInput().getError().toString());
	}

	@Test
	public void progressBarFillsTheShareOfProgressInMax()
	{
		ProgressBarView bar = new ProgressBarView(context);
		// With progress 3 of max 10, child 1 gets weight 3 and child 0 gets the remaining 7.
		bar.setProgressValues(3, 10);
		assertEquals(7, ((LinearLayout.LayoutParams) bar.getChildAt(0).getLayoutParams()).weight, 0);
		assertEquals(3, ((LinearLayout.LayoutParams) bar.getChildAt(1).getLayoutParams()).weight, 0);
		bar.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5, View.MeasureSpec.EXACTLY));
		// Measured across exactly 100 px, the child weighted 7 comes out 30 px wide and the child
		// weighted 3 comes out 70 px.
		assertEquals(30, bar.getChildAt(0).getMeasuredWidth());
		assertEquals(70, bar.getChildAt(1).getMeasuredWidth());
		bar.setMax(20);
		// Changing only the max keeps progress at 3, so the remainder becomes 20 − 3 = 17.
		assertEquals(17, ((LinearLayout.LayoutParams) bar.getChildAt(0).getLayoutParams()).weight, 0);
	}

	/** A field labelled and keyed by name, holding value. */
	private FormField field(BaseContainerLayout parent, boolean required, String name, String value)
	{
		FormField field = new FormField(context, parent, required, name);
		field.setKey(name);
		field.getInput().setText(value);
		return field;
	}

	private int dp(int dips)
	{
		return DisplayUtils.dpToPx(dips, context);
	}
}
