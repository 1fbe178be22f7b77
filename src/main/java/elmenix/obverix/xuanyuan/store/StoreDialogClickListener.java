/*
 * Dialog button listener that turns off the store fragment's tips through disableTips; the which
 * argument is ignored, so any button it is attached to does the same.
 */
package elmenix.obverix.xuanyuan.store;

import android.content.DialogInterface;

class StoreDialogClickListener implements android.content.DialogInterface.OnClickListener {
	
	final MainStoreFragment fragment;
	
	StoreDialogClickListener(MainStoreFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.fragment.disableTips();
	}
}
