/*
 * Handler bound to the Looper of the thread that creates it; it moves the visit-plan tab indicator
 * to the page index in each message's what field.
 */
package elmenix.obverix.xuanyuan.salemanager;

import android.os.Handler;
import android.os.Message;

class VisitPlanHandler extends Handler {
	final VisitPlanFragment fragment;

	VisitPlanHandler(VisitPlanFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		fragment.tabIndicator.setCurrentItem(msg.what);
	}
}
