/*
 * When the user cancels the prompt to download the Weibo client, shows a short toast saying the
 * download was cancelled.
 */
package elmenix.obverix.xuanyuan.main;

import android.widget.Toast;

import com.sina.weibo.sdk.api.IWeiboDownloadListener;

class WeiboDownloadListener implements IWeiboDownloadListener {
	MainActivity activity;
	
	WeiboDownloadListener(MainActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onCancel() {
		Toast.makeText(activity, 
                "取消下载", 
                Toast.LENGTH_SHORT).show();
	}

}
