/*
 * Handles the Sina Weibo authorization result. A reply that carries a code only shows a toast.
 * Otherwise a token built from access_token and expires_in replaces the static
 * MainActivity.weiboHelper, and only a valid session is saved with AccessTokenKeeper and followed
 * by sendWeiboMessage.
 */
package elmenix.obverix.xuanyuan.main;

import android.os.Bundle;
import android.widget.Toast;

class WeiboAuthListener implements com.weibo.sdk.android.WeiboAuthListener {

	final MainActivity activity;

	WeiboAuthListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel() {
		Toast.makeText(activity.getApplicationContext(), "您取消了授权", Toast.LENGTH_LONG).show();
	}

	@Override
	public void onComplete(Bundle values) {
		String code = values.getString("code");
		if (code != null) {
			Toast.makeText(activity, "认证code成功", Toast.LENGTH_SHORT).show();
		} else {
			// 从 Bundle 中解析 Token
			// 令牌key
			String access_token = values.getString("access_token");
			// 令牌对应的过期时间
			String expires_in = values.getString("expires_in");
			// The static field is replaced before the validity check, so even an invalid token
			// overwrites the previous one.
			MainActivity.weiboHelper = new com.weibo.sdk.android.Oauth2AccessToken(access_token, expires_in);
			// 判断是否有效
			if (MainActivity.weiboHelper.isSessionValid()) {
				// 保存Token
				com.weibo.sdk.android.keep.AccessTokenKeeper.keepAccessToken(activity, MainActivity.weiboHelper);
				Toast.makeText(activity, "认证成功", Toast.LENGTH_SHORT).show();
				activity.sendWeiboMessage();				
			}
		}
	}

	@Override
	public void onError(com.weibo.sdk.android.WeiboDialogError e) {
		Toast.makeText(activity.getApplicationContext(), "授权失败", Toast.LENGTH_LONG).show();
	}

	@Override
	public void onWeiboException(com.weibo.sdk.android.WeiboException e) {
		// Shows the exception's message text directly in a long toast.
		Toast.makeText(activity.getApplicationContext(), "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
	}
	
}
