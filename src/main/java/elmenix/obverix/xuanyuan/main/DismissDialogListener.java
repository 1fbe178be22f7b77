/*
 * Dialog click listener that takes no action of its own for any button; it only stores the
 * activity reference.
 */
package elmenix.obverix.xuanyuan.main;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {

	final MainActivity activity;

	DismissDialogListener(MainActivity mainActivity) {
		this.activity = mainActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

	}
	
}
