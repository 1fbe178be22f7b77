/*
 * Stands in for the Easemob IM SDK's com.easemob.EMCallBack (the SDK and its server can't be had).
 */
package com.easemob;

public interface EMCallBack {
	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
