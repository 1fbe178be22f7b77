/*
 * When a store guide step finishes, records step 2 of the main store guide, saves it, and then
 * asks the activity to show the guide again.
 */
package elmenix.obverix.xuanyuan.main;

import com.obverix.xuanyuan.userguide.UserGuideData;
import com.obverix.xuanyuan.userguide.UserGuideListener;

class StoreGuideCompleteListener implements UserGuideListener {
	MainActivity activity;
	
	StoreGuideCompleteListener(MainActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onMissionComplete() {
		UserGuideData data = UserGuideData.getInstance(activity);
		data.setMainStoreStep(2);
		data.saveUserGuideData(activity);
		
		activity.showUserGuide();
	}

}
