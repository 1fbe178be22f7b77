/*
 * Part of the stand-in for the app's REST server (Constants.REST_BASE_URL): its state, held in memory as JSON
 * records in named tables, first filled from seed.json.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class Db {
	// The app's DateUtil reads and writes server dates in this form (default time zone).
	static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	final Map<String, List<JsonObject>> tables = new HashMap<String, List<JsonObject>>();
	// settings no endpoint changes: check-in distances, bucket names
	final JsonObject config;
	// uploaded files by key
	final Map<String, byte[]> files = new HashMap<String, byte[]>();
	// captcha codes by kind + mobile, the last code each mobile received, and the mobiles that passed a check
	final Map<String, String> captchas = new HashMap<String, String>();
	final Map<String, String> sms = new HashMap<String, String>();
	final Map<String, Boolean> verified = new HashMap<String, Boolean>();
	final Random random = new Random();
	int seq = 1000;

	Db() {
		JsonObject seed = JsonParser.parseReader(new InputStreamReader(
				BackendServer.class.getResourceAsStream("seed.json"), java.nio.charset.StandardCharsets.UTF_8)).getAsJsonObject();
		config = seed.getAsJsonObject("config");
		for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("tables").entrySet()) {
			for (JsonElement row : e.getValue().getAsJsonArray()) table(e.getKey()).add(row.getAsJsonObject());
		}
	}

	List<JsonObject> table(String name) {
		List<JsonObject> rows = tables.get(name);
		if (rows == null) {
			rows = new ArrayList<JsonObject>();
			tables.put(name, rows);
		}
		return rows;
	}

	/** The first row of the table whose field has the given text value, or null. */
	JsonObject find(String table, String field, String value) {
		for (JsonObject o : table(table)) {
			if (o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().equals(value)) return o;
		}
		return null;
	}

	/** Every row of the table whose field has the given text value. */
	List<JsonObject> all(String table, String field, String value) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject o : table(table)) {
			if (o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().equals(value)) list.add(o);
		}
		return list;
	}

	/** Adds a row with a new id and its created and updated dates. */
	JsonObject insert(String table, JsonObject o) {
		o.addProperty("id", String.valueOf(++seq));
		o.addProperty("created_date", now());
		o.addProperty("updated_date", now());
		table(table).add(o);
		return o;
	}

	static String now() {
		return new SimpleDateFormat(DATE_FORMAT).format(new Date());
	}

	static long time(String date) {
		try {
			return new SimpleDateFormat(DATE_FORMAT).parse(date).getTime();
		} catch (java.text.ParseException e) {
			throw new IllegalArgumentException(date);
		}
	}

	/** A user as the app sees it: the record without its password. */
	static JsonObject userOut(JsonObject user) {
		JsonObject o = user.deepCopy();
		o.remove("password");
		return o;
	}
}
