/*
 * Shows the user guide on the activity for every message that reaches this handler, whatever its
 * what code, on the supplied looper.
 */
package elmenix.obverix.xuanyuan.main;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class MainActivityHandler extends Handler {
	MainActivity activity;
	
	MainActivityHandler(MainActivity activity, Looper looper) {
		super(looper);
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		activity.showUserGuide();
	}

}
