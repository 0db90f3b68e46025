/*
 * Stand-in for the online translate service that ExampleService calls, which can't be reached
 * here. A small HTTP server: run it with `java stubs/TranslateStub.java PORT` and point the app's
 * JVM at it with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT. It answers from
 * stubs/examples.txt (a French sentence, a tab, its Chinese translation, a line each):
 *   /translate_a/single?...&q=WORD  the sentences that hold WORD as a whole word, any case
 *   /translate_a/t, form body &q=s1&q=s2...  the translation of each sentence, in order
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class TranslateStub {

	static final Map<String, String> translations = new LinkedHashMap<>();

	public static void main(String[] args) throws IOException {
		for (String line : Files.readAllLines(Path.of("stubs", "examples.txt"), StandardCharsets.UTF_8)) {
			String[] pair = line.split("\t");
			translations.put(pair[0], pair[1]);
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/translate_a/single", exchange -> {
			String word = params(exchange.getRequestURI().getRawQuery()).get(0);
			Pattern whole = Pattern.compile("(?<![\\p{L}\\d])" + Pattern.quote(word) + "(?![\\p{L}\\d])",
					Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
			List<String> found = new ArrayList<>();
			for (String sentence : translations.keySet())
				if (whole.matcher(sentence).find())
					found.add("[" + quote(sentence) + "]");
			reply(exchange, "[null,null,null,[" + (found.isEmpty() ? "" : "[" + String.join(",", found) + "]") + "]]");
		});
		server.createContext("/translate_a/t", exchange -> {
			List<String> out = new ArrayList<>();
			for (String sentence : params(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))) {
				String translation = translations.get(sentence);
				if (translation == null)
					break;
				out.add("[[[" + quote(translation) + "]]]");
			}
			reply(exchange, "[[" + String.join(",", out) + "]]");
		});
		server.start();
		System.out.println("TranslateStub listening on " + args[0]);
	}

	/** The values of every q parameter of a query or form body, in order. */
	static List<String> params(String form) {
		List<String> values = new ArrayList<>();
		for (String pair : form.split("&"))
			if (pair.startsWith("q="))
				values.add(URLDecoder.decode(pair.substring(2), StandardCharsets.UTF_8));
		return values;
	}

	static String quote(String text) {
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	static void reply(HttpExchange exchange, String json) throws IOException {
		byte[] body = json.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
