/*
 * Starts a CacheClearThread for any button index, so the cache clearing runs off the UI thread.
 */
package elmenix.obverix.xuanyuan.main;

import android.content.DialogInterface;

class CacheClearDialogListener implements DialogInterface.OnClickListener {

	final MainActivity activity;

	CacheClearDialogListener(MainActivity mainActivity) {
		this.activity = mainActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		new CacheClearThread(this).start();
	}
}
