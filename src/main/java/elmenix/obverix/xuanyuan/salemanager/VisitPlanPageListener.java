/*
 * Page-change listener for the visit-plan pager. On selection it records the selected page on the
 * host and sets the default mode values by position, then calls setMyDefaultMode.
 */
package elmenix.obverix.xuanyuan.salemanager;

import android.support.v4.view.ViewPager.OnPageChangeListener;

import com.obverix.xuanyuan.util.LogUtil;

class VisitPlanPageListener implements OnPageChangeListener {
	final VisitPlanFragment fragment;

	VisitPlanPageListener(VisitPlanFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		LogUtil.d("page change", "onPageSelected--->" + position);
		fragment.currentPage = position;
		// With seven day pages, position 0 gives 0/1, position 6 gives 1/1 and every position in
		// between gives 2/2.
		if (position == 0) {
			fragment.defaultMode = 0;
			fragment.defaultTouchMode = 1;
		} else if (position == VisitPlanFragment.weekNames.length - 1) {
			fragment.defaultMode = 1;
			fragment.defaultTouchMode = 1;
		} else {
			fragment.defaultMode = 2;
			fragment.defaultTouchMode = 2;
		}
		fragment.setMyDefaultMode();
	}
}
