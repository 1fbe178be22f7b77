/*
 * Part of the stand-in for the app's REST server: /store, /corrstore and /newstore. Stores: {id, name, type, sysname,
 * activated, province, city, district, address, telephone, head, location "POINT(lng lat)"}; a store a salesman
 * submits also has creator_id and review (0 waiting, 1 approved) and is listed only once approved.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class StoreArea extends Area {
	StoreArea(Db db) {
		super(db);
		// a street of 30 convenience stores in Shanghai, 44 m apart going north: more than a page of the nearby list
		for (int i = 1; i <= 30; i++) {
			JsonObject s = new JsonObject();
			s.addProperty("id", String.valueOf(300 + i));
			s.addProperty("name", "可的便利浦东" + i + "号店");
			s.addProperty("type", "连锁便利店");
			s.addProperty("sysname", "可的");
			s.addProperty("activated", true);
			s.addProperty("province", "上海市");
			s.addProperty("city", "上海市");
			s.addProperty("district", "浦东新区");
			s.addProperty("address", "浦东南路" + i + "号");
			s.addProperty("telephone", "");
			s.addProperty("head", "");
			s.addProperty("location", "POINT(121.5000 " + String.format("%.4f", 31.24 + i * 0.0004) + ")");
			db.table("stores").add(s);
		}
	}

	JsonObject call(Req req) {
		String troopId = req.get("troopId");
		String storeId = req.get("storeId");
		JsonArray out = new JsonArray();
		JsonObject o;
		switch (req.path) {
		case "/store/distance/find":
		case "/store/search":
			return ok(req.page(find(req)));
		case "/store/check":
			// an id is answered as sent (the app may keep it with the quotes of the JSON string it got)
			for (JsonElement id : req.arr("storeIds")) {
				o = db.find("stores", "id", id.getAsString().replace("\"", ""));
				if (o != null && listed(o)) out.add(id);
			}
			return ok(out);
		case "/store/clerks":
			for (JsonObject c : db.all("clerks", "store_id", req.get("store_id")))
				out.add(Db.userOut(db.find("users", "id", c.get("user_id").getAsString())));
			return ok(out);
		case "/store/im/clerks":
			// chat ids are md5(user id)
			Set<String> imids = new HashSet<String>(java.util.Arrays.asList(req.get("imids").split(",")));
			for (JsonObject u : db.table("users")) {
				if (!imids.contains(md5(u.get("id").getAsString()))) continue;
				o = new JsonObject();
				for (String f : new String[] { "id", "username", "mobile", "avatar" }) o.add(f, u.get(f));
				out.add(o);
			}
			return ok(out);
		case "/store/alias/get":
			o = new JsonObject();
			JsonObject alias = alias(troopId, storeId);
			o.addProperty("alias", alias == null ? "" : alias.get("alias").getAsString());
			// 2: the troop already has orders from the store (a customer); 1: an alias is set; 0: neither
			int status = alias == null ? 0 : 1;
			for (JsonObject order : db.all("orders", "store_id", storeId)) {
				if (order.get("troop_id").getAsString().equals(troopId)) status = 2;
			}
			o.addProperty("status", status);
			o.addProperty("store_id", storeId);
			o.addProperty("troop_id", troopId);
			return ok(o);
		case "/store/alias/set":
			o = alias(troopId, storeId);
			if (o == null) {
				o = new JsonObject();
				o.addProperty("troop_id", troopId);
				o.addProperty("store_id", storeId);
				db.insert("store_aliases", o);
			}
			o.addProperty("alias", req.get("alias"));
			o.addProperty("user_id", req.get("userId"));
			o.addProperty("updated_date", Db.now());
			return ok(null);
		case "/store/inventory/save":
			o = req.obj("sales");
			db.insert("inventories", o);
			addItems(o.get("id").getAsString(), req.arr("items"));
			return ok(o.get("id").getAsString());
		case "/store/inventory/last/find":
			JsonObject last = null;
			for (JsonObject inv : db.all("inventories", "store_id", storeId)) {
				if (inv.get("troop_id").getAsString().equals(troopId) && inv.get("creator_id").getAsString().equals(req.get("userId")))
					last = inv;
			}
			return ok(last == null ? out : items(last.get("id").getAsString()));
		case "/store/inventory/item/update":
			JsonElement params = req.json("params");
			if (params.isJsonArray()) {
				// the whole report: the sent lines replace its lines
				String inventoryId = req.get("itemId");
				db.table("inventory_items").removeAll(db.all("inventory_items", "inventory_id", inventoryId));
				db.find("inventories", "id", inventoryId).addProperty("updated_date", Db.now());
				addItems(inventoryId, params.getAsJsonArray());
				return ok(items(inventoryId));
			}
			o = db.find("inventory_items", "id", req.get("itemId"));
			for (Map.Entry<String, JsonElement> e : params.getAsJsonObject().entrySet()) o.add(e.getKey(), e.getValue());
			o.addProperty("updated_date", Db.now());
			return ok(null);
		case "/store/inventory/item/delete":
			db.table("inventory_items").remove(db.find("inventory_items", "id", req.get("itemId")));
			return ok(null);
		case "/corrstore/save":
			// kept for review; the store itself does not change
			o = new JsonObject();
			for (Map.Entry<String, String> e : req.params.entrySet()) o.addProperty(e.getKey(), e.getValue());
			db.insert("corrections", o);
			return ok(null);
		case "/newstore/save":
			// the new-store form: the store waits for review; its id is the answer (the app keeps offline orders under it)
			o = new JsonObject();
			for (String f : new String[] { "name", "type", "sysname", "address", "telephone", "province", "city" })
				o.addProperty(f, req.get(f) == null ? "" : req.get(f));
			o.addProperty("district", req.get("county") == null ? "" : req.get("county"));
			o.addProperty("head", req.get("door_head") == null ? "" : req.get("door_head"));
			JsonArray lngLat = req.arr("location");
			o.addProperty("location", "POINT(" + lngLat.get(0).getAsDouble() + " " + lngLat.get(1).getAsDouble() + ")");
			o.addProperty("activated", false);
			o.addProperty("creator_id", req.get("user_id"));
			o.addProperty("review", 0);
			return ok(db.insert("stores", o).get("id").getAsString());
		case "/newstore/user/find":
			List<JsonObject> mine = new ArrayList<JsonObject>();
			for (JsonObject s : db.all("stores", "creator_id", req.get("userId"))) {
				if (s.get("review").getAsInt() == 0) mine.add(s);
			}
			Collections.reverse(mine);
			return ok(req.page(mine));
		}
		return null;
	}

	/** The listed stores that match the filter (name part, district, city, types), nearest first when a location is sent. */
	List<JsonObject> find(Req req) {
		JsonObject filter = req.obj("filter");
		JsonArray location = req.arr("location");
		String max = req.get("maxDistance");
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject s : db.table("stores")) {
			if (!listed(s)) continue;
			if (filter != null) {
				if (filter.has("name") && !s.get("name").getAsString().contains(filter.get("name").getAsString())) continue;
				if (filter.has("district") && !s.get("district").getAsString().contains(filter.get("district").getAsString())) continue;
				if (filter.has("city") && !s.get("city").getAsString().equals(filter.get("city").getAsString())) continue;
				if (filter.has("type") && !filter.getAsJsonArray("type").contains(s.get("type"))) continue;
			}
			JsonObject o = s.deepCopy();
			if (location != null) {
				o.addProperty("distance", distance(s, location.get(0).getAsDouble(), location.get(1).getAsDouble()));
				// maxDistance is in km; distance in degrees of 111120 m
				if (max != null && o.get("distance").getAsDouble() * 111120 > Double.parseDouble(max) * 1000) continue;
			}
			list.add(o);
		}
		if (location != null) {
			Collections.sort(list, new Comparator<JsonObject>() {
				public int compare(JsonObject a, JsonObject b) {
					return Double.compare(a.get("distance").getAsDouble(), b.get("distance").getAsDouble());
				}
			});
		}
		return list;
	}

	/** A store in the lists: one of the base, or a submitted one that was approved. */
	static boolean listed(JsonObject store) {
		return !store.has("review") || store.get("review").getAsInt() == 1;
	}

	/** The great-circle distance from (lng, lat) to the store, in degrees of 111120 m as the app shows it. */
	static double distance(JsonObject store, double lng, double lat) {
		String[] p = store.get("location").getAsString().replaceAll("[^0-9. -]", "").trim().split(" ");
		double lng2 = Math.toRadians(Double.parseDouble(p[0])), lat2 = Math.toRadians(Double.parseDouble(p[1]));
		double lng1 = Math.toRadians(lng), lat1 = Math.toRadians(lat);
		double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin((lng2 - lng1) / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(a)) / 111120;
	}

	/** The store record as the app parses it (null when there is none). */
	static JsonObject storeOut(Db db, String storeId) {
		JsonObject store = db.find("stores", "id", storeId);
		return store == null ? null : store.deepCopy();
	}

	JsonObject alias(String troopId, String storeId) {
		for (JsonObject a : db.all("store_aliases", "store_id", storeId)) {
			if (a.get("troop_id").getAsString().equals(troopId)) return a;
		}
		return null;
	}

	void addItems(String inventoryId, JsonArray items) {
		for (JsonElement e : items) {
			JsonObject item = e.getAsJsonObject();
			item.addProperty("inventory_id", inventoryId);
			db.insert("inventory_items", item);
		}
	}

	JsonArray items(String inventoryId) {
		JsonArray out = new JsonArray();
		for (JsonObject item : db.all("inventory_items", "inventory_id", inventoryId)) out.add(item);
		return out;
	}

	static String md5(String text) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : java.security.MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) sb.append(String.format("%02x", b));
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
