/*
 * Handler that, on any message, asks the owning store fragment to broadcast
 * MAINACTIVITY_CHECKUSERGUIDE; StoreListResponseHandler posts an empty message to it one second
 * after a store list loads.
 */
package elmenix.obverix.xuanyuan.store;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class CheckUserGuideHandler extends Handler {

	final StoreListResponseHandler listResponse;
	CheckUserGuideHandler(StoreListResponseHandler listResponse,Looper lopper)
	{
		super(lopper);
		this.listResponse = listResponse;
	}
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		listResponse.fragment.sendBroadCast("MAINACTIVITY_CHECKUSERGUIDE");
	}
}
