/*
 * Part of the stand-in for the app's REST server: /message (the old push chat: messages are kept, there is no push
 * to deliver them), /faq (the helper's questions and answers) and /feedback.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class MessageArea extends Area {
	// the helper's FAQ: question, answer
	static final String[][] FAQ = {
			{ "怎样签到？", "进入门店详情，在门店附近点击“签到”即可；距离太远时可以拍门头照片提交签到审批。" },
			{ "怎样发布任务？", "在“管理”中进入任务，点击右上角选择执行人，填写任务内容后发布。" },
			{ "怎样加入战队？", "请战队创建者或分队长在分队中添加您的手机号。" } };

	MessageArea(Db db) {
		super(db);
	}

	JsonObject call(Req req) {
		JsonObject o = new JsonObject();
		switch (req.path) {
		case "/message/one/send":
		case "/message/many/send":
		case "/message/troop/send":
			// to: one client id, a JSON list of them, or the whole troop
			o.addProperty("troop_id", req.get("troopId"));
			o.addProperty("from_id", req.caller);
			o.addProperty("to", req.path.equals("/message/one/send") ? req.get("clientid")
					: req.path.equals("/message/many/send") ? req.get("clientids") : "troop");
			o.addProperty("message", req.get("message"));
			db.insert("messages", o);
			return ok(null);
		case "/faq/find":
			JsonArray out = new JsonArray();
			for (String[] qa : FAQ) {
				JsonObject e = new JsonObject();
				e.addProperty("question", qa[0]);
				e.addProperty("answer", qa[1]);
				out.add(e);
			}
			return ok(out);
		case "/feedback/save":
			o.addProperty("user_id", req.get("user"));
			o.addProperty("content", req.get("content"));
			db.insert("feedbacks", o);
			return ok(null);
		}
		return null;
	}
}
