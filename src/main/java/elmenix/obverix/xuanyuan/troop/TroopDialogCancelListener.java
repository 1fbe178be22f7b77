/*
 * Dialog button listener that only cancels the dialog and leaves the troop fragment untouched.
 */
package elmenix.obverix.xuanyuan.troop;

import android.content.DialogInterface;

class TroopDialogCancelListener implements android.content.DialogInterface.OnClickListener{

	final TroopManagerFragment fragment;
	
	TroopDialogCancelListener(TroopManagerFragment fragment){
		this.fragment =fragment;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
