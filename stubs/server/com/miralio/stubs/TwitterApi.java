/*
 * STAND-IN for the Twitter API that twitter4j calls, under /twitter/ on the content server (the
 * app's twitter4j settings point there). Its data: twitter/<screen_name>.json in the data folder,
 * the account's timeline as the API gives it (a JSON array of statuses, newest first, each with its
 * "user"). Follows are kept in twitter/following.txt, one screen name a line.
 * - POST oauth2/token: a bearer token for the app's own sign-in.
 * - GET 1.1/statuses/user_timeline.json?screen_name&count&page: that page of the timeline; 404 for
 *   an unknown account or a protected one (its user has "protected": true).
 * - POST 1.1/friendships/create.json (screen_name): records the follow, answers the account's user.
 * - The user's sign-in (OAuth 1.0a) as a plain stand-in that checks no signature: POST
 *   oauth/request_token gives a request token and keeps its oauth_callback; GET
 *   oauth/authorize?oauth_token is the consent page, whose link goes to the callback with a
 *   verifier; POST oauth/access_token trades the token and that verifier for an access token.
 */
package com.miralio.stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class TwitterApi {

	private static final Map<String, String> callbacks = new ConcurrentHashMap<String, String>();

	/** The answer to /twitter/<path>, or null for a 404. */
	static byte[] answer(HttpExchange exchange, String path, File dataDir) throws IOException {
		String request = exchange.getRequestURI() + "&" + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
				+ "&" + exchange.getRequestHeaders().getFirst("Authorization");
		String answer = null;
		try {
			// Any request gets a new random bearer token here, while the API asks for the app's
			// key and secret in Basic auth with grant_type=client_credentials and keeps giving the
			// same token.
			if (path.equals("oauth2/token")) {
				answer = new JSONObject().put("token_type", "bearer").put("access_token", UUID.randomUUID().toString()).toString();
			} else if (path.equals("1.1/statuses/user_timeline.json")) {
				JSONArray timeline = timeline(dataDir, param(request, "screen_name"));
				// count must be given here, since an empty value fails to parse, while the API
				// falls back to 20 when it is left out.
				int count = Integer.parseInt(param(request, "count")), page = Integer.parseInt(param(request, "page"));
				if (timeline != null && !timeline.getJSONObject(0).getJSONObject("user").optBoolean("protected")) {
					JSONArray shown = new JSONArray();
					for (int i = (page - 1) * count; i < Math.min(page * count, timeline.length()); i++) {
						shown.put(timeline.get(i));
					}
					answer = shown.toString();
				}
			} else if (path.equals("1.1/friendships/create.json")) {
				String name = param(request, "screen_name");
				JSONArray timeline = timeline(dataDir, name);
				if (timeline != null) {
					Files.write(new File(dataDir, "twitter/following.txt").toPath(), (name + "\n").getBytes(StandardCharsets.UTF_8),
							StandardOpenOption.CREATE, StandardOpenOption.APPEND);
					answer = timeline.getJSONObject(0).getJSONObject("user").toString();
				}
			} else if (path.equals("oauth/request_token")) {
				String token = UUID.randomUUID().toString();
				callbacks.put(token, param(request, "oauth_callback"));
				answer = "oauth_token=" + token + "&oauth_token_secret=" + UUID.randomUUID() + "&oauth_callback_confirmed=true";
			} else if (path.equals("oauth/authorize") && callbacks.containsKey(param(request, "oauth_token"))) {
				String token = param(request, "oauth_token");
				exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
				answer = "<html><body><a href=\"" + callbacks.get(token) + "?oauth_token=" + token + "&amp;oauth_verifier=" + verifier(token)
						+ "\">Authorize app</a></body></html>";
			} else if (path.equals("oauth/access_token") && param(request, "oauth_verifier").equals(verifier(param(request, "oauth_token")))) {
				callbacks.remove(param(request, "oauth_token"));
				// Every sign-in yields the same account, user_id 1 and screen_name user, whoever
				// approved it.
				answer = "oauth_token=" + UUID.randomUUID() + "&oauth_token_secret=" + UUID.randomUUID() + "&user_id=1&screen_name=user";
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
		return answer == null ? null : answer.getBytes(StandardCharsets.UTF_8);
	}

	private static JSONArray timeline(File dataDir, String name) throws IOException, JSONException {
		File file = new File(dataDir, "twitter/" + name + ".json");
		return file.isFile() ? new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)) : null;
	}

	private static String verifier(String token) {
		return Integer.toHexString(token.hashCode());
	}

	/** A parameter of the query, the form body or the OAuth header; "" when it is not there. */
	private static String param(String request, String name) throws IOException {
		Matcher matcher = Pattern.compile("(?:^|[?&, ])" + name + "=\"?([^\"&,]*)").matcher(request);
		return matcher.find() ? URLDecoder.decode(matcher.group(1), "UTF-8") : "";
	}
}
