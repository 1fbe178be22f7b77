/*
 * Runs on the UI thread after clearing finishes and shows the success toast through the activity.
 */
package elmenix.obverix.xuanyuan.main;

class CacheClearToastRunnable implements Runnable {
	final CacheClearThread thread;

	CacheClearToastRunnable(CacheClearThread cacheClearThread) {
		this.thread = cacheClearThread;
	}

	@Override
	public void run() {
		thread.listener.activity.showToast("缓存清理成功");
	}

}
