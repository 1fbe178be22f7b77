/*
 * Page-change listener for the achievement pager. The scroll callbacks only log. Selecting a page
 * records the month index on the host fragment and picks default mode values by whether the page
 * is first, last or in between. It then hands those values to setMyDefaultMode.
 */
package elmenix.obverix.xuanyuan.salemanager;

import android.support.v4.view.ViewPager.OnPageChangeListener;

import com.obverix.xuanyuan.util.LogUtil;

class AchievementPageListener implements OnPageChangeListener {
	final ManageAchivementFragment fragment;

	AchievementPageListener(ManageAchivementFragment fragment) {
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
		fragment.currentMonth = position;
		// In a single-page pager, position 0 is both first and last, and this first branch wins,
		// giving 0/1.
		if (position == 0) {
			fragment.defaultMode = 0;
			fragment.defaultTouchMode = 1;
		} else if (position == fragment.pagerAdapter.getCount() - 1) {
			fragment.defaultMode = 1;
			fragment.defaultTouchMode = 1;
		} else {
			fragment.defaultMode = 2;
			fragment.defaultTouchMode = 2;
		}
		fragment.setMyDefaultMode();
	}
}
