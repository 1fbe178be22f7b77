/*
 * Stand-in for com.weibo.sdk.android.WeiboAuthListener of the old Sina Weibo OAuth SDK: the sign-in listener
 * (cancelled, completed with a Bundle, error, exception).
 */
package com.weibo.sdk.android;

import android.os.Bundle;

public interface WeiboAuthListener {
	void onCancel();

	void onComplete(Bundle values);

	void onError(WeiboDialogError error);

	void onWeiboException(WeiboException exception);
}
