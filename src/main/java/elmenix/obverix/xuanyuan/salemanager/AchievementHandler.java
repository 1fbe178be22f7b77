/*
 * Handler bound to a Looper the caller supplies; it moves the achievement fragment's tab indicator
 * to the page index carried in each message's what field.
 */
package elmenix.obverix.xuanyuan.salemanager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class AchievementHandler extends Handler {
	final ManageAchivementFragment fragment;

	AchievementHandler(ManageAchivementFragment fragment, Looper looper) {
		super(looper);
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		fragment.tabIndicator.setCurrentItem(msg.what);
	}
}
