/*
 * Checks that the votes sync task sends a user's votes, and the votes of the other account kind,
 * using each account's id and key, and reports the outcome through its ResultListener. Every test
 * first signs an account up on a DoStuffServer built in setUp, which tearDown stops again. Each
 * result the listener gets is appended to results in arrival order, so the assertions read the
 * calls by index.
 */
package com.obvavia.txtradedays.dostuff;

import android.content.Context;
import android.net.ConnectivityManager;

import com.obvavia.txtradedays.activities.listeners.ResultListener;
import com.obvavia.txtradedays.models.SyncRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VotesSyncTaskTest {
	private static final String VOTES = "<votes><vote event_id=\"12\" value=\"1\"/></votes>";

	/**
	 * The server helper from setUp; each test signs up its own accounts on it.
	 */
	private DoStuffServer api;
	private final List<String> results = new ArrayList<>();
	private final ResultListener listener = new ResultListener() {
		@Override
		public void onResult(String result) {
			results.add(result);
		}
	};

	@Before
	public void setUp() throws Exception {
		api = new DoStuffServer();
	}

	@After
	public void tearDown() {
		// Stops the server this test's helper holds, so no test runs against the one before it.
		api.server.stop(0);
	}

	/**
	 * Starts the task and passes it to DoStuffServer.runToEnd before returning, so the listener's
	 * result is already in results when the caller asserts on it.
	 */
	private VotesSyncTask sync(SyncRequest request) throws InterruptedException {
		VotesSyncTask task = new VotesSyncTask(listener);
		task.execute(request);
		DoStuffServer.runToEnd(task);
		return task;
	}

	@Test
	public void putsTheVotesOfAUserOrAFacebookUserWithTheirKeyAndAFailureGivesNull() throws Exception {
		// Each signUp gives the id at index 0 and the key at index 1, passed to SyncRequest in
		// that order; the boolean picks which account kind the request goes to.
		String[] user = api.signUp("users", "username=ann&password=secret");
		String[] facebookUser = api.signUp("facebook_users", "id=100004321");
		sync(new SyncRequest(user[0], user[1], VOTES, false));
		sync(new SyncRequest(facebookUser[0], facebookUser[1], VOTES, true));
		// an I/O failure (no user of that id) hands null
		sync(new SyncRequest(facebookUser[0], facebookUser[1], VOTES, false));
		assertEquals(VOTES, results.get(0));
		assertEquals(VOTES, results.get(1));
		assertNull(results.get(2));
	}

	@Test
	public void withoutNetworkTheTaskIsCancelledAndTheListenerGetsNull() throws Exception {
		String[] user = api.signUp("users", "username=ann&password=secret");
		Context context = RuntimeEnvironment.getApplication();
		// With no active network reported, the task cancels itself, yet the listener is still
		// called exactly once, with null.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertTrue(sync(new SyncRequest(user[0], user[1], VOTES, false)).isCancelled());
		assertEquals(1, results.size());
		assertNull(results.get(0));
	}
}
