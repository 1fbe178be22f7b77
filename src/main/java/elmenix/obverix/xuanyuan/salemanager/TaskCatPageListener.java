/*
 * Page-change listener for the task pager. The scroll callbacks only log. A selection sets the
 * host's default mode values by position, with the last page found from tabTitles, then applies
 * them through setMyDefaultMode.
 */
package elmenix.obverix.xuanyuan.salemanager;

import android.support.v4.view.ViewPager.OnPageChangeListener;

import com.obverix.xuanyuan.util.LogUtil;

class TaskCatPageListener implements OnPageChangeListener {
	final ManagerTaskCatFragment fragment;

	TaskCatPageListener(ManagerTaskCatFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		LogUtil.d("page change", "onPageScrollStateChanged--->" + state);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		LogUtil.d("page change", "onPageScrolled--->" + position + ","
				+ positionOffsetPixels);
	}

	@Override
	public void onPageSelected(int position) {
		LogUtil.d("page change", "onPageSelected--->" + position);
		// With two tabs, position 0 gives 0/1 and position 1 gives 1/1, so the middle 2/2 case is
		// never reached.
		if (position == 0) {
			fragment.defaultMode = 0;
			fragment.defaultTouchMode = 1;
		} else if (position == ManagerTaskCatFragment.tabTitles.length - 1) {
			fragment.defaultMode = 1;
			fragment.defaultTouchMode = 1;
		} else {
			fragment.defaultMode = 2;
			fragment.defaultTouchMode = 2;
		}
		fragment.setMyDefaultMode();
	}
}
