/*
 * Adapts the library's string callbacks to the app's result form. The response text is parsed with
 * Util.genResResult, and only code 0 reaches the three-argument onSuccess that subclasses
 * override. Failures are passed on with an HTTP status when the error carries one.
 */
package com.obverix.xuanyuan.rest;

import android.app.Activity;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.obverix.xuanyuan.activity.MTToast;

import org.apache.http.client.HttpResponseException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 以JSON形式回调结果的handler。code为0时回调onSuccess(状态码, data文本, data对象)，
 * data不是JSON对象时对象为null；其它code以toast显示reason；HTTP或网络错误回调onFailure。
 */
public class RestJsonResponseHandler extends AsyncHttpResponseHandler {
	private Activity activity;

	public RestJsonResponseHandler(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Empty hook for subclasses. It is never reached when the result is null or its code is not 0;
	 * those cases only toast.
	 */
	public void onSuccess(int statusCode, String jsonContent, JSONObject responseObject) {
	}

	public void onFailure(int statusCode, String jsonContent, Throwable error) {
	}

	@Override
	public void onSuccess(int statusCode, String content) {
		ResResult result = Util.genResResult(content);
		if (result == null) {
			MTToast.toast(activity, "网络异常，请重试");
		} else if (result.getCode() == 0) {
			JSONObject data = null;
			try {
				data = new JSONObject(result.getData());
			} catch (JSONException e) {
			}
			onSuccess(statusCode, result.getData(), data);
		} else {
			MTToast.toast(activity, result.getReason());
		}
	}

	@Override
	public void onFailure(Throwable error, String content) {
		// Stays 0 unless the error is an HttpResponseException; a 404 response, for example, gives
		// 404.
		int statusCode = 0;
		if (error instanceof HttpResponseException) {
			statusCode = ((HttpResponseException) error).getStatusCode();
		}
		onFailure(statusCode, content, error);
	}
}
