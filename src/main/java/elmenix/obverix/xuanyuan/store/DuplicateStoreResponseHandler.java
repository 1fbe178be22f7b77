/*
 * HTTP response handler that shows a success toast on the store fragment's activity when a
 * duplicate-store submission returns data; outcomes not overridden here use
 * MTAsyncHttpResponseHandler's own handling.
 */
package elmenix.obverix.xuanyuan.store;

import android.app.Activity;

import com.obverix.xuanyuan.activity.MTToast;
import com.obverix.xuanyuan.rest.MTAsyncHttpResponseHandler;

class DuplicateStoreResponseHandler extends MTAsyncHttpResponseHandler {

	final MainStoreFragment fragment;
	
	DuplicateStoreResponseHandler(MainStoreFragment fragment,Activity context) {
		super(context);
		this.fragment = fragment;
	}

	@Override
	public void onData(String json) {
		MTToast.toast(this.fragment.getActivity(), "重复门店提交成功");
	}
}
