/*
 * Keeps the main tab fragment in step with the pager. On each page selection it records the tab,
 * updates the chat fragment and the tab state, and picks the sliding menu mode for that page. The
 * scroll callbacks only log.
 */
package elmenix.obverix.xuanyuan.main;

import android.support.v4.view.ViewPager;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.obverix.xuanyuan.util.LogUtil;

class MainTabPageChangeListener implements ViewPager.OnPageChangeListener {
	MainTabFragment fragment;
	
	MainTabPageChangeListener(MainTabFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onPageScrollStateChanged(int state) {
		LogUtil.d("page change", "onPageScrollStateChanged--->" + state);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		LogUtil.d("page change", "onPageScrolled--->" + position + "," + positionOffsetPixels);
		
	}

	@Override
	public void onPageSelected(int position) {
		LogUtil.d("page change", "onPageSelected--->" + position);
		fragment.currentTab = position;
		
		if (fragment.chatFragment != null) {
			fragment.chatFragment.openChat(position);
		}
		
		fragment.updateTabState(position);
		
		// The first page allows the left menu with full-screen swiping. The last page (index
		// tabTitles.length-1, e.g. 2 with three titles) allows only the right menu. Middle pages
		// allow both sides, and their touch swiping is off.
		if (position == 0) {
			fragment.defaultMode = SlidingMenu.LEFT;
			fragment.defaultTouchMode = SlidingMenu.TOUCHMODE_FULLSCREEN;
		} else if (position == MainTabFragment.tabTitles.length-1) {
			fragment.defaultMode = SlidingMenu.RIGHT;
			fragment.defaultTouchMode = SlidingMenu.TOUCHMODE_NONE;
		} else {
			fragment.defaultMode = SlidingMenu.LEFT_RIGHT;
			fragment.defaultTouchMode = SlidingMenu.TOUCHMODE_NONE;
		}
		// Called only after both default fields have been assigned for this page.
		fragment.setMyDefaultMode();
		
		if (position == 0) {
			// Returning to the first page also has the store fragment reset its own mode.
			fragment.storeFragment.resetDefaultMode();
		}
	}

}
