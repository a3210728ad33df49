/*
 * Drives the scavenger hunt registration screen through HuntTestBase helpers, opening it with hunt
 * id 1 and a registration_type extra of 0, 1 or 2. Each test fills the screen's EditText fields by
 * position, taps a button by its label, then checks what ScavengerHuntManager stored, which
 * activity was started next and the tab-separated row formRows returns. Type 0 opens the hunt home
 * after Register or Later. Type 1 only returns. Type 2, reached from Submit score on the home
 * screen, shows a Score Submitted dialog and closes only once that dialog is dismissed.
 */
package com.obvavia.txtradedays.scavengerhunt;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ScavHuntRegisterActivityTest extends HuntTestBase {

	private Activity open(int type) throws Exception {
		return start(ScavHuntRegisterActivity.class, new Intent().putExtra("com.obvavia.scavhunt.registration_type", type)
				.putExtra("com.obvavia.scavHuntId", 1)).get();
	}

	/**
	 * Fields are taken by position as name, email and phone, so an EditText added ahead of them in
	 * the layout would make fill type into the wrong fields.
	 */
	private static void fill(Activity activity, String name, String email, String phone) {
		View root = root(activity);
		EditText[] fields = {field(root, 0), field(root, 1), field(root, 2)};
		fields[0].setText(name);
		fields[1].setText(email);
		fields[2].setText(phone);
	}

	/**
	 * Walks the whole tree on every call, so index counts EditTexts in depth-first order; an index
	 * past the last one throws IndexOutOfBoundsException.
	 */
	private static EditText field(View view, int index) {
		java.util.ArrayList<EditText> found = new java.util.ArrayList<>();
		collectFields(view, found);
		return found.get(index);
	}

	private static void collectFields(View view, java.util.List<EditText> found) {
		// Stops at an EditText without looking inside it, and skips leaf views of any other kind.
		if (view instanceof EditText)
			found.add((EditText) view);
		else if (view instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++)
				collectFields(((android.view.ViewGroup) view).getChildAt(i), found);
	}

	@Test
	public void nameAndEmailAreRequiredThenRegisterStoresSubmitsAndOpensTheHunt() throws Exception {
		Activity register = open(0);
		tap(root(register), "Register");
		// With every field empty, name and email get an error each while the optional phone gets
		// none, and nothing is registered.
		assertEquals("\"Name\" is required.", String.valueOf(field(root(register), 0).getError()));
		assertEquals("\"Email\" is required.", String.valueOf(field(root(register), 1).getError()));
		assertNull(field(root(register), 2).getError());
		assertFalse(ScavengerHuntManager.getInstance(context).hasRegistered());

		fill(register, "Ann Lee", "ann@example.com", "");
		tap(root(register), "Register");
		ScavengerHuntManager manager = ScavengerHuntManager.getInstance(context);
		assertTrue(manager.hasRegistered());
		// Joining with | shows the empty phone is stored as an empty string, since the expected
		// value ends in a bare separator.
		assertEquals("Ann Lee|ann@example.com|", manager.getScavengerName() + "|" + manager.getScavengerEmail() + "|" + manager.getScavengerPhone());
		Intent home = nextStarted();
		assertEquals(".scavengerhunt.ScavHuntHomeActivity", component(home));
		assertEquals(1, home.getIntExtra("com.obvavia.scavHuntId", 0));
		assertTrue(register.isFinishing());
		// The form row arrives only after the screen has finished, so the test waits for it, and
		// any exception from formRows counts as not yet.
		await(() -> {
			try { return formRows().length() > 0; } catch (Exception e) { return false; }
		});
		// The row ends with the phone, empty here, and then the score, which is 0 because no score
		// was added.
		assertEquals("key\tTX Trade Days\tdevice-1\tAnn Lee\tann@example.com\t\t0\n", formRows());
	}

	@Test
	public void changingRegistrationReturnsAndOffersNoLater() throws Exception {
		Activity register = open(1);
		// Type 1 changes an existing registration, so its screen has no Later button.
		assertFalse(texts(register).contains("Later"));
		fill(register, "Bo", "bo@example.com", "555-0101");
		tap(root(register), "Register");
		assertTrue(register.isFinishing());
		// Nothing is started, so finishing returns to whatever screen opened it.
		assertNull(nextStarted());
		assertEquals("555-0101", ScavengerHuntManager.getInstance(context).getScavengerPhone());
	}

	@Test
	public void registeringToSubmitShowsScoreSubmittedAndClosesWhileLaterClosesWithoutSubmitting() throws Exception {
		Activity later = open(2);
		tap(root(later), "Later");
		assertTrue(ScavengerHuntManager.getInstance(context).isRegisterLater());
		assertTrue(later.isFinishing());
		assertNull(nextStarted());

		// Hunt 1's score of 5 is what the submitted row carries at the end.
		ScavengerHuntManager.getInstance(context).addScavengerScore(1, 5);
		// The home screen's Submit score starts the register screen for an unregistered user, and
		// that intent is replayed into a new register activity.
		tap(root(start(ScavHuntHomeActivity.class, new Intent().putExtra("com.obvavia.scavHuntId", 1)).get()), "Submit score");
		Intent intent = nextStarted();
		Activity register = start(ScavHuntRegisterActivity.class, intent).get();
		fill(register, "Cy", "cy@example.com", "");
		tap(root(register), "Register");
		assertFalse(ScavengerHuntManager.getInstance(context).isRegisterLater());
		await(() -> dialog() != null && texts(dialog()).contains("Score Submitted"));
		// Registering to submit keeps the screen open while the dialog shows; it finishes only on
		// OK.
		assertFalse(register.isFinishing());
		tap(dialog(), "OK");
		assertTrue(register.isFinishing());
		assertEquals("key\tTX Trade Days\tdevice-1\tCy\tcy@example.com\t\t5\n", formRows());
	}

	@Test
	public void laterOnTheFirstRegisterScreenOpensTheHunt() throws Exception {
		tap(root(open(0)), "Later");
		assertTrue(ScavengerHuntManager.getInstance(context).isRegisterLater());
		assertEquals(".scavengerhunt.ScavHuntHomeActivity", component(nextStarted()));
		// Later sends no form row.
		assertEquals("", formRows());
	}
}
