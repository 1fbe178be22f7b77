/*
 * Part of the stand-in for the app's REST server: /order. Orders: {id, sn, type, status (-2 waiting for approval,
 * 0 to review, 3, 4, 5), store_id, store_name, salesman_id, troop_id, total_price, remarks, descr, payway_id,
 * warehouse_id, car_id, clerk_id, approvers [user ids]} with order_items; approvals {order_id, user_id, remarks};
 * store_orders (placed by store clerks, unconfirmed) and cars {troop_id, user_id, name, stock [{goods_id, amount}]}.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OrderArea extends Area {
	OrderArea(Db db) {
		super(db);
	}

	JsonObject call(Req req) {
		String troopId = req.get("troopId");
		String userId = req.get("userId");
		JsonArray out = new JsonArray();
		List<JsonObject> list = new ArrayList<JsonObject>();
		JsonObject filter = req.obj("filter");
		JsonObject o;
		switch (req.path) {
		case "/order/sn/find":
			return ok(newSn());
		case "/order/create":
			return create(req);
		case "/order/gen/find":
			for (JsonObject order : db.table("orders")) {
				if (!order.get("salesman_id").getAsString().equals(filter.get("salesman_id").getAsString())) continue;
				if (filter.has("status") && order.get("status").getAsInt() != filter.get("status").getAsInt()) continue;
				if (filter.has("troop_id") && !order.get("troop_id").getAsString().equals(filter.get("troop_id").getAsString())) continue;
				if (filter.has("store_id") && !order.get("store_id").getAsString().equals(filter.get("store_id").getAsString())) continue;
				boolean match = true;
				if (filter.has("store_name")) for (JsonElement w : filter.getAsJsonArray("store_name")) match &= order.get("store_name").getAsString().contains(w.getAsString());
				if (match) list.add(order);
			}
			return ok(outs(list, req));
		case "/order/id/find":
			o = db.find("orders", "id", req.get("orderId"));
			JsonObject history = orderOut(o);
			history.add("creator_id", o.get("salesman_id"));
			history.add("creator", history.get("salesman"));
			JsonArray logs = new JsonArray();
			for (JsonObject a : db.all("approvals", "order_id", o.get("id").getAsString())) {
				JsonObject log = new JsonObject();
				log.add("user_id", a.get("user_id"));
				log.add("username", db.find("users", "id", a.get("user_id").getAsString()).get("username"));
				log.add("remarks", a.get("remarks"));
				log.add("oper_date", a.get("created_date"));
				logs.add(log);
			}
			history.add("logs", logs);
			return ok(history);
		case "/order/approval/count":
			return ok(waiting(userId, troopId).size());
		case "/order/approval/find":
			return ok(outs(waiting(userId, troopId), req));
		case "/order/approval/details/find":
			for (JsonObject a : db.all("approvals", "order_id", req.get("orderId"))) {
				o = a.deepCopy();
				o.remove("user_id");
				o.add("user", Db.userOut(db.find("users", "id", a.get("user_id").getAsString())));
				out.add(o);
			}
			return ok(out);
		case "/order/approval/save":
			o = req.obj("approval");
			db.insert("approvals", o);
			// once every approver has approved, the order goes on to review (0)
			JsonObject order = db.find("orders", "id", o.get("order_id").getAsString());
			boolean all = true;
			for (JsonElement a : order.getAsJsonArray("approvers")) all &= approved(order, a.getAsString());
			if (all && order.get("status").getAsInt() == -2) {
				order.addProperty("status", 0);
				order.addProperty("updated_date", Db.now());
			}
			return ok(null);
		case "/order/unconf/find":
			// role 1 (creator, team leader): the troop's; role 2: those forwarded to the user
			for (JsonObject so : db.all("store_orders", "troop_id", filter.get("troop_id").getAsString())) {
				if (so.get("confirmed").getAsBoolean()) continue;
				if (filter.get("role").getAsInt() == 1 || so.get("user_id").getAsString().equals(filter.get("user_id").getAsString())) list.add(so);
			}
			Collections.reverse(list);
			out = req.page(list);
			for (int i = 0; i < out.size(); i++) out.set(i, storeOrderOut(out.get(i).getAsJsonObject()));
			return ok(out);
		case "/order/unconf/detail":
			return ok(storeOrderOut(db.find("store_orders", "id", req.get("order_id"))));
		case "/order/assign":
			db.find("store_orders", "id", req.get("orderId")).addProperty("user_id", userId);
			return ok(null);
		case "/order/car/user/find":
			return ok(car(userId, troopId) != null);
		case "/order/car/inventory/find":
			JsonObject car = car(userId, troopId);
			if (car == null) return fail(10, "您还没有车辆");
			o = new JsonObject();
			o.add("car_id", car.get("id"));
			JsonObject inv = new JsonObject();
			inv.add("id", car.get("id"));
			inv.add("name", car.get("name"));
			JsonArray inventory = new JsonArray();
			inventory.add(inv);
			o.add("inventory", inventory);
			JsonArray items = new JsonArray();
			for (JsonElement e : car.getAsJsonArray("stock")) {
				JsonObject g = db.find("goods", "id", e.getAsJsonObject().get("goods_id").getAsString());
				JsonObject item = new JsonObject();
				for (String f : new String[] { "id", "name", "spec", "conversion", "barcode", "barcode_middle", "barcode_big", "smallUnit", "largeUnit" })
					item.add(f, g.get(f));
				item.add("middleUnit", g.get("secondaryUnit"));
				item.add("amount", e.getAsJsonObject().get("amount"));
				item.add("protect_price", g.getAsJsonObject("info").get("protect_price"));
				items.add(item);
			}
			o.add("item", items);
			return ok(o);
		case "/order/sales/stats":
			// the salesman's goods and units in the month's range, from the orders held (given up ones left out)
			JsonObject range = req.obj("dateRange");
			Map<String, JsonObject> sums = new LinkedHashMap<String, JsonObject>();
			for (JsonObject ord : db.all("orders", "salesman_id", req.get("salesman_id"))) {
				long t = Db.time(ord.get("created_date").getAsString());
				if (ord.get("status").getAsInt() == 5 || t < range.get("start").getAsLong() || t > range.get("end").getAsLong()) continue;
				if (troopId != null && !ord.get("troop_id").getAsString().equals(troopId)) continue;
				for (JsonObject item : db.all("order_items", "order_id", ord.get("id").getAsString())) {
					String key = item.get("goods_id").getAsString() + "/" + item.get("unit_level").getAsInt();
					JsonObject sum = sums.get(key);
					if (sum == null) {
						sum = new JsonObject();
						for (String f : new String[] { "goods_id", "name", "spec", "conversion", "unit", "unit_level" }) sum.add(f, item.get(f));
						sum.addProperty("count", 0);
						sum.addProperty("price", 0.0);
						sums.put(key, sum);
					}
					sum.addProperty("count", sum.get("count").getAsInt() + item.get("count").getAsInt());
					sum.addProperty("price", sum.get("price").getAsDouble() + item.get("count").getAsInt() * item.get("price").getAsDouble());
				}
			}
			for (JsonObject sum : sums.values()) out.add(sum);
			return ok(out);
		case "/order/daily/find":
			// one line a day of the troop's orders, newest day first
			Map<String, double[]> days = new LinkedHashMap<String, double[]>();
			List<JsonObject> orders = db.all("orders", "troop_id", troopId);
			Collections.reverse(orders);
			for (JsonObject ord : orders) {
				String day = ord.get("created_date").getAsString().substring(0, 10);
				if (!days.containsKey(day)) days.put(day, new double[2]);
				days.get(day)[0]++;
				days.get(day)[1] += ord.get("total_price").getAsDouble();
			}
			List<JsonObject> lines = new ArrayList<JsonObject>();
			for (Map.Entry<String, double[]> e : days.entrySet()) {
				o = new JsonObject();
				o.addProperty("content", String.format("%s 每日快讯：订单%d笔，金额合计￥%.2f", e.getKey(), (int) e.getValue()[0], e.getValue()[1]));
				lines.add(o);
			}
			for (JsonElement e : req.page(lines)) out.add(e.getAsJsonObject().get("content"));
			return ok(out);
		}
		return null;
	}

	JsonObject create(Req req) {
		JsonObject sent = req.obj("order");
		String id = sent.has("id") ? sent.get("id").getAsString() : null;
		JsonObject order = id == null ? null : db.find("orders", "id", id);
		JsonObject store = db.find("stores", "id", sent.get("store_id").getAsString());
		if (store == null) return fail(1, "门店不存在");
		boolean isNew = order == null;
		if (isNew) {
			// a store clerk's order, confirmed by being placed, leaves the unconfirmed list
			JsonObject storeOrder = id == null ? null : db.find("store_orders", "id", id);
			if (storeOrder != null) storeOrder.addProperty("confirmed", true);
			JsonArray approvers = req.arr("approvers");
			order = new JsonObject();
			order.add("approvers", approvers == null ? new JsonArray() : approvers);
			order.addProperty("status", approvers != null && approvers.size() > 0 ? -2 : 0);
			db.insert("orders", order);
		}
		for (String f : new String[] { "salesman_id", "troop_id", "store_id", "remarks", "descr", "payway_id", "warehouse_id", "car_id", "clerk_id" })
			order.addProperty(f, sent.has(f) ? sent.get(f).getAsString() : "");
		order.addProperty("sn", sent.has("sn") && !sent.get("sn").getAsString().isEmpty() ? sent.get("sn").getAsString() : newSn());
		order.addProperty("type", sent.get("type").getAsInt());
		order.addProperty("total_price", sent.get("total_price").getAsDouble());
		order.add("store_name", store.get("name"));
		order.addProperty("updated_date", Db.now());
		String orderId = order.get("id").getAsString();
		JsonArray delIds = req.arr("del_ids");
		if (delIds != null) for (JsonElement d : delIds) db.table("order_items").remove(item(orderId, d.getAsString()));
		for (JsonElement e : req.arr("items")) {
			JsonObject sentItem = e.getAsJsonObject();
			JsonObject item = sentItem.has("id") ? item(orderId, sentItem.get("id").getAsString()) : null;
			if (item != null) {
				for (Map.Entry<String, JsonElement> f : sentItem.entrySet()) item.add(f.getKey(), f.getValue());
				continue;
			}
			sentItem.addProperty("order_id", orderId);
			db.insert("order_items", sentItem);
			if (isNew) reserve(order, sentItem);
		}
		return ok(order.get("sn").getAsString());
	}

	/** Takes a new line's goods from the car's stock (car sale) or from the usable stock of the order's warehouse (the first one when none); a return order (type 2) takes none. */
	void reserve(JsonObject order, JsonObject item) {
		JsonObject goods = db.find("goods", "id", item.get("goods_id").getAsString());
		// goods outside the catalogue (the trial user's demo lines) hold no stock
		if (goods == null || order.get("type").getAsInt() == 2) return;
		String[] conv = goods.get("conversion").getAsString().split("\\*");
		int small = item.get("count").getAsInt();
		for (int i = 1; i <= item.get("unit_level").getAsInt(); i++) small *= Integer.parseInt(conv[i].trim());
		String carId = order.get("car_id").getAsString();
		if (!carId.isEmpty()) {
			for (JsonElement s : db.find("cars", "id", carId).getAsJsonArray("stock")) {
				JsonObject stock = s.getAsJsonObject();
				if (stock.get("goods_id").equals(goods.get("id"))) stock.addProperty("amount", stock.get("amount").getAsInt() - small);
			}
			return;
		}
		JsonArray depots = goods.getAsJsonObject("info").getAsJsonArray("depots");
		JsonObject depot = depots.get(0).getAsJsonObject();
		for (JsonElement d : depots) {
			if (d.getAsJsonObject().get("warehouse_id").getAsString().equals(order.get("warehouse_id").getAsString())) depot = d.getAsJsonObject();
		}
		depot.addProperty("usability", depot.get("usability").getAsInt() - small);
	}

	JsonObject item(String orderId, String itemId) {
		JsonObject item = db.find("order_items", "id", itemId);
		return item != null && item.get("order_id").getAsString().equals(orderId) ? item : null;
	}

	/** The orders waiting for this user's approval (in the troop, when one is given). */
	List<JsonObject> waiting(String userId, String troopId) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject order : db.table("orders")) {
			if (order.get("status").getAsInt() != -2 || (troopId != null && !order.get("troop_id").getAsString().equals(troopId))) continue;
			for (JsonElement a : order.getAsJsonArray("approvers")) {
				if (a.getAsString().equals(userId) && !approved(order, userId)) list.add(order);
			}
		}
		return list;
	}

	boolean approved(JsonObject order, String userId) {
		for (JsonObject a : db.all("approvals", "order_id", order.get("id").getAsString())) {
			if (a.get("user_id").getAsString().equals(userId)) return true;
		}
		return false;
	}

	JsonObject car(String userId, String troopId) {
		for (JsonObject car : db.all("cars", "user_id", userId)) {
			if (car.get("troop_id").getAsString().equals(troopId)) return car;
		}
		return null;
	}

	/** One page of the orders, newest first, as the app parses them. */
	JsonArray outs(List<JsonObject> orders, Req req) {
		List<JsonObject> list = new ArrayList<JsonObject>(orders);
		Collections.reverse(list);
		JsonArray out = req.page(list);
		for (int i = 0; i < out.size(); i++) out.set(i, orderOut(out.get(i).getAsJsonObject()));
		return out;
	}

	/** An order with its store, salesman and items. */
	JsonObject orderOut(JsonObject order) {
		JsonObject o = order.deepCopy();
		o.add("store", StoreArea.storeOut(db, order.get("store_id").getAsString()));
		o.add("salesman", Db.userOut(db.find("users", "id", order.get("salesman_id").getAsString())));
		JsonArray items = new JsonArray();
		for (JsonObject item : db.all("order_items", "order_id", order.get("id").getAsString())) items.add(item);
		o.add("items", items);
		return o;
	}

	/** A store clerk's order with its store and clerk. */
	JsonObject storeOrderOut(JsonObject order) {
		JsonObject o = order.deepCopy();
		o.add("store", StoreArea.storeOut(db, order.get("store_id").getAsString()));
		o.add("clerk", Db.userOut(db.find("users", "id", order.get("clerk_id").getAsString())));
		return o;
	}

	String newSn() {
		return new SimpleDateFormat("yyMMddHH").format(new Date()) + (++db.seq);
	}
}
