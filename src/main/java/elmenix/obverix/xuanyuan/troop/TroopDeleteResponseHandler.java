/*
 * Handles a successful troop delete response by clearing the locally held troop in TroopHelper and
 * showing a deletion toast; other outcomes use MTAsyncHttpResponseHandler's own handling.
 */
package elmenix.obverix.xuanyuan.troop;

import android.app.Activity;

import com.obverix.xuanyuan.activity.MTToast;
import com.obverix.xuanyuan.helper.TroopHelper;
import com.obverix.xuanyuan.rest.MTAsyncHttpResponseHandler;

class TroopDeleteResponseHandler extends MTAsyncHttpResponseHandler {

	final TroopManagerFragment fragment;
	
	TroopDeleteResponseHandler(TroopManagerFragment fragment,Activity activity){
		super(activity);
		this.fragment = fragment;
	}
	
	@Override
	public void onData(String json) {
		TroopHelper.getInstance(this.fragment.app).clearTroop();
		MTToast.toast(this.fragment.getActivity(), "你已删除战队");
	}
}
