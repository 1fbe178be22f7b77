/*
 * Stand-in helper for android-async-http 1.4.3 (a served library): the project calls two members that
 * 1.4.3 keeps protected (RequestParams.urlParams, AsyncHttpResponseHandler.sendFailureMessage). This
 * class sits in the library's package so that the project can reach them; it adds no behaviour.
 */
package com.loopj.android.http;

import java.util.concurrent.ConcurrentHashMap;

public class LoopjBridge {
	public static ConcurrentHashMap<String, String> urlParams(RequestParams params) {
		return params.urlParams;
	}

	public static void sendFailureMessage(AsyncHttpResponseHandler handler, Throwable e, String content) {
		handler.sendFailureMessage(e, content);
	}
}
