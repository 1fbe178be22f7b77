/*
 * Handles the Tencent Weibo share result. It closes the loading popup if it is shown, then starts
 * authorization again when the token has expired, and otherwise shows a success or an error toast.
 */
package elmenix.obverix.xuanyuan.main;

import android.widget.Toast;

import com.tencent.weibo.sdk.android.api.util.Util;
import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;

class WeiboShareCallback implements HttpCallback {
	MainActivity activity;
	
	WeiboShareCallback(MainActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onResult(Object object) {
		ModelResult result = (ModelResult)object;

		// The popup is closed before any branch runs.
		if(activity.loadingPopup != null && activity.loadingPopup.isShowing()){
			activity.loadingPopup.dismiss();
		}
		
		if(result!=null){
			if(result.isExpires()){
				
				// Expiry starts a new authorization, using the app key and secret read from the
				// SDK configuration.
				long APP_KEY = Long.valueOf(Util.getConfig().getProperty("APP_KEY"));
				String APP_KEY_SEC = Util.getConfig().getProperty("APP_KEY_SEC");
				activity.registerWeiboAuth(APP_KEY, APP_KEY_SEC);
				
			}else{
				Toast.makeText(activity, "成功", Toast.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText(activity, "发生异常", Toast.LENGTH_SHORT).show();
		}

	}

}
