/*
 * Handles the troop license lookup reply and routes the user by license status. Status 0 shows an
 * under-review toast, status 1 opens TroopStatusActivity, and status 2 or an empty reply opens
 * TroopVarifyActivity.
 */
package elmenix.obverix.xuanyuan.main;

import android.app.Activity;
import android.content.Intent;

import com.obverix.xuanyuan.activity.MTToast;
import com.obverix.xuanyuan.activity.TroopVarifyActivity;
import com.obverix.xuanyuan.activity.troop.TroopStatusActivity;
import com.obverix.xuanyuan.rest.MTAsyncHttpResponseHandler;
import com.obverix.xuanyuan.rest.Util;
import com.obverix.xuanyuan.rest.entity.License;
import com.obverix.xuanyuan.util.LogUtil;

class TroopLicenseHandler extends MTAsyncHttpResponseHandler {
	
	final MainActivity activity;

	TroopLicenseHandler(MainActivity mainActivity, Activity context) {
		super(context);
		this.activity = mainActivity;
	}

	@Override
	public void onData(String data) {
		LogUtil.d("tag", data);
		
		License license = Util.genEntity(data, License.class);
		// A null license, or a status other than 0, 1 or 2, leads to no action.
		if(license!=null){
			switch(license.getStatus()){
				case 0 :
					MTToast.toast(activity, "您提交的战队认证资料正在审核中");
					break;
				case 1 :
					Intent intent1 = new Intent(activity, TroopStatusActivity.class);
					activity.startActivity(intent1);
					break;
				case 2 :
					Intent intent = new Intent(activity, TroopVarifyActivity.class);
					activity.startActivity(intent);
					break;
			}
		}
	}
	
	@Override
	public void onEmpty(String data) {
		// An empty reply gets the same screen as status 2.
		Intent intent = new Intent(activity, TroopVarifyActivity.class);
		activity.startActivity(intent);
	}
	
	@Override
	public void onSuccess(String content) {
		super.onSuccess(content);
	}
}
