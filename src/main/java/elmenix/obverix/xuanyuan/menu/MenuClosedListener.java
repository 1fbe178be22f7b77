/*
 * Registered on every resume of ViewPagerFragment, so closing the menu reapplies whatever mode the
 * last page selection stored.
 */
package elmenix.obverix.xuanyuan.menu;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

//左右菜单关闭后，恢复默认模式
class MenuClosedListener implements SlidingMenu.OnClosedListener{
	final ViewPagerFragment fragment;
	
	MenuClosedListener(ViewPagerFragment fragment) {
		this.fragment=fragment;
	}
	@Override
	public void onClosed() {
		fragment.setMyDefaultMode();
	}

}
