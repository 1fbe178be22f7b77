/*
 * When the sliding menu finishes opening, tells the side fragment that became visible to refresh.
 * The left fragment refreshes for LEFT mode, the right one for RIGHT mode, and both for any other
 * mode such as LEFT_RIGHT.
 */
package elmenix.obverix.xuanyuan.main;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

class SlidingMenuStateListener implements com.jeremyfeinstein.slidingmenu.lib.SlidingMenu.OnOpenedListener {
	MainActivity activity;
	private final SlidingMenu slidingMenu;
	
	SlidingMenuStateListener(MainActivity activity, SlidingMenu slidingMenu) {
		this.activity = activity;
		this.slidingMenu = slidingMenu;
	}
	@Override
	public void onOpened() {
		int mode = slidingMenu.getMode();
		if(mode == SlidingMenu.LEFT){
			activity.leftFragment.onBaseResume();
		}else if(SlidingMenu.RIGHT == mode){
			activity.rightFragment.onBaseResume();
		}else{
			activity.leftFragment.onBaseResume();
			activity.rightFragment.onBaseResume();
		}
	}

}
