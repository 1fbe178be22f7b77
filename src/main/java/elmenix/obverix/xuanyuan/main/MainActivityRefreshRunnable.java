/*
 * Runnable that asks the main activity to upload the avatar to the server when run.
 */
package elmenix.obverix.xuanyuan.main;

class MainActivityRefreshRunnable implements Runnable {
	MainActivity activity;
	
	MainActivityRefreshRunnable(MainActivity activity) {
		this.activity = activity;
	}
	@Override
	public void run() {
		activity.uploadAvatarToServer();
	}

}
