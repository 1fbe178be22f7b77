/*
 * Handles the avatar action sheet. Trial accounts get a toast and nothing else. Otherwise button 0
 * starts the crop-image chooser and button 1 starts the camera, and both are given the activity's
 * photoUri.
 */
package elmenix.obverix.xuanyuan.main;

import android.content.Intent;
import android.provider.MediaStore;

import com.obverix.xuanyuan.activity.MTToast;
import com.obverix.xuanyuan.util.CropImageUtil;
import com.obverix.xuanyuan.view.ActionSheet;
import com.obverix.xuanyuan.view.ActionSheet.ActionSheetListener;

class AvatarSheetListener implements ActionSheetListener {
	final MainActivity activity;

	AvatarSheetListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
	}

	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		// This check comes before the index is read, so for a trial user neither button does
		// anything but show the toast.
		if (activity.app.isTryUser()) {
			MTToast.toast(activity, "您当前登录的是体验账号，无法修改头像！");
		} else
			switch (index) {
			case 0:
				CropImageUtil.chooseImageUri(activity, activity.photoUri, 180,
						180, 3);
				break;
			case 1:
				Intent photoIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// EXTRA_OUTPUT makes the camera write its image to photoUri, the same URI the
				// chooser gets. MainActivity must handle the result under request code 2.
				photoIntent.putExtra(MediaStore.EXTRA_OUTPUT, activity.photoUri);
				activity.startActivityForResult(photoIntent, 2);
				break;
			}

	}

}
