/*
 * Maps share sheet button indexes to share targets: 0 calls sendMsg(null), 1 starts Tencent Weibo
 * authorization, 2 shares to Sina Weibo and 3 opens the SMS composer with a prefilled body. Any
 * other index, and a dismissal, does nothing.
 */
package elmenix.obverix.xuanyuan.main;

import android.content.Intent;
import android.net.Uri;

import com.obverix.xuanyuan.view.ActionSheet;

class ShareActionSheetListener implements ActionSheet.ActionSheetListener {

	final MainActivity activity;

	ShareActionSheetListener(MainActivity mainActivity) {
		this.activity = mainActivity;
	}

	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
	}

	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		switch (index) {
		case 0:
			activity.sendMsg(null);
			break;
		case 1:
			activity.authTencentWeibo();	
			break;
		case 2: 
			activity.shareToSinaWeibo();
			break;
		case 3:
			// An smsto: URI with no number opens the SMS app with no recipient filled in.
			Uri smsToUri = Uri.parse("smsto:");  
			Intent intent= new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
			intent.putExtra("sms_body", "我正在使用快消总管，大家都说这是最懂快消品的销售管理系统！你也赶紧试试吧。点击链接 download.example 下载");
			activity.startActivity(intent);
			break;
		}
	}
	
}
