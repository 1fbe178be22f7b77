/*
 * Opens the sliding menu with both sides enabled and swipe-to-open turned off for the content
 * above.
 */
package elmenix.obverix.xuanyuan.main;

import android.view.View;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

class SlidingMenuClickListener implements View.OnClickListener {
	MainTabFragment fragment;
	
	SlidingMenuClickListener(MainTabFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onClick(View v) {
		fragment.getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
        //设置slding menu的属性值
        fragment.getSlidingMenu().setMode(SlidingMenu.LEFT_RIGHT);
        fragment.getSlidingMenu().showMenu();
	}

}
