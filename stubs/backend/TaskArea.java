/*
 * Part of the stand-in for the app's REST server: /task. A publish ("unicode", the group) makes one task per performer:
 * {id, unicode, troop_id, creator_id, performer_id, name, remarks, standard, start_time, end_time, repeatable,
 * status (0 in progress, 1 finished, 2 closed)}; execs {task_id, store_id, user_id, photos, remarks}; comments {exec_id, ...}.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TaskArea extends Area {
	// the fields /task/create and /task/unicode/update may set
	static final List<String> EDITABLE = Arrays.asList("name", "remarks", "standard", "start_time", "end_time", "repeatable");

	TaskArea(Db db) {
		super(db);
	}

	JsonObject call(Req req) {
		String troopId = req.get("troopId");
		String userId = req.get("userId");
		String unicode = req.get("unicode");
		List<JsonObject> list = new ArrayList<JsonObject>();
		JsonArray out = new JsonArray();
		JsonObject o;
		switch (req.path) {
		case "/task/create":
			JsonObject sent = req.obj("task");
			unicode = String.valueOf(++db.seq);
			for (JsonElement p : req.arr("performers")) {
				o = new JsonObject();
				o.addProperty("unicode", unicode);
				o.add("troop_id", sent.get("troop_id"));
				o.add("creator_id", sent.get("creator_id"));
				o.add("performer_id", p.getAsJsonObject().get("id"));
				o.addProperty("remarks", "");
				o.add("standard", new JsonArray());
				merge(o, sent);
				o.addProperty("status", 0);
				db.insert("tasks", o);
			}
			return ok(null);
		case "/task/unicode/update":
			// the task's own id when it is edited from its details screen
			list = group(unicode);
			if (list.isEmpty()) list.add(db.find("tasks", "id", unicode));
			for (JsonObject t : list) {
				merge(t, req.obj("params"));
				t.addProperty("updated_date", Db.now());
			}
			return ok(null);
		case "/task/creator/find":
			// one row per group that is not wholly closed, newest first
			Map<String, List<JsonObject>> groups = new LinkedHashMap<String, List<JsonObject>>();
			for (JsonObject t : db.all("tasks", "creator_id", userId)) {
				if (!t.get("troop_id").getAsString().equals(troopId)) continue;
				if (!groups.containsKey(t.get("unicode").getAsString())) groups.put(t.get("unicode").getAsString(), new ArrayList<JsonObject>());
				groups.get(t.get("unicode").getAsString()).add(t);
			}
			for (List<JsonObject> g : groups.values()) {
				JsonArray ids = new JsonArray();
				boolean open = false;
				for (JsonObject t : g) {
					ids.add(t.get("id"));
					if (t.get("status").getAsInt() != 2) open = true;
				}
				if (!open) continue;
				o = new JsonObject();
				for (String f : new String[] { "unicode", "name", "remarks", "standard", "start_time", "end_time", "created_date", "repeatable" })
					o.add(f, g.get(0).get(f));
				o.add("ids", ids);
				o.addProperty("count", g.size());
				list.add(o);
			}
			Collections.reverse(list);
			return ok(req.page(list));
		case "/task/performer/find":
			for (JsonObject t : db.all("tasks", "performer_id", userId)) {
				if (t.get("troop_id").getAsString().equals(troopId)) list.add(taskOut(t));
			}
			Collections.reverse(list);
			return ok(req.page(list));
		case "/task/troop/find":
		case "/task/user/find":
			// the troop's tasks; for a user, those it published or performs
			for (JsonObject t : db.all("tasks", "troop_id", troopId)) {
				if (userId == null || t.get("creator_id").getAsString().equals(userId) || t.get("performer_id").getAsString().equals(userId))
					list.add(taskOut(t));
			}
			Collections.reverse(list);
			return ok(req.page(list));
		case "/task/unicode/find":
			for (JsonObject t : group(unicode)) out.add(taskOut(t));
			return ok(out);
		case "/task/unicode/performer/find":
			for (JsonObject t : group(unicode)) {
				o = new JsonObject();
				o.add("id", t.get("id"));
				o.add("performer", user(t.get("performer_id")));
				o.add("status", t.get("status"));
				o.add("updated_date", t.get("updated_date"));
				out.add(o);
			}
			return ok(out);
		case "/task/unicode/performer/add":
			o = group(unicode).get(0).deepCopy();
			o.addProperty("performer_id", userId);
			o.addProperty("status", 0);
			// the app keeps the reply's text as the task id: a bare number, without quotes
			return ok(Long.valueOf(db.insert("tasks", o).get("id").getAsString()));
		case "/task/unicode/cancel":
			for (JsonObject t : group(unicode)) close(t);
			return ok(null);
		case "/task/cancel":
			close(db.find("tasks", "id", req.get("taskId")));
			return ok(null);
		case "/task/exec/add":
			JsonObject exec = req.obj("exec");
			o = new JsonObject();
			o.add("task_id", exec.get("task_id"));
			o.add("store_id", exec.get("store_id"));
			o.addProperty("user_id", req.caller);
			o.add("photos", exec.has("photos") ? exec.get("photos") : new JsonArray());
			o.addProperty("remarks", exec.has("remarks") ? exec.get("remarks").getAsString() : "");
			db.insert("execs", o);
			// a task done once is finished; a repeatable one stays open
			JsonObject task = db.find("tasks", "id", exec.get("task_id").getAsString());
			if (!task.get("repeatable").getAsBoolean()) task.addProperty("status", 1);
			task.addProperty("updated_date", Db.now());
			return ok(null);
		case "/task/exec/tid/find":
			for (JsonObject e : db.all("execs", "task_id", req.get("taskId"))) {
				o = e.deepCopy();
				o.remove("store_id");
				o.add("store", StoreArea.storeOut(db, e.get("store_id").getAsString()));
				// the comments come from /task/execs/comments/find, which the app asks next
				o.add("comments", new JsonArray());
				list.add(o);
			}
			Collections.reverse(list);
			return ok(req.page(list));
		case "/task/exec/comment/add":
			o = req.obj("comment");
			o.addProperty("exec_id", req.get("execId"));
			o.add("photos", new JsonArray());
			db.insert("comments", o);
			return ok(null);
		case "/task/execs/comments/find":
			for (JsonElement id : req.arr("execIds")) {
				for (JsonObject c : db.all("comments", "exec_id", id.getAsString())) out.add(c);
			}
			return ok(out);
		case "/task/store/user/find":
			return ok(req.page(open(userId, troopId)));
		case "/task/count/user/find":
			return ok(open(userId, troopId).size());
		}
		return null;
	}

	/** The tasks of one publish. */
	List<JsonObject> group(String unicode) {
		return db.all("tasks", "unicode", unicode);
	}

	/** The user's tasks in progress (of the troop, when one is given), to be done at any store. */
	List<JsonObject> open(String userId, String troopId) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject t : db.all("tasks", "performer_id", userId)) {
			if (t.get("status").getAsInt() == 0 && (troopId == null || t.get("troop_id").getAsString().equals(troopId)))
				list.add(taskOut(t));
		}
		return list;
	}

	static void merge(JsonObject task, JsonObject values) {
		for (Map.Entry<String, JsonElement> e : values.entrySet()) {
			if (EDITABLE.contains(e.getKey())) task.add(e.getKey(), e.getValue());
		}
	}

	static void close(JsonObject task) {
		task.addProperty("status", 2);
		task.addProperty("updated_date", Db.now());
	}

	JsonObject user(JsonElement id) {
		return Db.userOut(db.find("users", "id", id.getAsString()));
	}

	/** A task as the app parses it: with its creator and performer users and the size of its group. */
	JsonObject taskOut(JsonObject task) {
		JsonObject o = task.deepCopy();
		o.remove("creator_id");
		o.remove("performer_id");
		o.add("creator", user(task.get("creator_id")));
		o.add("performer", user(task.get("performer_id")));
		o.addProperty("count", group(task.get("unicode").getAsString()).size());
		return o;
	}
}
