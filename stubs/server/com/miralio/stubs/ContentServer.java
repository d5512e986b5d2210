/*
 * STAND-IN for the app builder's content server, on 127.0.0.1. It serves the files of a data
 * folder: GET /json/<id> gives json/<id>.json (an app by username, a screen by id, the intro
 * message "aveIntroMessage_<username>", the navigation JSON "nav_<username>"), any other path
 * the file under that path; a missing file is a 404. A feed's "load more" page, the path with
 * ?paged=N, is served for real from the page's own file beside it: feeds/news.xml?paged=2 gives
 * feeds/news-2.xml, a 404 when there is no such page. GET /appcode/<CODE> answers the username
 * that appcodes.properties gives the code, or "0". The analytics calls are answered and, like every
 * request, kept in requests so a run can read them back. POST /form keeps what a form
 * sends: its body (id_N=value pairs, URL-encoded) is appended as one line to forms.txt in the data
 * folder, and the answer is "1", which the app takes for success. Under /twitter/ it stands in for
 * the Twitter API (TwitterApi).
 * The users of the apps' logins are the lines of users.txt in the data folder, tab-separated:
 * account (the app's username), e-mail, password, role, name and surname, then id=value for each
 * profile item given at sign-up. /login (email, password, accountEmail) answers
 * {"status":"1","roleID":role} for a known user, else {"status":"0"}; /register (username,
 * password, nameSurname, accountEmail, and any profile items) adds a user and answers "1", or
 * "2" for a mail the account has already; /resetpassword (email, accountEmail) answers "1" for
 * a known mail, else "0"; /profileitems (accountEmail) gives profileitems_<account>.json, or [].
 * Their parameters come in the query or in a form-encoded body; the pages that send them are
 * file: pages, so every answer allows any origin.
 */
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
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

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
		} else if (path.startsWith("twitter/")) {
			body = TwitterApi.answer(exchange, path.substring(8), dataDir);
		} else if (path.equals("login") || path.equals("register") || path.equals("resetpassword")) {
			body = users(path, exchange).getBytes(StandardCharsets.UTF_8);
		} else if (path.equals("profileitems")) {
			File items = new File(dataDir, "profileitems_" + query(uri.toString()).get("accountEmail") + ".json");
			body = items.isFile() ? Files.readAllBytes(items.toPath()) : "[]".getBytes(StandardCharsets.UTF_8);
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

	/** Logs a user in, signs one up, or looks one up for a password reset (see above). */
	private static synchronized String users(String path, HttpExchange exchange) throws IOException {
		Map<String, String> params = query(exchange.getRequestURI().toString());
		byte[] sent = exchange.getRequestBody().readAllBytes();
		if (sent.length > 0) {
			params.putAll(query("?" + new String(sent, StandardCharsets.UTF_8)));
		}
		String account = params.get("accountEmail");
		String mail = params.get(path.equals("register") ? "username" : "email");
		File file = new File(dataDir, "users.txt");
		for (String line : file.isFile() ? Files.readAllLines(file.toPath(), StandardCharsets.UTF_8) : new ArrayList<String>()) {
			String[] user = line.split("\t");
			if (user.length >= 4 && user[0].equals(account) && user[1].equalsIgnoreCase(mail)) {
				if (path.equals("login")) {
					return user[2].equals(params.get("password")) ? "{\"status\":\"1\",\"roleID\":\"" + user[3] + "\"}" : "{\"status\":\"0\"}";
				}
				return path.equals("register") ? "2" : "1";
			}
		}
		if (!path.equals("register")) {
			return path.equals("login") ? "{\"status\":\"0\"}" : "0";
		}
		if (account == null || mail == null || params.get("password") == null || params.get("nameSurname") == null) {
			return "0";
		}
		StringBuilder user = new StringBuilder(account + "\t" + mail + "\t" + params.get("password") + "\t\t" + params.get("nameSurname"));
		for (Map.Entry<String, String> item : params.entrySet()) {
			if (!Arrays.asList("username", "password", "nameSurname", "accountEmail", "key", "udid", "lang").contains(item.getKey())) {
				user.append("\t").append(item.getKey()).append("=").append(item.getValue());
			}
		}
		Files.write(file.toPath(), (user.toString().replaceAll("[\r\n]", " ") + "\n").getBytes(StandardCharsets.UTF_8),
				StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		return "1";
	}

	private static void send(HttpExchange exchange, byte[] body) throws IOException {
		exchange.getResponseHeaders().add("Access-Control-Allow-Origin", "*");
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
