/*
 * Reacts to swipes between day pages in the visit record pager. Scroll callbacks only log.
 * Selecting a page decides which sides of the sliding menu may open: mode 0 (left) on the first
 * page, mode 1 (right) on the last, mode 2 (both) elsewhere. The fragment applies that choice
 * through setMyDefaultMode, and the user is warned when the page lies past today.
 */
package elmenix.obverix.xuanyuan.salemanager;

import android.support.v4.view.ViewPager;

import com.obverix.xuanyuan.activity.MTToast;
import com.obverix.xuanyuan.util.LogUtil;

class VisitPageChangeListener implements ViewPager.OnPageChangeListener {
	final VisitRecordFragment fragment;
	
	VisitPageChangeListener(VisitRecordFragment recordFragment) {
		fragment = recordFragment;
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
		LogUtil.d("page change", "onPageScrollStateChanged--->" + state);
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		LogUtil.d("page change", "onPageScrolled--->" + position + "," + positionOffsetPixels);
	}
	
	@Override
	public void onPageSelected(int position) {
		LogUtil.d("page change", "onPageSelected--->" + position);
		// sliding menu mode: 0 left, 1 right, 2 left and right
		if (position == 0) {
			fragment.defaultMode = 0;
			fragment.defaultTouchMode = 1;
		} else if (position == VisitRecordFragment.weekNames.length - 1) {
			fragment.defaultMode = 1;
			fragment.defaultTouchMode = 1;
		} else {
			fragment.defaultMode = 2;
			fragment.defaultTouchMode = 2;
		}
		// The mode fields must be set before this call, which reads them into the menu.
		fragment.setMyDefaultMode();
		// Pages share todayWeek's indexing, so with todayWeek 3, selecting page 4 shows the toast
		// and page 3 does not.
		if (position > VisitRecordFragment.todayWeek) {
			MTToast.toast(fragment.getActivity(), "您选择的日期大于当前日期");
		}
	}
}
