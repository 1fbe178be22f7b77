/*
 * Part of the stand-in for the app's REST server: /user (login, captcha, register, password, profile, invites).
 * Users: {id, mobile, username, password, avatar, clientid, activated, binding}.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class UserArea extends Area {
	final BackendServer server;

	UserArea(Db db, BackendServer server) {
		super(db);
		this.server = server;
	}

	JsonObject call(Req req) {
		String mobile = req.get("mobile");
		JsonObject user;
		switch (req.path) {
		case "/user/login":
			user = db.find("users", "mobile", req.get("loginName"));
			if (user == null || !user.get("activated").getAsBoolean()) return fail(1, "该手机号尚未注册");
			if (!user.get("password").getAsString().equals(req.get("password"))) return fail(2, "密码错误");
			return ok(initData(user));
		case "/user/mobile/find":
			user = db.find("users", "mobile", mobile);
			return user == null ? fail(10, "该手机号尚未注册") : ok(Db.userOut(user));
		case "/user/captcha/send":
			sendCaptcha("register", mobile);
			return ok("");
		case "/user/passwd/captcha/send":
			sendCaptcha("passwd", mobile);
			return ok("");
		case "/user/captcha/verify":
			return verify("register", mobile, req.get("code"));
		case "/user/passwd/captcha/verify":
			return verify("passwd", mobile, req.get("code"));
		case "/user/register":
			mobile = req.get("loginName");
			if (db.verified.remove("register" + mobile) == null) return fail(1, "请先验证手机号");
			user = db.find("users", "mobile", mobile);
			if (user == null) user = newUser(mobile, "");
			else if (user.get("activated").getAsBoolean()) return fail(2, "该手机号已经注册");
			user.addProperty("activated", true);
			user.addProperty("password", req.get("password"));
			return ok(initData(user));
		case "/user/passwd/reset":
			if (db.verified.remove("passwd" + mobile) == null) return fail(1, "请先验证手机号");
			db.find("users", "mobile", mobile).addProperty("password", req.get("password"));
			return ok(null);
		case "/user/update":
			db.find("users", "id", req.caller).addProperty("username", req.get("username"));
			return ok(null);
		case "/user/password":
			user = db.find("users", "id", req.caller);
			if (!user.get("password").getAsString().equals(req.get("oldPassword"))) return fail(1, "原密码错误");
			user.addProperty("password", req.get("password"));
			return ok(null);
		case "/user/avatar":
			db.find("users", "id", req.get("userId")).addProperty("avatar", req.get("avatar"));
			return ok(null);
		case "/user/invite":
			return ok(Db.userOut(invite(mobile, req.get("username"))));
		case "/user/batch/invite":
			JsonArray yusers = new JsonArray();
			JsonArray nusers = new JsonArray();
			for (JsonElement e : req.arr("inviteinfos")) {
				JsonObject info = e.getAsJsonObject();
				user = invite(info.get("mobile").getAsString(), info.get("username").getAsString());
				// a user belongs to at most one troop
				(MemberArea.liveMember(db, user.get("id").getAsString()) == null ? yusers : nusers).add(Db.userOut(user));
			}
			JsonObject result = new JsonObject();
			result.add("yusers", yusers);
			result.add("nusers", nusers);
			return ok(result);
		}
		return null;
	}

	/** The code goes to the phone (sentCaptcha reads it); the reply does not carry it. */
	void sendCaptcha(String kind, String mobile) {
		String code = String.valueOf(1000 + db.random.nextInt(9000));
		db.captchas.put(kind + mobile, code);
		db.sms.put(mobile, code);
	}

	JsonObject verify(String kind, String mobile, String code) {
		if (code == null || !code.equals(db.captchas.get(kind + mobile))) return fail(1, "验证码错误");
		db.captchas.remove(kind + mobile);
		db.verified.put(kind + mobile, true);
		return ok("");
	}

	/** The user with this mobile, or a new, not yet activated one (the app then sends the invite SMS). */
	JsonObject invite(String mobile, String username) {
		JsonObject user = db.find("users", "mobile", mobile);
		return user != null ? user : newUser(mobile, username);
	}

	JsonObject newUser(String mobile, String username) {
		JsonObject user = new JsonObject();
		user.addProperty("mobile", mobile);
		user.addProperty("username", username);
		user.addProperty("avatar", "");
		// no push id: the user has not signed in on a phone (the seed's users have one)
		user.addProperty("clientid", "");
		user.addProperty("activated", false);
		user.addProperty("binding", false);
		return db.insert("users", user);
	}

	/** UserInitData: the user, the file buckets (served by this server), the check-in and correction distances. */
	JsonObject initData(JsonObject user) {
		JsonArray buckets = new JsonArray();
		for (JsonElement name : db.config.getAsJsonArray("buckets")) {
			JsonObject b = new JsonObject();
			b.add("bucketName", name);
			b.addProperty("baseUrl", server.baseUrl + "/files/" + name.getAsString() + "/");
			b.addProperty("username", "ak");
			b.addProperty("password", "sk");
			b.add("thumbnail", db.config.get("thumbnail"));
			buckets.add(b);
		}
		JsonObject data = new JsonObject();
		data.add("user", Db.userOut(user));
		data.add("buckets", buckets);
		data.add("checkinDistance", db.config.get("checkinDistance"));
		data.add("correctionDistance", db.config.get("correctionDistance"));
		data.addProperty("getuiMastersecret", "");
		return data;
	}
}
