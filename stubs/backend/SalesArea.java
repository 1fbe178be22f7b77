/*
 * Part of the stand-in for the app's REST server: /audit, /volume and /sales, the distribution audit and sales volume
 * tasks. audit_categories {id, troop_id, name, remark, city, district, store_types (none: all), cycle_rule (1, 2, 3:
 * 7, 15, 30 days), start_date, goods [ids]}; volume_categories {id, troop_id, name, goods [ids]}; submissions in sales.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

public class SalesArea extends Area {
	static final int[] CYCLE_DAYS = { 0, 7, 15, 30 };

	SalesArea(Db db) {
		super(db);
	}

	JsonObject call(Req req) {
		String troopId = req.get("troopId");
		JsonArray out = new JsonArray();
		List<JsonObject> list = new ArrayList<JsonObject>();
		switch (req.path) {
		case "/audit/category/find":
			// the troop's audit tasks for the store's type and city, with the days gone in the current cycle
			for (JsonObject c : db.all("audit_categories", "troop_id", troopId)) {
				JsonArray types = c.getAsJsonArray("store_types");
				if (types.size() > 0 && !types.contains(new JsonPrimitive(req.get("storeType")))) continue;
				if (!c.get("city").getAsString().isEmpty() && !c.get("city").getAsString().equals(req.get("city"))) continue;
				JsonObject o = new JsonObject();
				for (String f : new String[] { "id", "name", "remark", "city", "district", "cycle_rule" }) o.add(f, c.get(f));
				long days = (System.currentTimeMillis() - Db.time(c.get("start_date").getAsString())) / 86400000L;
				o.addProperty("days", days % CYCLE_DAYS[c.get("cycle_rule").getAsInt()]);
				list.add(o);
			}
			return ok(req.page(list));
		case "/volume/category/find":
			for (JsonObject c : db.all("volume_categories", "troop_id", troopId)) {
				JsonObject o = new JsonObject();
				o.add("id", c.get("id"));
				o.add("name", c.get("name"));
				list.add(o);
			}
			return ok(req.page(list));
		case "/audit/category/goods/find":
		case "/volume/category/goods/find":
			// the category's goods as lines in the small unit (id is the goods id), at the protect price
			JsonObject cat = db.find(req.path.startsWith("/audit") ? "audit_categories" : "volume_categories", "id", req.get("categoryId"));
			for (JsonElement id : cat.getAsJsonArray("goods")) {
				JsonObject g = db.find("goods", "id", id.getAsString());
				JsonObject item = new JsonObject();
				for (String f : new String[] { "id", "name", "spec", "conversion", "barcode" }) item.add(f, g.get(f));
				item.add("goods_id", g.get("id"));
				item.add("small_barcode", g.get("barcode"));
				item.add("middle_barcode", g.get("barcode_middle"));
				item.add("large_barcode", g.get("barcode_big"));
				item.add("unit", g.get("smallUnit"));
				item.add("small_unit", g.get("smallUnit"));
				item.addProperty("unit_level", 0);
				item.addProperty("price", g.getAsJsonObject("info").getAsJsonObject("protect_price").get("small_price").getAsDouble());
				item.addProperty("count", 0);
				out.add(item);
			}
			return ok(out);
		case "/sales/audit/save":
		case "/sales/volume/upload":
			JsonObject sales = req.obj("sales");
			if (req.path.equals("/sales/audit/save") && (!sales.has("photos") || sales.getAsJsonArray("photos").size() == 0))
				return fail(1, "请至少拍摄一张陈列照片");
			sales.addProperty("action", req.path.equals("/sales/audit/save") ? "audit" : "volume");
			sales.add("items", req.arr("items"));
			db.insert("sales", sales);
			return ok(null);
		}
		return null;
	}
}
