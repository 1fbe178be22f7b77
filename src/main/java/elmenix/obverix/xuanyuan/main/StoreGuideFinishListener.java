/*
 * When the last guide step completes, records step 4 of the main store guide and saves it. Unlike
 * the step-2 listener, it shows no further guide.
 */
package elmenix.obverix.xuanyuan.main;

import com.obverix.xuanyuan.userguide.UserGuideData;
import com.obverix.xuanyuan.userguide.UserGuideListener;

class StoreGuideFinishListener implements UserGuideListener {
	MainActivity activity;
	
	StoreGuideFinishListener(MainActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onMissionComplete() {
		UserGuideData data = UserGuideData.getInstance(activity);
		data.setMainStoreStep(4);
		data.saveUserGuideData(activity);
	}

}
