/*
 * Builds a WeChat webpage share with a title, a description and a thumbnail from the share
 * drawable. It sends the share to the timeline scene through the activity's wxApi, all on a
 * background thread.
 */
package elmenix.obverix.xuanyuan.main;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.activity.StoreDetailActivity;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

class WeChatShareThread extends Thread {
	MainActivity activity;
	
	WeChatShareThread(MainActivity activity) {
		this.activity = activity;
	}
	@Override
	public void run() {
		super.run();
		try {
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = "http://www.salesapp.example/share";
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = "快消总管－最懂快消品的销售管理系统！";
			msg.description = "快消总管－最懂快消品的销售管理系统！";
			// Decoding the thumbnail and turning it into bytes happens here, on this thread.
			Bitmap thumb = BitmapFactory.decodeResource(activity.getResources(), R.drawable.share);
			msg.thumbData = StoreDetailActivity.bmpToByteArray(thumb, true);							//设置缩略图
			
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = StoreDetailActivity.buildTransaction("webpage");
			req.message = msg;
			// The timeline scene posts to the user's Moments feed instead of to a single chat.
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
			activity.wxApi.sendReq(req);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
