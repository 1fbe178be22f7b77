/*
 * Stand-in for com.qiniu.auth.JSONObjectRet of Qiniu's Android SDK 6.x (not served): the result of an upload,
 * called on the main thread.
 */
package com.qiniu.auth;

import org.json.JSONObject;

public abstract class JSONObjectRet {
	/** resp: the upload server's JSON reply, {"key", "hash"}. */
	public abstract void onSuccess(JSONObject resp);

	public abstract void onFailure(Exception ex);
}
