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
public class d {

    private final Preferences preferences;
    private final String endpoint;

    /**
     * @param url    the machine's URL; a bare host name is reached over https when useSSL is set.
     */
    public d(Preferences preferences, String url, boolean useSSL) {
        this.preferences = preferences;
        this.endpoint = (url.contains("://") ? "" : useSSL ? "https://" : "http://") + url;
    }

    /**
     * Registers a new uid and key with the machine, unless this device already has them.
     */
    public j a() {
        if (preferences.getString(c.UID, null) != null) {
            return j.a;
        }
        String uid = UUID.randomUUID().toString(), key = UUID.randomUUID().toString().replace("-", "");
        j response = get("registerdevice?uid=" + uid + "&key=" + key);
        if (response.e()) {
            preferences.edit().putString(c.UID, uid).putString(c.KEY, key).commit();
        }
        return response;
    }

    /**
     * Gets credentials for the registered device, the timestamp signed with its key, and stores them.
     */
    public j b() {
        try {
            String timestamp = String.valueOf(System.currentTimeMillis());
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(preferences.getString(c.KEY, "").getBytes("UTF-8"), "HmacSHA256"));
            j response = get("gettoken?uid=" + preferences.getString(c.UID, null) + "&timestamp=" + timestamp
                    + "&signature=" + BinaryUtils.toHex(mac.doFinal(timestamp.getBytes("UTF-8"))));
            if (response.e()) {
                JSONObject token = new JSONObject(response.body);
                preferences.edit().putString(c.ACCESS_KEY, token.getString("accessKey"))
                        .putString(c.SECRET_KEY, token.getString("secretKey"))
                        .putString(c.SECURITY_TOKEN, token.getString("securityToken"))
                        .putLong(c.EXPIRATION, token.getLong("expirationDate")).commit();
            }
            return response;
        } catch (GeneralSecurityException | IOException | JSONException e) {
            return new j(0, e.toString());
        }
    }

    private j get(String query) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(endpoint + "/" + query).openConnection();
            if (connection.getResponseCode() != 200) {
                return new j(connection.getResponseCode(), "");
            }
            Scanner body = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
            return new j(200, body.hasNext() ? body.next() : "");
        } catch (IOException e) {
            return new j(0, e.toString());
        }
    }
}
