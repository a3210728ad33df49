// Stands in for the DoStuff API (api.dostuffmedia.com): a user signs up with a username and password
// (a Facebook user with the Facebook id) and gets an id and a key; logging in with the username and
// password (HTTP Basic) answers the user's id; a PUT of a user's votes XML is taken only with that
// user's key and its votes are answered back. Unknown users, wrong passwords and keys are refused.
package stubserver;

import java.io.IOException;
import java.io.InputStream;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

class DoStuffApi
{
	private static final Pattern VOTES = Pattern.compile("/(users|facebook_users)/([^/]+)/votes\\.xml");

	/** A signed-up user: [username, password, key], by collection + "/" + id. */
	private final Map<String, String[]> users = Collections.synchronizedMap(new HashMap<>());
	private final AtomicInteger nextId = new AtomicInteger(1);

	static void register(HttpServer server)
	{
		DoStuffApi api = new DoStuffApi();
		server.createContext("/users", api::handle);
		server.createContext("/facebook_users", api::handle);
	}

	private void handle(HttpExchange exchange) throws IOException
	{
		String path = exchange.getRequestURI().getPath(), method = exchange.getRequestMethod();
		Matcher votes = VOTES.matcher(path);
		if (method.equals("POST") && path.endsWith("/signup.xml"))
			signUp(exchange, path.startsWith("/facebook_users/"));
		else if (method.equals("GET") && path.equals("/users/login.xml"))
			logIn(exchange);
		else if (method.equals("PUT") && votes.matches())
			putVotes(exchange, votes.group(1) + "/" + votes.group(2));
		else
			StandInServer.answer(exchange, 404, "");
	}

	/** Form username and password (Facebook users: id); answers the new user's id and key. */
	private void signUp(HttpExchange exchange, boolean facebook) throws IOException
	{
		Map<String, String> form = StandInServer.params(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
		String id = facebook ? form.get("id") : String.valueOf(nextId.getAndIncrement());
		String key = UUID.randomUUID().toString().replace("-", "");
		boolean complete = facebook ? id != null : form.get("username") != null && form.get("password") != null;
		if (!complete || users.putIfAbsent((facebook ? "facebook_users/" : "users/") + id,
				new String[] {form.get("username"), form.get("password"), key}) != null)
		{
			StandInServer.answer(exchange, 400, "");
			return;
		}
		StandInServer.answer(exchange, 201, "<user><id>" + id + "</id><key>" + key + "</key></user>");
	}

	/** Answers the id of the user whose username and password the Basic authorization carries. */
	private void logIn(HttpExchange exchange) throws IOException
	{
		String authorization = exchange.getRequestHeaders().getFirst("Authorization");
		String[] credentials = authorization == null || !authorization.startsWith("Basic ") ? new String[0]
				: new String(Base64.getDecoder().decode(authorization.substring(6)), "UTF-8").split(":", 2);
		synchronized (users)
		{
			for (Map.Entry<String, String[]> user : users.entrySet())
				if (credentials.length == 2 && user.getKey().startsWith("users/") && credentials[0].equals(user.getValue()[0])
						&& credentials[1].equals(user.getValue()[1]))
				{
					StandInServer.answer(exchange, 200, "<user><id>" + user.getKey().substring(6) + "</id><username>"
							+ credentials[0] + "</username></user>");
					return;
				}
		}
		StandInServer.answer(exchange, 401, "");
	}

	/** Takes the votes XML of the user with the right key and answers it back. */
	private void putVotes(HttpExchange exchange, String user) throws IOException
	{
		String[] account = users.get(user);
		String key = StandInServer.params(exchange.getRequestURI().getRawQuery()).get("key");
		try (InputStream in = exchange.getRequestBody())
		{
			String votes = new String(in.readAllBytes(), "UTF-8");
			if (account == null)
				StandInServer.answer(exchange, 404, "");
			else if (!account[2].equals(key))
				StandInServer.answer(exchange, 401, "");
			else
				StandInServer.answer(exchange, 200, votes);
		}
	}
}
