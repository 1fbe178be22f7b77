/*
 * Page-change listener for the order pager that ignores scrolling. On selection it sets the host's
 * default mode values by page position, then calls setMyDefaultMode.
 */
package elmenix.obverix.xuanyuan.salemanager;

import android.support.v4.view.ViewPager.OnPageChangeListener;

import com.obverix.xuanyuan.util.LogUtil;

class OrderPageListener implements OnPageChangeListener {
	final ManagerOrderFragment fragment;

	OrderPageListener(ManagerOrderFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float offset,
			int offsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		LogUtil.d("page change", "onPageSelected--->" + position);
		if (position == 0) {
			fragment.defaultMode = 0;
			fragment.defaultTouchMode = 1;
		} else if (position == fragment.fragments.size() - 1) {
			fragment.defaultMode = 1;
			fragment.defaultTouchMode = 1;
		} else {
			fragment.defaultMode = 2;
			fragment.defaultTouchMode = 2;
		}
		fragment.setMyDefaultMode();
	}
}
