/*
 * Stand-in for com.qiniu.auth.QiniuAuthPolicy of Qiniu's Android SDK 6.x (not served): the upload policy, signed
 * into an upload token with the served java-sdk's Mac.
 */
package com.qiniu.auth;

import com.qiniu.api.auth.AuthException;
import com.qiniu.api.auth.digest.Mac;

import org.json.JSONException;
import org.json.JSONObject;

public class QiniuAuthPolicy {
	/** The bucket the token allows uploads to. */
	public String scope;

	/** An upload token valid for an hour: accessKey:signature:policy, the policy being {"scope","deadline"} in URL-safe base64. */
	public String token(Mac mac) throws AuthException, JSONException {
		JSONObject policy = new JSONObject();
		policy.put("scope", scope);
		policy.put("deadline", System.currentTimeMillis() / 1000 + 3600);
		return mac.signWithData(policy.toString().getBytes());
	}
}
