/*
 * Handles the logout action sheet. Choosing the first button clears saved session info, broadcasts
 * FINISH_ALL_ACTIVITY to close open screens, sends the user to the home screen and clears
 * MainActivity's running flag.
 */
package elmenix.obverix.xuanyuan.main;

import android.content.Intent;

import com.obverix.xuanyuan.view.ActionSheet;

class LogoutActionSheetListener implements ActionSheet.ActionSheetListener {
	MainActivity activity;
	
	LogoutActionSheetListener(MainActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancle) {
		
	}

	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		// Only index 0 acts; other buttons and dismissing the sheet do nothing.
		switch (index) {
			case 0:

				activity.app.exitClearSharedInfo();
				activity.app.setTabHostAlive(false);

				Intent intent = new Intent();
				intent.setAction("FINISH_ALL_ACTIVITY");
				activity.app.getApplicationContext().sendBroadcast(intent); // 关闭所有的activity

				Intent homeIntent = new Intent(Intent.ACTION_MAIN);
				homeIntent.addCategory(Intent.CATEGORY_HOME);
				homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(homeIntent); // 返回android桌面

				MainActivity.instanceRunning = false;

				break;

		}
	}
}
