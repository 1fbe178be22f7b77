/*
 * Part of the stand-in for the app's REST server: /goods, each troop's catalogue. Goods: {id, troop_id, name, spec,
 * conversion "1*M*L" (small units per unit level: middle = M, large = M*L), barcode, barcode_middle, barcode_big,
 * smallUnit, secondaryUnit, largeUnit, cla, info {goods_id, protect_price, depots [{warehouse_id, usability, stock}]}}.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class GoodsArea extends Area {
	GoodsArea(Db db) {
		super(db);
	}

	JsonObject call(Req req) {
		String troopId = req.get("troopId");
		JsonArray out = new JsonArray();
		switch (req.path) {
		case "/goods/search":
			JsonObject filter = req.obj("filter");
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonObject g : goods(req, filter.has("troopId") ? filter.get("troopId").getAsString() : null)) {
				boolean match = !filter.has("cla") || g.get("cla").getAsString().equals(filter.get("cla").getAsString());
				// every word of the name filter
				if (filter.has("name")) for (JsonElement w : filter.getAsJsonArray("name")) match &= g.get("name").getAsString().contains(w.getAsString());
				if (match) found.add(g);
			}
			return ok(req.page(found));
		case "/goods/barcode/find":
			String barcode = req.get("barcode");
			for (JsonObject g : goods(req, troopId)) {
				if (barcode.equals(g.get("barcode").getAsString()) || barcode.equals(g.get("barcode_middle").getAsString())
						|| barcode.equals(g.get("barcode_big").getAsString())) out.add(g);
			}
			// without troopId (the distribution audit screen) one goods object is the answer
			if (troopId != null) return ok(out);
			return out.size() == 0 ? fail(10, "未搜索到商品，请联系管理员维护进销存商品") : ok(out.get(0));
		case "/goods/category/find":
			List<String> clas = new ArrayList<String>();
			for (JsonObject g : goods(req, troopId)) {
				if (clas.contains(g.get("cla").getAsString())) continue;
				clas.add(g.get("cla").getAsString());
				JsonObject cat = new JsonObject();
				cat.add("cla", g.get("cla"));
				out.add(cat);
			}
			return ok(out);
		case "/goods/usability/find":
			String warehouseId = req.get("warehouseId");
			for (JsonElement id : req.arr("goodsIds")) {
				JsonObject info = db.find("goods", "id", id.getAsString()).getAsJsonObject("info").deepCopy();
				if (warehouseId != null) {
					JsonArray depots = new JsonArray();
					for (JsonElement d : info.getAsJsonArray("depots")) {
						if (d.getAsJsonObject().get("warehouse_id").getAsString().equals(warehouseId)) depots.add(d);
					}
					info.add("depots", depots);
				}
				out.add(info);
			}
			return ok(out);
		case "/goods/warehouse/find":
			for (JsonObject w : db.all("warehouses", "troop_id", troopId)) out.add(w);
			return ok(out);
		case "/goods/policy/find":
			// the troop's policy in force now, the latest started; none: no data
			JsonObject policy = null;
			for (JsonObject p : db.all("policies", "troop_id", troopId)) {
				long now = System.currentTimeMillis();
				if (Db.time(date(p, "start_date")) <= now && now <= Db.time(date(p, "end_date"))
						&& (policy == null || Db.time(date(p, "start_date")) > Db.time(date(policy, "start_date")))) policy = p;
			}
			return ok(policy);
		}
		return null;
	}

	/** The catalogue of the troop given, else of the caller's troop; everything when the caller has none (a trial user). */
	List<JsonObject> goods(Req req, String troopId) {
		if (troopId == null) {
			JsonObject member = MemberArea.liveMember(db, req.caller);
			if (member == null) return db.table("goods");
			troopId = member.get("troop").getAsString();
		}
		return db.all("goods", "troop_id", troopId);
	}

	static String date(JsonObject policy, String field) {
		return policy.getAsJsonObject(field).get("date").getAsString();
	}
}
