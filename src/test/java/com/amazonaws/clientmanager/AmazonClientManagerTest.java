/*
 * Runs AmazonClientManager against StandInServer on a free local port, with the server's URL kept
 * in the event's Preferences. Each test starts a fresh server and manager. It then checks the
 * stored credentials through StoredCredentials: when they are fetched, when stored ones are
 * reused, when expiry or an error reset forces a new fetch, and that a failed fetch leaves no
 * client.
 */
package com.amazonaws.clientmanager;

import static org.junit.Assert.*;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.services.dynamodb.AmazonDynamoDBClient;
import com.obvavia.txtradedays.util.Preferences;
import com.sun.net.httpserver.HttpServer;

import stubserver.StandInServer;

/**
 * AmazonClientManager against the stand-in token vending machine, run in-process on a free port.
 */
@RunWith(AmazonClientManagerTest.Runner.class)
public class AmazonClientManagerTest {

    /**
     * Takes org.apache.http from the class path: android-all carries an older SSLSocketFactory and
     * HttpParams, which the sandbox would otherwise prefer to those the AWS SDK is built on.
     * Sandboxes are shared by configuration, and its equals() leaves out the packages not acquired
     * but counts the classes: naming SSLSocketFactory gives this test its own sandbox instead of
     * one another test made first.
     */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> test) throws Exception {
            super(test);
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            // Starts from the default configuration for this method and only adds the two
            // exclusions.
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .doNotAcquirePackage("org.apache.http")
                    .doNotAcquireClass("org.apache.http.conn.ssl.SSLSocketFactory").build();
        }
    }

    private HttpServer server;
    private Preferences preferences;
    private AmazonClientManager manager;

    @Before
    public void setUp() throws IOException {
        // Opens the preferences of event 4313, which both the manager and StoredCredentials are
        // given in these tests.
        preferences = Preferences.getInstance(RuntimeEnvironment.getApplication(), "4313");
        // Port 0 lets the system pick a free port, and pointAt reads the real one back from the
        // server's address; the URL is stored before the manager is built.
        pointAt(server = StandInServer.start(0), "");
        manager = new AmazonClientManager(preferences);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void pointAt(HttpServer machine, String path) {
        // commit writes synchronously, so the next call already sees the new URL; an empty path
        // points at the server's root.
        preferences.edit().putString("tokenVendingMachineURL", "http://localhost:" + machine.getAddress().getPort() + path).commit();
    }

    @Test
    public void vendsCredentialsOnceAndKeepsTheClientWhileTheyAreValid() {
        // The first call has no stored credentials, so it must reach the server and store what it
        // gets.
        AmazonDynamoDBClient client = manager.getDynamoDBClient();
        assertNotNull(client);
        assertTrue(StoredCredentials.getCredentials(preferences).getAWSAccessKeyId().startsWith("ASIA"));
        assertFalse(StoredCredentials.areExpired(preferences));
        // With the server gone, a SUCCESSFUL refresh and the same client instance show that
        // unexpired credentials are neither fetched again nor used to build a new client.
        server.stop(0); // a call to the machine would now fail
        assertSame(Response.SUCCESSFUL, manager.refreshCredentials());
        assertSame(client, manager.getDynamoDBClient());
    }

    @Test
    public void expiredCredentialsAreVendedAgain() {
        AmazonDynamoDBClient client = manager.getDynamoDBClient();
        String accessKey = StoredCredentials.getCredentials(preferences).getAWSAccessKeyId();
        // Moving the expiry one millisecond into the past is enough for areExpired to report them
        // expired.
        preferences.edit().putLong(StoredCredentials.EXPIRATION, System.currentTimeMillis() - 1).commit();
        assertTrue(StoredCredentials.areExpired(preferences));
        assertNotSame(client, manager.getDynamoDBClient());
        assertNotEquals(accessKey, StoredCredentials.getCredentials(preferences).getAWSAccessKeyId());
        assertFalse(StoredCredentials.areExpired(preferences));
    }

    @Test
    public void refusedRegistrationOrTokenLeavesNoClient() throws IOException {
        // A wrong path makes the server refuse; the manager returns a failed response rather than
        // throwing.
        pointAt(server, "/elsewhere");
        assertFalse(manager.refreshCredentials().isSuccessful());
        assertNull(manager.getDynamoDBClient());

        pointAt(server, "");
        // Registers with the first server and stores credentials, which are then expired so that
        // the next refresh must ask again.
        manager.getDynamoDBClient();
        preferences.edit().putLong(StoredCredentials.EXPIRATION, System.currentTimeMillis() - 1).commit();
        server.stop(0);
        // The new server starts without the registration the first one made and listens on another
        // port, so the URL is rewritten.
        pointAt(server = StandInServer.start(0), ""); // a machine that never registered this device
        // A fresh manager over the same preferences takes up the stored, expired credentials; the
        // refusal comes back as code 401 and no client is built.
        AmazonClientManager restarted = new AmazonClientManager(preferences);
        assertEquals(401, restarted.refreshCredentials().code);
        assertNull(restarted.getDynamoDBClient());
    }

    @Test
    public void clearCredentialsMakesTheNextCallAskTheMachine() {
        AmazonDynamoDBClient client = manager.getDynamoDBClient();
        String accessKey = StoredCredentials.getCredentials(preferences).getAWSAccessKeyId();
        manager.clearCredentials();
        assertTrue(StoredCredentials.areExpired(preferences));
        assertNotSame(client, manager.getDynamoDBClient());
        assertNotEquals(accessKey, StoredCredentials.getCredentials(preferences).getAWSAccessKeyId());
    }

    @Test
    public void resetOnAuthErrorClearsOnlyForListedCodes() {
        AmazonDynamoDBClient client = manager.getDynamoDBClient();
        // A code outside the list returns false and keeps the current credentials and client.
        assertFalse(manager.resetOnAuthError(error("ResourceNotFoundException")));
        assertSame(client, manager.getDynamoDBClient());
        for (String code : new String[] {"IncompleteSignature", "InternalFailure", "InvalidClientTokenId", "OptInRequired",
                "RequestExpired", "ServiceUnavailable", "AccessDeniedException", "IncompleteSignatureException",
                "MissingAuthenticationTokenException", "ValidationException", "InternalServerError"}) {
            assertTrue(code, manager.resetOnAuthError(error(code)));
            assertTrue(code, StoredCredentials.areExpired(preferences));
            // The old client is passed before the assignment runs, so each code is checked against
            // the client made after the previous code, and client then holds the new one.
            assertNotSame(code, client, client = manager.getDynamoDBClient());
        }
    }

    private static AmazonServiceException error(String code) {
        // Only the error code is set; the listed-codes test varies nothing else.
        AmazonServiceException error = new AmazonServiceException("refused");
        error.setErrorCode(code);
        return error;
    }

    @Test
    public void userDataTableNameComesFromTheSettings() {
        // With no UserDataTableName stored, the manager's default name is returned.
        assertEquals("UserData.devmobile01", manager.getUserDataTableName());
        preferences.edit().putString("UserDataTableName", "UserData.event4313").commit();
        assertEquals("UserData.event4313", manager.getUserDataTableName());
    }
}
