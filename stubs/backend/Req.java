/*
 * Part of the stand-in for the app's REST server: one request as RestClient sends it (query or form
 * parameters, every value a string, structured values as JSON text; the caller's user id in the `_id` header).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class Req {
	final String path;
	final String caller;
	final Map<String, String> params = new HashMap<String, String>();

	Req(String path, String caller, String query, String form) throws UnsupportedEncodingException {
		this.path = path;
		this.caller = caller;
		for (String s : new String[] { query, form }) {
			if (s == null || s.isEmpty()) continue;
			for (String pair : s.split("&")) {
				int eq = pair.indexOf('=');
				if (eq < 0) params.put(URLDecoder.decode(pair, "UTF-8"), "");
				else params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}

	/** A parameter's text, or null when it was not sent. */
	String get(String name) {
		return params.get(name);
	}

	/** A parameter that carries JSON text, or null when it was not sent. */
	JsonElement json(String name) {
		String s = params.get(name);
		return s == null ? null : JsonParser.parseString(s);
	}

	JsonObject obj(String name) {
		JsonElement e = json(name);
		return e == null ? null : e.getAsJsonObject();
	}

	JsonArray arr(String name) {
		JsonElement e = json(name);
		return e == null ? null : e.getAsJsonArray();
	}

	/** The rows of one page, as the `page` parameter {"start","count"} asks; 0/25 when it is absent. */
	JsonArray page(java.util.List<JsonObject> rows) {
		JsonObject p = obj("page");
		int start = p == null ? 0 : p.get("start").getAsInt();
		int count = p == null ? 25 : p.get("count").getAsInt();
		JsonArray out = new JsonArray();
		for (int i = start; i < rows.size() && i < start + count; i++) out.add(rows.get(i));
		return out;
	}
}
