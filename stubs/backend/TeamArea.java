/*
 * Part of the stand-in for the app's REST server: /team. Teams: {id, code, name, troop_id, type, count};
 * code 0 is the headquarters, which only the app itself lists.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class TeamArea extends Area {
	TeamArea(Db db) {
		super(db);
	}

	JsonObject call(Req req) {
		String troopId = req.get("troopId");
		switch (req.path) {
		case "/team/add":
			JsonObject sent = req.obj("team");
			// the app guesses a code; a free one (not 0, unused in the troop) is given instead when it is taken
			int code = sent.get("code").getAsInt();
			for (JsonObject t : db.all("teams", "troop_id", troopId)) {
				if (t.get("code").getAsInt() >= code) code = t.get("code").getAsInt() + 1;
			}
			JsonObject team = new JsonObject();
			team.addProperty("code", Math.max(code, 1));
			team.add("name", sent.get("name"));
			team.addProperty("troop_id", troopId);
			team.add("type", sent.get("type"));
			db.insert("teams", team);
			return ok(teamOut(db, team));
		case "/team/update":
			db.find("teams", "id", req.get("teamId")).addProperty("name", req.get("name"));
			return ok(null);
		}
		return null;
	}

	/** A team with its count of live members. */
	static JsonObject teamOut(Db db, JsonObject team) {
		JsonObject o = team.deepCopy();
		int count = 0;
		for (JsonObject m : db.all("members", "troop", team.get("troop_id").getAsString())) {
			if (m.get("status").getAsBoolean() && m.get("teamid").getAsInt() == team.get("code").getAsInt()) count++;
		}
		o.addProperty("count", count);
		return o;
	}

	static JsonArray teamsOut(Db db, String troopId) {
		JsonArray teams = new JsonArray();
		for (JsonObject t : db.all("teams", "troop_id", troopId)) teams.add(teamOut(db, t));
		return teams;
	}
}
