/*
 * Talks to the token vending machine over plain GET requests and keeps what it returns in the
 * shared settings under the StoredCredentials keys. registerDevice must succeed before getToken,
 * which reads the stored uid and key to sign its request. On success getToken writes the access
 * key, secret key, session token and expiration. Both return a Response instead of throwing:
 * network, crypto and JSON failures become status 0 with the exception text as body.
 */
package com.amazonaws.clientmanager;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.util.Scanner;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

import com.amazonaws.util.BinaryUtils;
import com.obvavia.txtradedays.util.Preferences;

/**
 * Client of the token vending machine: registers this device once with a uid and a secret key,
 * then gets short-lived AWS credentials with requests signed by that key, and stores them.
 */
public class TokenVendingMachineClient {

    private final Preferences preferences;
    private final String endpoint;

    /**
     * @param url    the machine's URL; a bare host name is reached over https when useSSL is set.
     */
    public TokenVendingMachineClient(Preferences preferences, String url, boolean useSSL) {
        this.preferences = preferences;
        this.endpoint = (url.contains("://") ? "" : useSSL ? "https://" : "http://") + url;
    }

    /**
     * Registers a new uid and key with the machine, unless this device already has them.
     */
    public Response registerDevice() {
        // A stored uid means registration already happened, so no request is sent; wipe clears it
        // to force a new one.
        if (preferences.getString(StoredCredentials.UID, null) != null) {
            return Response.SUCCESSFUL;
        }
        // The key is a random UUID without its dashes, 32 hex characters, and it is stored only
        // after the machine accepts it.
        String uid = UUID.randomUUID().toString(), key = UUID.randomUUID().toString().replace("-", "");
        Response response = get("registerdevice?uid=" + uid + "&key=" + key);
        if (response.isSuccessful()) {
            preferences.edit().putString(StoredCredentials.UID, uid).putString(StoredCredentials.KEY, key).commit();
        }
        return response;
    }

    /**
     * Gets credentials for the registered device, the timestamp signed with its key, and stores them.
     */
    public Response getToken() {
        try {
            String timestamp = String.valueOf(System.currentTimeMillis());
            Mac mac = Mac.getInstance("HmacSHA256");
            // The HMAC key is the stored key's UTF-8 bytes, and the signature sent is the hex
            // HMAC-SHA256 of exactly the millisecond timestamp string sent alongside it.
            mac.init(new SecretKeySpec(preferences.getString(StoredCredentials.KEY, "").getBytes("UTF-8"), "HmacSHA256"));
            Response response = get("gettoken?uid=" + preferences.getString(StoredCredentials.UID, null) + "&timestamp=" + timestamp
                    + "&signature=" + BinaryUtils.toHex(mac.doFinal(timestamp.getBytes("UTF-8"))));
            if (response.isSuccessful()) {
                // The body must be a JSON object with accessKey, secretKey, securityToken and
                // expirationDate; a missing field throws JSONException before commit is reached,
                // so status 0 is returned.
                JSONObject token = new JSONObject(response.body);
                preferences.edit().putString(StoredCredentials.ACCESS_KEY, token.getString("accessKey"))
                        .putString(StoredCredentials.SECRET_KEY, token.getString("secretKey"))
                        .putString(StoredCredentials.SECURITY_TOKEN, token.getString("securityToken"))
                        .putLong(StoredCredentials.EXPIRATION, token.getLong("expirationDate")).commit();
            }
            return response;
        } catch (GeneralSecurityException | IOException | JSONException e) {
            return new Response(0, e.toString());
        }
    }

    private Response get(String query) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(endpoint + "/" + query).openConnection();
            // Any status but 200 gives an empty body; getResponseCode can itself throw
            // IOException, which the catch turns into status 0.
            if (connection.getResponseCode() != 200) {
                return new Response(connection.getResponseCode(), "");
            }
            // The \A delimiter makes next() return the whole stream as one token; an empty stream
            // has no token, hence the empty body.
            Scanner body = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
            return new Response(200, body.hasNext() ? body.next() : "");
        } catch (IOException e) {
            return new Response(0, e.toString());
        }
    }
}
