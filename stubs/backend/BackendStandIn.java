// Stand-in for the app's servers (the app host's live config and analytics, the login server, the
// message receiver, and the publishers' feeds and images): one small HTTP server on 127.0.0.1 that
// answers from the files beside it. Requests that arrive are appended to logs under target/backend.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BackendStandIn {

	/** the port the sample config names */
	public static final int PORT = 18624;

	private final File root;
	private final File logDir;
	private HttpServer server;

	/**
	 * @param root the folder with users.txt and the site folder (files served by GET)
	 * @param logDir where analytics.log and messages.log are written
	 */
	public BackendStandIn(File root, File logDir) {
		this.root = root;
		this.logDir = logDir;
	}

	public BackendStandIn start(int port) throws IOException {
		logDir.mkdirs();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/analytics/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				append("analytics.log", exchange.getRequestURI().toString());
				answer(exchange, 200, "text/plain", "OK".getBytes());
			}
		});
		server.createContext("/login", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> form = readForm(exchange);
				boolean known = isUser(form.get("username"), form.get("password"));
				answer(exchange, 200, "application/json", ("{\"authenticated\": " + known + "}").getBytes());
			}
		});
		server.createContext("/message", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				String message = readForm(exchange).get("message");
				if (message == null || message.trim().length() == 0) {
					answer(exchange, 400, "text/plain", "empty message".getBytes());
				} else {
					append("messages.log", message);
					answer(exchange, 200, "text/plain", "OK".getBytes());
				}
			}
		});
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				File file = new File(new File(root, "site"), exchange.getRequestURI().getPath());
				if (!file.isFile() || !file.getCanonicalPath().startsWith(new File(root, "site").getCanonicalPath())) {
					answer(exchange, 404, "text/plain", "not found".getBytes());
				} else {
					answer(exchange, 200, contentType(file.getName()), Files.readAllBytes(file.toPath()));
				}
			}
		});
		server.start();
		return this;
	}

	public void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	private boolean isUser(String username, String password) throws IOException {
		List<String> users = Files.readAllLines(new File(root, "users.txt").toPath(), StandardCharsets.UTF_8);
		return username != null && users.contains(username + ":" + password);
	}

	private synchronized void append(String log, String line) throws IOException {
		Writer out = new FileWriter(new File(logDir, log), true);
		try {
			out.write(line + "\n");
		} finally {
			out.close();
		}
	}

	private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		InputStream in = exchange.getRequestBody();
		String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}

	private static String contentType(String name) {
		if (name.endsWith(".xml")) return "application/rss+xml";
		if (name.endsWith(".json")) return "application/json";
		if (name.endsWith(".png")) return "image/png";
		if (name.endsWith(".jpg")) return "image/jpeg";
		if (name.endsWith(".wav")) return "audio/wav";
		if (name.endsWith(".mp4")) return "video/mp4";
		return "application/octet-stream";
	}

	private static void answer(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
