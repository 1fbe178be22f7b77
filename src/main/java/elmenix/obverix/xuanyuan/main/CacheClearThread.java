/*
 * Clears the image cache on a background thread, then posts CacheClearToastRunnable to the UI
 * thread; if clearCache throws, no toast appears.
 */
package elmenix.obverix.xuanyuan.main;

import com.obverix.xuanyuan.util.ImageUtils;

class CacheClearThread extends Thread {

	final CacheClearDialogListener listener;

	CacheClearThread(CacheClearDialogListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		super.run();
		ImageUtils.clearCache(listener.activity, listener.activity.app);
		listener.activity.runOnUiThread(new CacheClearToastRunnable(this));
	}

}
