/*
 * Page-change listener that, when a page is selected, records its index as the fragment's
 * currentTab and calls applyMode with it; the scroll callbacks do nothing.
 */
package elmenix.obverix.xuanyuan.store;

import android.support.v4.view.ViewPager;

import com.obverix.xuanyuan.util.LogUtil;

class StorePageListener implements ViewPager.OnPageChangeListener {

	final MainStoreFragment fragment;
	
	StorePageListener(MainStoreFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		LogUtil.d("page change","onPageSelected--->" + position );
		fragment.currentTab = position;
		fragment.applyMode(position);
	}
}
