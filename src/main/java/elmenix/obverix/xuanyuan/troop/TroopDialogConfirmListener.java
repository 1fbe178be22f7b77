/*
 * Dialog button listener that closes the dialog and then runs the given Clickable action if one
 * was supplied; the troop fragment's confirm dialogs reach transfer, delete and exit this way.
 */
package elmenix.obverix.xuanyuan.troop;

import android.content.DialogInterface;

class TroopDialogConfirmListener implements android.content.DialogInterface.OnClickListener{

	final TroopManagerFragment fragment;
	private final Clickable callback;
	
	TroopDialogConfirmListener(TroopManagerFragment fragment,Clickable callback){
		this.fragment = fragment;
		this.callback = callback; 
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Cancelling first means the dialog is already closed when the action runs, even if that
		// action opens another screen.
		dialog.cancel();
		if(this.callback != null){
			this.callback.onClick();
		}
	}
}
