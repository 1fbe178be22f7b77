/*
 * Part of the stand-in for the app's REST server: /member. Members: {id, user_id, troop, role (0 creator,
 * 1 team leader, 2 member), teamid (team code), status, created_date, updated_date}; a removed member keeps
 * its row with status false, so that the app's incremental sync (`latest`) learns of it.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class MemberArea extends Area {
	MemberArea(Db db) {
		super(db);
	}

	JsonObject call(Req req) {
		String troopId = req.get("troopId");
		JsonArray out = new JsonArray();
		switch (req.path) {
		case "/member/all/find":
			String latest = req.get("latest");
			for (JsonObject m : db.all("members", "troop", troopId)) {
				if (latest == null ? m.get("status").getAsBoolean() : Db.time(m.get("updated_date").getAsString()) >= Long.parseLong(latest))
					out.add(memberOut(db, m));
			}
			return ok(out);
		case "/member/batch/add":
			JsonArray sent = req.arr("members");
			// the troop's quota counts its live members and the users not yet in any troop
			int count = 0;
			for (JsonObject m : db.all("members", "troop", troopId)) if (m.get("status").getAsBoolean()) count++;
			for (JsonElement e : sent) if (liveMember(db, e.getAsJsonObject().getAsJsonObject("user").get("id").getAsString()) == null) count++;
			int quota = db.find("troops", "id", troopId).get("quota").getAsInt();
			if (count > quota) return fail(1, "战队人数已达上限" + quota + "人");
			for (JsonElement e : sent) {
				JsonObject m = e.getAsJsonObject();
				String userId = m.getAsJsonObject("user").get("id").getAsString();
				JsonObject old = liveMember(db, userId);
				// a user belongs to at most one troop; one already in this troop moves to the new team and role
				if (old != null && !old.get("troop").getAsString().equals(troopId)) continue;
				if (old == null) old = add(db, userId, troopId, m.get("role").getAsInt(), m.get("teamid").getAsInt());
				old.add("role", m.get("role"));
				old.add("teamid", m.get("teamid"));
				old.addProperty("updated_date", Db.now());
				out.add(memberOut(db, old));
			}
			return out.size() == 0 ? fail(2, "该用户已经加入了其他战队") : ok(out);
		case "/member/delete":
			remove(db.find("members", "id", req.obj("member").get("id").getAsString()));
			return ok(null);
		}
		return null;
	}

	/** The user's membership in a troop, or null when the user is in none. */
	static JsonObject liveMember(Db db, String userId) {
		for (JsonObject m : db.all("members", "user_id", userId)) {
			if (m.get("status").getAsBoolean()) return m;
		}
		return null;
	}

	static JsonObject add(Db db, String userId, String troopId, int role, int teamid) {
		JsonObject m = new JsonObject();
		m.addProperty("user_id", userId);
		m.addProperty("troop", troopId);
		m.addProperty("role", role);
		m.addProperty("teamid", teamid);
		m.addProperty("status", true);
		return db.insert("members", m);
	}

	static void remove(JsonObject member) {
		member.addProperty("status", false);
		member.addProperty("updated_date", Db.now());
	}

	/** A member as the app parses it: with the whole user instead of user_id. */
	static JsonObject memberOut(Db db, JsonObject member) {
		JsonObject o = member.deepCopy();
		o.remove("user_id");
		o.add("user", Db.userOut(db.find("users", "id", member.get("user_id").getAsString())));
		return o;
	}
}
