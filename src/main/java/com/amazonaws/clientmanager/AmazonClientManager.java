package com.amazonaws.clientmanager;

import android.util.Log;

import com.amazonaws.AmazonServiceException;
import com.obvavia.txtradedays.util.Preferences;

/**
 * Holds one DynamoDB client per instance, built lazily. Creating, returning and clearing it all happen
 * under a lock on this instance.
 */
public class AmazonClientManager {
    
    /** Amazon DynamoDB client handle */
    private com.amazonaws.services.dynamodb.AmazonDynamoDBClient ddbClient = null;
    /** Preference reference */
    private Preferences preferences = null;
    /**
     * Always true, so refreshCredentials always runs its checks.
     */
    private final boolean active = true;
    

    /**
     * Constructor.
     * @param preferences application preferences.
     */
    public AmazonClientManager(Preferences preferences){
        this.preferences = preferences;
    }
    
    /**
     * Gets the Amazon client for DynamoDB.
     * @return Amazon DynamoDB client object.
     */
    public synchronized com.amazonaws.services.dynamodb.AmazonDynamoDBClient getDynamoDBClient() {
        refreshCredentials();
        return ddbClient;    
    }
    
    /**
     * Returns Response.SUCCESSFUL when no refresh is attempted. Otherwise it returns the result of
     * the last vend call made.
     */
    public Response refreshCredentials() {
    	Response result = Response.SUCCESSFUL;
        if (active) {
            if(StoredCredentials.areExpired(preferences)) {
                synchronized(this) {
                    // Double-checked locking
                    if(StoredCredentials.areExpired(preferences)) {
                        Log.i("AmazonClientManager", "Credentials were expired.");
                        
                        //Reset the internal state of the credentials and get new ones
                        TokenVendingMachineClient vend = new TokenVendingMachineClient(preferences, preferences.getString("tokenVendingMachineURL", null), true);
                        result = vend.registerDevice();
                        // vend.getToken() runs only when the first call succeeds, and the client is
                        // rebuilt only when both succeed.
                        if(result.isSuccessful()) {
                            result = vend.getToken();
                            if(result.isSuccessful()) {
                                Log.i("AmazonClientManager", "Creating New Credentials.");
                                createDynamoDBClient();
                            }
                        }
                    }
                }
            } else if (ddbClient == null) {
                synchronized(this) {
                    // Double-checked locking
                    if(ddbClient == null) {
                        Log.i("AmazonClientManager", "Creating New Credentials.");
                        createDynamoDBClient();
                    }
                }
            }
        }
        return result;
    }
    
    /**
     * Creates the Amazon DynamoDB client object.  Uses saved preferences for
     * retrieving client credentials.
     */
    private void createDynamoDBClient() {
    	com.amazonaws.auth.AWSCredentials credentials = StoredCredentials.getCredentials(preferences);
        ddbClient = new com.amazonaws.services.dynamodb.AmazonDynamoDBClient(credentials);
    }
    
    /**
     * Clears the cached credentials.
     */
    public void clearCredentials() {
        // Takes the same lock as refreshCredentials, so a clear cannot interleave with a rebuild.
        // The next getDynamoDBClient call builds a new client.
        synchronized(this) {
            StoredCredentials.wipe(preferences);
            ddbClient = null;
        }
    }
    
    /**
     * Resets the client if credentials turn out to be invalid.
     * @param ex    Amazon Service Exception thrown by service calls.
     * @return      true if the credentials were completely reset.
     */
    public boolean resetOnAuthError(AmazonServiceException ex) {
        // Any listed error code clears the cached credentials and client. Any other code leaves
        // them untouched and returns false.
        if( ex.getErrorCode().equals("IncompleteSignature")
            ||ex.getErrorCode().equals("InternalFailure")
            ||ex.getErrorCode().equals("InvalidClientTokenId")
            ||ex.getErrorCode().equals("OptInRequired")
            ||ex.getErrorCode().equals("RequestExpired")
            ||ex.getErrorCode().equals("ServiceUnavailable")

            ||ex.getErrorCode().equals("AccessDeniedException")
            ||ex.getErrorCode().equals("IncompleteSignatureException")
            ||ex.getErrorCode().equals("MissingAuthenticationTokenException")
            ||ex.getErrorCode().equals("ValidationException")
            ||ex.getErrorCode().equals("InternalFailure")
            ||ex.getErrorCode().equals("InternalServerError")) {
            clearCredentials();
            return true;
        }else{
            return false;
        }
    }
    
    /**
     * Gets the Data Table name.
     * @return the name of the Data Table from the preference file.
     */
    public String getUserDataTableName() {
        // Falls back to the given table name when the preference is absent.
        return preferences.getString("UserDataTableName", "UserData.devmobile01");
    }
    
}
