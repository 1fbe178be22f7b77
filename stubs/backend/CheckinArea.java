/*
 * Part of the stand-in for the app's REST server: /checkin and /plan. Check-ins {user_id, store_id, troop_id, status};
 * approval requests {troop_id, user_id, store_id, leader_id, photos, status (0 waiting, 1 approved, 2 rejected)},
 * an approved one counts as a check-in; visit plans {troop_id, day (0 Sunday .. 6), performer, stores} come from the seed.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CheckinArea extends Area {
	CheckinArea(Db db) {
		super(db);
	}

	JsonObject call(Req req) {
		String troopId = req.get("troopId");
		String userId = req.get("userId");
		JsonObject range = req.obj("dateRange");
		JsonObject filter = req.obj("filter");
		List<JsonObject> list = new ArrayList<JsonObject>();
		JsonArray out = new JsonArray();
		JsonObject o;
		switch (req.path) {
		case "/checkin/save":
			checkin(req.get("user_id"), req.get("store_id"), req.get("troop_id"));
			return ok(null);
		case "/checkin/today/store/find":
			Calendar day = Calendar.getInstance();
			day.set(Calendar.HOUR_OF_DAY, 0);
			day.set(Calendar.MINUTE, 0);
			day.set(Calendar.SECOND, 0);
			day.set(Calendar.MILLISECOND, 0);
			long start = day.getTimeInMillis();
			day.add(Calendar.DAY_OF_MONTH, 1);
			int count = 0;
			for (JsonObject c : checkins(filter.get("user_id").getAsString(), filter.get("troop_id").getAsString(), start, day.getTimeInMillis() - 1)) {
				if (c.get("store_id").getAsString().equals(filter.get("store_id").getAsString())) count++;
			}
			return ok(count);
		case "/checkin/day/find":
			List<String> planned = planned(userId, troopId, req.get("day"));
			for (JsonObject c : checkins(userId, troopId, range.get("start").getAsLong(), range.get("end").getAsLong())) {
				o = new JsonObject();
				o.add("store", StoreArea.storeOut(db, c.get("store_id").getAsString()));
				o.add("created_date", c.get("created_date"));
				o.add("status", c.get("status"));
				o.addProperty("plan", planned.contains(c.get("store_id").getAsString()));
				out.add(o);
			}
			return ok(out);
		case "/checkin/ranking/find":
			// the live members of the troop (of one team unless the code is -1) that checked in, most check-ins first
			int teamCode = Integer.parseInt(req.get("teamCode"));
			for (JsonObject m : db.all("members", "troop", troopId)) {
				if (!m.get("status").getAsBoolean() || (teamCode != -1 && m.get("teamid").getAsInt() != teamCode)) continue;
				String memberId = m.get("user_id").getAsString();
				int n = checkins(memberId, troopId, range.get("start").getAsLong(), range.get("end").getAsLong()).size();
				if (n == 0) continue;
				o = new JsonObject();
				o.addProperty("user_id", memberId);
				o.add("username", db.find("users", "id", memberId).get("username"));
				o.addProperty("count", String.valueOf(n));
				list.add(o);
			}
			Collections.sort(list, new Comparator<JsonObject>() {
				public int compare(JsonObject a, JsonObject b) {
					return b.get("count").getAsInt() - a.get("count").getAsInt();
				}
			});
			for (JsonObject r : list) out.add(r);
			return ok(out);
		case "/checkin/app/save":
			o = req.obj("data");
			o.addProperty("status", 0);
			db.insert("checkin_apps", o);
			return ok(null);
		case "/checkin/app/find":
			// requests to a leader, or of a member; waiting (status 0) or done (status [1,2])
			String by = filter.has("leader_id") ? "leader_id" : "user_id";
			JsonElement status = filter.get("status");
			for (JsonObject a : db.all("checkin_apps", by, filter.get(by).getAsString())) {
				if (filter.has("troop_id") && !a.get("troop_id").getAsString().equals(filter.get("troop_id").getAsString())) continue;
				if (status.isJsonArray() ? !status.getAsJsonArray().contains(a.get("status")) : !status.equals(a.get("status"))) continue;
				o = new JsonObject();
				o.add("id", a.get("id"));
				o.add("user", Db.userOut(db.find("users", "id", a.get("user_id").getAsString())));
				o.add("store", StoreArea.storeOut(db, a.get("store_id").getAsString()));
				o.add("status", a.get("status"));
				o.add("photos", a.get("photos"));
				o.add("created_date", a.get("created_date"));
				list.add(o);
			}
			Collections.reverse(list);
			return ok(req.page(list));
		case "/checkin/app/approve":
			o = db.find("checkin_apps", "id", req.get("id"));
			o.addProperty("status", Integer.parseInt(req.get("status")));
			o.addProperty("updated_date", Db.now());
			// approved: the check-in counts from the time it was asked for
			if (o.get("status").getAsInt() == 1)
				checkin(o.get("user_id").getAsString(), o.get("store_id").getAsString(), o.get("troop_id").getAsString()).add("created_date", o.get("created_date"));
			return ok(null);
		case "/plan/reach/find":
			// the day's planned stores; status 1 when the user checked in there within the range
			String location = req.get("location");
			JsonArray lngLat = location == null || location.isEmpty() ? null : req.arr("location");
			List<JsonObject> done = checkins(userId, troopId, range.get("start").getAsLong(), range.get("end").getAsLong());
			for (String storeId : planned(userId, troopId, req.get("day"))) {
				JsonObject store = StoreArea.storeOut(db, storeId);
				if (lngLat != null) store.addProperty("distance", StoreArea.distance(store, lngLat.get(0).getAsDouble(), lngLat.get(1).getAsDouble()));
				int reached = 0;
				for (JsonObject c : done) if (c.get("store_id").getAsString().equals(storeId)) reached = 1;
				o = new JsonObject();
				o.add("store", store);
				o.addProperty("status", reached);
				out.add(o);
			}
			return ok(out);
		}
		return null;
	}

	JsonObject checkin(String userId, String storeId, String troopId) {
		JsonObject c = new JsonObject();
		c.addProperty("user_id", userId);
		c.addProperty("store_id", storeId);
		// a user in no troop checks in too
		c.addProperty("troop_id", troopId == null ? "" : troopId);
		c.addProperty("status", true);
		return db.insert("checkins", c);
	}

	/** The user's check-ins from start to end (ms, both included), in the troop when one is given. */
	List<JsonObject> checkins(String userId, String troopId, long start, long end) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject c : db.all("checkins", "user_id", userId)) {
			long time = Db.time(c.get("created_date").getAsString());
			if (time >= start && time <= end && (troopId == null || troopId.equals(c.get("troop_id").getAsString()))) list.add(c);
		}
		return list;
	}

	/** The store ids of the user's visit plan for a weekday (as the app sends it: 0 Sunday .. 6 Saturday). */
	List<String> planned(String userId, String troopId, String day) {
		List<String> ids = new ArrayList<String>();
		for (JsonObject p : db.all("plans", "performer", userId)) {
			if (p.get("day").getAsString().equals(day) && (troopId == null || troopId.equals(p.get("troop_id").getAsString()))) {
				for (JsonElement id : p.getAsJsonArray("stores")) ids.add(id.getAsString());
			}
		}
		return ids;
	}
}
