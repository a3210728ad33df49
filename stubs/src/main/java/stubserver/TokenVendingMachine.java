// Stands in for the token vending machine the app gets AWS credentials from: a device registers a uid
// with its secret key, then asks for short-lived session credentials, the request's timestamp signed
// (HMAC-SHA256, hex) with that key. Unknown devices and bad signatures are refused.
package stubserver;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

class TokenVendingMachine
{
	/** How long vended credentials last, counted from the request's timestamp. */
	static final long LIFETIME_MILLIS = 15 * 60 * 1000;

	/** Each registered device's key by its uid. */
	private final Map<String, String> keys = Collections.synchronizedMap(new HashMap<>());

	static void register(HttpServer server)
	{
		TokenVendingMachine machine = new TokenVendingMachine();
		server.createContext("/registerdevice", machine::registerDevice);
		server.createContext("/gettoken", machine::getToken);
	}

	/** Takes a new uid with its key; a missing or already taken uid is refused. */
	private void registerDevice(HttpExchange exchange) throws IOException
	{
		Map<String, String> query = StandInServer.params(exchange.getRequestURI().getRawQuery());
		String uid = query.get("uid"), key = query.get("key");
		boolean registered = uid != null && key != null && keys.putIfAbsent(uid, key) == null;
		StandInServer.answer(exchange, registered ? 200 : 400, "");
	}

	/** Vends fresh credentials to a registered device whose signature of the timestamp matches its key. */
	private void getToken(HttpExchange exchange) throws IOException
	{
		Map<String, String> query = StandInServer.params(exchange.getRequestURI().getRawQuery());
		String key = keys.get(query.get("uid")), timestamp = query.get("timestamp");
		if (key == null || timestamp == null || !sign(key, timestamp).equals(query.get("signature")))
		{
			StandInServer.answer(exchange, 401, "");
			return;
		}
		// These credentials are random strings that AWS itself would refuse; the real machine
		// hands out session credentials issued by AWS, which its services accept until they
		// expire.
		StandInServer.answer(exchange, 200, String.format(
				"{\"accessKey\":\"ASIA%s\",\"secretKey\":\"%s\",\"securityToken\":\"%s\",\"expirationDate\":%d}",
				random().substring(0, 16).toUpperCase(), random(), random() + random(), Long.parseLong(timestamp) + LIFETIME_MILLIS));
	}

	private static String random()
	{
		return UUID.randomUUID().toString().replace("-", "");
	}

	private static String sign(String key, String timestamp) throws IOException
	{
		try
		{
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA256"));
			return HexFormat.of().formatHex(mac.doFinal(timestamp.getBytes("UTF-8")));
		}
		catch (java.security.GeneralSecurityException e)
		{
			throw new IOException(e);
		}
	}
}
