/*
 * Finishes the main activity when it receives the FINISH_ALL_ACTIVITY broadcast, clearing the
 * static instanceRunning flag first; any other action is ignored.
 */
package elmenix.obverix.xuanyuan.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class FinishAllReceiver extends BroadcastReceiver {

	final MainActivity activity;

	FinishAllReceiver(MainActivity mainActivity) {
		this.activity = mainActivity;	
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction(); 
		if("FINISH_ALL_ACTIVITY".equals(action)) {
			MainActivity.instanceRunning = false;
			activity.finish();
		}
	}
	
}
