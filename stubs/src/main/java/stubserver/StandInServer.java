// Stands in for the servers the app talks to over HTTP (the token vending machine, the DoStuff API and
// the score form): one small program, each server a part in its own file. Run: StandInServer <port>
package stubserver;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class StandInServer
{
	public static void main(String[] args) throws IOException
	{
		System.out.println("Stand-in server on port " + start(Integer.parseInt(args[0])).getAddress().getPort());
	}

	/**
	 * Starts the server on localhost at the port (0 takes a free one) with every part in place.
	 */
	public static HttpServer start(int port) throws IOException
	{
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		TokenVendingMachine.register(server);
		DoStuffApi.register(server);
		server.start();
		return server;
	}

	/**
	 * The name=value pairs of a query string or a form body.
	 */
	static Map<String, String> params(String encoded) throws IOException
	{
		Map<String, String> params = new HashMap<>();
		for (String pair : encoded == null ? new String[0] : encoded.split("&"))
		{
			String[] nameValue = pair.split("=", 2);
			params.put(URLDecoder.decode(nameValue[0], "UTF-8"), nameValue.length > 1 ? URLDecoder.decode(nameValue[1], "UTF-8") : "");
		}
		return params;
	}

	/**
	 * Sends the status and the body, and ends the exchange.
	 */
	static void answer(HttpExchange exchange, int status, String body) throws IOException
	{
		byte[] bytes = body.getBytes("UTF-8");
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(bytes);
		}
	}
}
