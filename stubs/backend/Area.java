/*
 * Part of the stand-in for the app's REST server: one area of endpoints (/user, /troop, ...), and the reply
 * envelope {"code","reason","data","err"} that the app's ResDeserializer reads.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

public abstract class Area {
	final Db db;

	Area(Db db) {
		this.db = db;
	}

	/** The reply to one request of this area, or null when the area has no such path. */
	abstract JsonObject call(Req req);

	/** Code 0 with data (a JsonElement, or a String / Number / Boolean sent as a JSON value); null sends no data. */
	static JsonObject ok(Object data) {
		JsonObject o = reply(0, "");
		if (data instanceof JsonElement) o.add("data", (JsonElement) data);
		else if (data instanceof String) o.add("data", new JsonPrimitive((String) data));
		else if (data instanceof Number) o.add("data", new JsonPrimitive((Number) data));
		else if (data instanceof Boolean) o.add("data", new JsonPrimitive((Boolean) data));
		return o;
	}

	/** Code 1..9 (the app shows reason in an error dialog), or 10 and more (the app's "empty" case). */
	static JsonObject fail(int code, String reason) {
		return reply(code, reason);
	}

	private static JsonObject reply(int code, String reason) {
		JsonObject o = new JsonObject();
		o.addProperty("code", code);
		o.addProperty("reason", reason);
		o.addProperty("err", "");
		return o;
	}
}
