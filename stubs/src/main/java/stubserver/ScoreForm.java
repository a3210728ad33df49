// Stands in for the spreadsheet form the scavenger hunt posts scores to: a POST of the fields
// entry.0.single, entry.1.single, ... stores one row of their values in field order; a GET answers
// the stored rows, one a line, values separated by tabs. A POST without fields is refused.
package stubserver;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

class ScoreForm
{
	private final List<String> rows = Collections.synchronizedList(new ArrayList<>());

	static void register(HttpServer server)
	{
		server.createContext("/spreadsheet/formResponse", new ScoreForm()::handle);
	}

	private void handle(HttpExchange exchange) throws IOException
	{
		// Here a GET lists the stored rows; the real form's response address answers a web page
		// and never lists the responses sent to it.
		if (exchange.getRequestMethod().equals("GET"))
		{
			StandInServer.answer(exchange, 200, String.join("", rows));
			return;
		}
		String body;
		try (InputStream in = exchange.getRequestBody())
		{
			body = new String(in.readAllBytes(), "UTF-8");
		}
		Map<String, String> fields = StandInServer.params(body);
		List<String> row = new ArrayList<>();
		for (int i = 0; fields.containsKey("entry." + i + ".single"); i++)
			row.add(fields.get("entry." + i + ".single"));
		if (!row.isEmpty())
			rows.add(String.join("\t", row) + "\n");
		StandInServer.answer(exchange, row.isEmpty() ? 400 : 200, "");
	}
}
