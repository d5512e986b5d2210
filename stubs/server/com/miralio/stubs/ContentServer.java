package com.miralio.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * STAND-IN for the app builder's content server, on 127.0.0.1. It serves the files of a data
 * folder: GET /json/<id> gives json/<id>.json (an app by username, a screen by id, the intro
 * message "aveIntroMessage_<username>", the navigation JSON "nav_<username>"), any other path
 * the file under that path; a missing file is a 404. A feed's "load more" page, the path with
 * ?paged=N, is served for real from the page's own file beside it: feeds/news.xml?paged=2 gives
 * feeds/news-2.xml, a 404 when there is no such page. GET /appcode/<CODE> answers the username
 * that appcodes.properties gives the code, or "0". The analytics calls are answered and, like every
 * request, kept in {@link #requests} so a run can read them back. POST /form keeps what a form
 * sends: its body (id_N=value pairs, URL-encoded) is appended as one line to forms.txt in the data
 * folder, and the answer is "1", which the app takes for success.
 */
public final class ContentServer {

	private static HttpServer server;
	private static File dataDir;
	public static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

	/** Serves the folder on the port of the app's server_url; a second call switches folders. */
	public static synchronized void start(File data, int port) throws IOException {
		dataDir = data;
		requests.clear();
		if (server == null) {
			// Another run on this machine may hold the port for a while: wait for it.
			for (int tries = 0; server == null; tries++) {
				try {
					server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
				} catch (BindException e) {
					if (tries == 600) {
						throw e;
					}
					try {
						Thread.sleep(1000);
					} catch (InterruptedException stop) {
						throw e;
					}
				}
			}
			server.createContext("/", ContentServer::handle);
			server.start();
		}
	}

	public static File dataDir() {
		return dataDir;
	}

	private static void handle(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		String path = URLDecoder.decode(uri.getRawPath(), "UTF-8").substring(1);
		requests.add(uri.toString());
		byte[] body = null;
		if (path.startsWith("appcode/")) {
			Properties codes = new Properties();
			try (InputStream in = new FileInputStream(new File(dataDir, "appcodes.properties"))) {
				codes.load(in);
			}
			body = codes.getProperty(path.substring(8).trim(), "0").getBytes(StandardCharsets.UTF_8);
		} else if (path.equals("form")) {
			byte[] sent = exchange.getRequestBody().readAllBytes();
			Files.write(new File(dataDir, "forms.txt").toPath(), (new String(sent, StandardCharsets.UTF_8) + "\n").getBytes(StandardCharsets.UTF_8),
					StandardOpenOption.CREATE, StandardOpenOption.APPEND);
			body = "1".getBytes(StandardCharsets.UTF_8);
		} else if (path.startsWith("AveAnalytics/")) {
			body = "1".getBytes(StandardCharsets.UTF_8);
		} else {
			String paged = query(uri.toString()).get("paged");
			if (paged != null) {
				int dot = path.lastIndexOf('.');
				path = dot < 0 ? path + "-" + paged : path.substring(0, dot) + "-" + paged + path.substring(dot);
			}
			File file = new File(dataDir, path.startsWith("json/") ? path + ".json" : path);
			if (file.isFile() && file.getCanonicalPath().startsWith(dataDir.getCanonicalPath())) {
				body = Files.readAllBytes(file.toPath());
			}
		}
		send(exchange, body);
	}

	private static void send(HttpExchange exchange, byte[] body) throws IOException {
		exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
		if (body != null) {
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		}
		exchange.close();
	}

	/** The query parameters of a request kept in {@link #requests}. */
	public static Map<String, String> query(String request) throws IOException {
		Map<String, String> params = new LinkedHashMap<String, String>();
		String query = URI.create(request).getRawQuery();
		if (query != null) {
			for (String pair : query.split("&")) {
				String[] kv = pair.split("=", 2);
				params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
			}
		}
		return params;
	}
}
