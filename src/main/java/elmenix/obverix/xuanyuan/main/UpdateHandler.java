/*
 * Handles update messages on the handler's thread. A what of 11 shows the update badge and, when
 * isUpdateCheckNeeded allows it, saves the current time before starting UpdateManager.update. A
 * what of 12 starts a forced update, and other values are ignored.
 */
package elmenix.obverix.xuanyuan.main;

import android.os.Handler;
import android.os.Message;

import com.obverix.xuanyuan.UpdateManager;

class UpdateHandler extends Handler{

	final MainActivity activity;

	UpdateHandler(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if(msg.what == 11) {
			if(activity.mainTabFragment!=null) {
				activity.mainTabFragment.showUpdateBadge();
			}
			if(activity.isUpdateCheckNeeded()) {
				activity.saveUpdateLastTime(System.currentTimeMillis()); //保存上次的更新时间
				UpdateManager.getInstance(activity.app).update(activity);
			}
			
		} else if(msg.what == 12) {
			UpdateManager.getInstance(activity.app).forceUpdate(activity);
		}
	}

}
