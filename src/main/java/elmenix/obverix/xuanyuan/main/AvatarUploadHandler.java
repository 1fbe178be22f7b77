/*
 * Handles a successful avatar upload response. It writes the new avatar URL into the app's current
 * user, then into the matching member in the troop cache, then refreshes the main tab's avatar
 * view, and finally shows a confirmation toast.
 */
package elmenix.obverix.xuanyuan.main;

import android.app.Activity;

import com.obverix.xuanyuan.helper.TroopHelper;
import com.obverix.xuanyuan.rest.MTAsyncHttpResponseHandler;
import com.obverix.xuanyuan.rest.entity.User;

class AvatarUploadHandler extends MTAsyncHttpResponseHandler {
	MainActivity activity;
	private final String avatarUrl;
	
	AvatarUploadHandler(MainActivity activity, Activity activity2, String avatarUrl) {
		super(activity2);
		this.activity = activity;
		this.avatarUrl = avatarUrl;
	}
	@Override
	public void onData(String data) {
		User user = activity.app.getCurrentUser();
		if (user != null) {
			user.setAvatar(avatarUrl);
			activity.app.setUser(user);
			
			User troopUser = TroopHelper.getInstance(activity.app).findUserInTroop(user.getId());
			if (troopUser != null) {
				// The troop member object is changed in place, and the change flag is raised only
				// when the user was found in the troop.
				troopUser.setAvatar(avatarUrl);
				TroopHelper.getInstance(activity.app).setHasMemberChanged(true);
			}
			
			if (activity.mainTabFragment != null) {
				activity.mainTabFragment.refreshAvatar();
			}
			
			activity.showToast("头像设置成功！");
		}
	}

}
