/*
 * Converts the selected pager index into defaultMode and defaultTouchMode on ViewPagerFragment,
 * then applies them at once through setMyDefaultMode.
 */
package elmenix.obverix.xuanyuan.menu;

import android.support.v4.view.ViewPager;

import com.obverix.xuanyuan.util.LogUtil;

/**
 * 分项排行榜界面监听
 * 
 */
class PageChangeListener implements ViewPager.OnPageChangeListener {
	final ViewPagerFragment fragment;

	PageChangeListener(ViewPagerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		LogUtil.d("page change", "onPageSelected--->" + arg0);
		// 设置主页面左右滑动
		if (arg0 == 0) {// 第一个
			fragment.defaultMode = 0;
			fragment.defaultTouchMode = 1;

		} else if (arg0 == fragment.fragments.size() - 1) {// 最后一个
			fragment.defaultMode = 1;
			fragment.defaultTouchMode = 1;
		} else {
			fragment.defaultMode = 2;
			fragment.defaultTouchMode = 2;
		}
		fragment.setMyDefaultMode();
	}
}
