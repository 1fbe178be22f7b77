/*
 * Part of the stand-in for the app's REST server: /troop. Troops are created unpaid (pay_type 0) and
 * unverified; no endpoint changes pay_type or grants a licence (only BackendServer.setPayType, a test's call).
 */
package backend;

import com.easemob.chat.EMChatServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obverix.xuanyuan.util.MD5Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TroopArea extends Area {
	// the fields the app may set (on create and update); pay_type, status and quota are not among them
	static final List<String> EDITABLE = Arrays.asList("name", "company", "remarks", "interval", "small_distance", "big_distance", "accurate");

	TroopArea(Db db) {
		super(db);
	}

	JsonObject call(Req req) {
		String troopId = req.get("troopId");
		JsonObject member;
		switch (req.path) {
		case "/troop/user/find":
			member = MemberArea.liveMember(db, req.get("userId"));
			return member == null ? fail(51, "您还没有加入战队") : ok(troopOut(member.get("troop").getAsString()));
		case "/troop/create":
			String creatorId = req.get("creatorId");
			if (MemberArea.liveMember(db, creatorId) != null) return fail(1, "您已经加入了战队");
			JsonObject troop = db.config.getAsJsonObject("newTroop").deepCopy();
			merge(troop, req.obj("troop"));
			db.insert("troops", troop);
			MemberArea.add(db, creatorId, troop.get("id").getAsString(), 0, 0);
			return ok(troopOut(troop.get("id").getAsString()));
		case "/troop/update":
			troop = db.find("troops", "id", troopId);
			merge(troop, req.obj("params"));
			troop.addProperty("updated_date", Db.now());
			return ok(null);
		case "/troop/delete":
			db.table("troops").remove(db.find("troops", "id", troopId));
			db.table("teams").removeAll(db.all("teams", "troop_id", troopId));
			for (JsonObject m : db.all("members", "troop", troopId)) MemberArea.remove(m);
			return ok(null);
		case "/troop/exit":
			MemberArea.remove(db.find("members", "id", req.obj("member").get("id").getAsString()));
			return ok(null);
		case "/troop/creator/change":
			String newId = req.obj("newCreator").get("id").getAsString();
			if (MemberArea.liveMember(db, newId) != null) return fail(1, "该用户已经加入了战队");
			MemberArea.remove(MemberArea.liveMember(db, req.get("oldCreatorId")));
			MemberArea.add(db, newId, troopId, 0, 0);
			return ok(null);
		case "/troop/license/find":
			// no licence is ever granted here: a recorded request stays under review (status 0); code >= 10 means
			// "none", and the app opens its verification screen
			JsonObject license = db.find("licenses", "troop_id", troopId);
			return license == null ? fail(10, "战队尚未认证") : ok(license);
		case "/troop/license/save":
			// only recorded for review; the troop's pay_type and status stay as they are
			license = new JsonObject();
			license.addProperty("troop_id", troopId);
			license.addProperty("company", req.get("company"));
			license.addProperty("telephone", req.get("telephone"));
			license.addProperty("license", req.get("license"));
			license.addProperty("user_id", req.caller);
			license.addProperty("status", 0);
			db.table("licenses").remove(db.find("licenses", "troop_id", troopId));
			db.insert("licenses", license);
			return ok(null);
		case "/troop/package/apply":
			// only recorded; pay_type stays as it is
			JsonObject apply = new JsonObject();
			apply.addProperty("troop_id", troopId);
			apply.addProperty("pay_type", Integer.parseInt(req.get("payType")));
			apply.addProperty("user_id", req.caller);
			db.insert("package_applies", apply);
			return ok(null);
		}
		return null;
	}

	/** Copies the editable fields the app sends (all as strings) into the troop, in their own types. */
	static void merge(JsonObject troop, JsonObject values) {
		for (Map.Entry<String, JsonElement> e : values.entrySet()) {
			String key = e.getKey();
			String value = e.getValue().getAsString();
			if (!EDITABLE.contains(key)) continue;
			if (key.equals("accurate")) troop.addProperty(key, Boolean.parseBoolean(value));
			else if (key.endsWith("distance") || key.equals("interval")) troop.addProperty(key, Integer.parseInt(value));
			else troop.addProperty(key, value);
		}
	}

	/**
	 * Each troop's IM group, as the app's server keeps it on the IM server (EMChatServer, in this process): named MD5
	 * of the troop id, holding its live members' IM names (MD5 of the user id, as the app logs in); a deleted troop's
	 * group goes with its members.
	 */
	static void imGroups(Db db) {
		Map<String, List<String>> names = new HashMap<String, List<String>>();
		for (JsonObject m : db.table("members")) {
			String troopId = m.get("troop").getAsString();
			if (!names.containsKey(troopId)) names.put(troopId, new ArrayList<String>());
			if (m.get("status").getAsBoolean()) names.get(troopId).add(MD5Util.getMD5Format(m.get("user_id").getAsString()));
		}
		for (Map.Entry<String, List<String>> e : names.entrySet()) EMChatServer.keepGroup(MD5Util.getMD5Format(e.getKey()), e.getValue());
	}

	/** A troop as the app parses it: with its teams (headquarters, code 0, left out: the app adds it). */
	JsonObject troopOut(String troopId) {
		JsonObject troop = db.find("troops", "id", troopId).deepCopy();
		troop.add("teams", TeamArea.teamsOut(db, troopId));
		return troop;
	}
}
