/*
 * Part of the stand-in for the app's REST server: /app (the latest version of the app, which UpdateManager checks).
 */
package backend;

import com.google.gson.JsonObject;

public class AppArea extends Area {
	// {version_code, version_name, url, force}: the version the app is built as, until a test publishes a newer one
	final JsonObject latest = new JsonObject();

	AppArea(Db db, String baseUrl) {
		super(db);
		latest.addProperty("version_code", 1);
		latest.addProperty("version_name", "1.0");
		latest.addProperty("url", baseUrl + "/files/app/xuanyuan.apk");
		latest.addProperty("force", false);
	}

	JsonObject call(Req req) {
		return "/app/version/find".equals(req.path) ? ok(latest) : null;
	}
}
