/*
 * Reacts to Tencent Weibo single sign-on results. When the client is missing or its version does
 * not match, it falls back to the SDK's Authorize screen. When authorization passes, it goes on to
 * share.
 */
package elmenix.obverix.xuanyuan.main;

import android.content.Intent;

import com.tencent.weibo.sdk.android.component.Authorize;
import com.tencent.weibo.sdk.android.component.sso.OnAuthListener;
import com.tencent.weibo.sdk.android.component.sso.WeiboToken;

class WeiboAuthListener2 implements OnAuthListener {
	MainActivity activity;
	
	WeiboAuthListener2(MainActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onWeiBoNotInstalled() {
		Intent i = new Intent(activity,Authorize.class);
		activity.startActivity(i);
	}

	@Override
	public void onWeiboVersionMisMatch() {
		Intent i = new Intent(activity,Authorize.class);
		activity.startActivity(i);
	}

	@Override
	public void onAuthPassed(String name, WeiboToken token) {
		activity.shareToTencentWeibo();
	}

	/**
	 * Authorization failures are ignored.
	 */
	@Override
	public void onAuthFail(int result, String err) {
		
	}

}
