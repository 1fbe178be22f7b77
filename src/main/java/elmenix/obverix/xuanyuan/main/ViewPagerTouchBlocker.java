/*
 * Consumes touches on every view except a ViewPager, which gets false so that the pager still
 * handles its own swipes.
 */
package elmenix.obverix.xuanyuan.main;

import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

class ViewPagerTouchBlocker implements View.OnTouchListener {
	MainTabFragment fragment;
	
	ViewPagerTouchBlocker(MainTabFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		if(v instanceof ViewPager){
			return false;
		}
		return true;
	}
}
