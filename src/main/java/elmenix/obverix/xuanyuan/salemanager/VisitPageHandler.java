/*
 * Handler that moves the fragment's tab indicator to the page index carried in msg.what, so a
 * posted message can switch the visible day.
 */
package elmenix.obverix.xuanyuan.salemanager;

import android.os.Handler;
import android.os.Message;

class VisitPageHandler  extends Handler {
	final VisitRecordFragment fragment;
	
	VisitPageHandler(VisitRecordFragment recordFragment) {
		fragment = recordFragment;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		fragment.tabIndicator.setCurrentItem(msg.what);
	}
	
	
}
