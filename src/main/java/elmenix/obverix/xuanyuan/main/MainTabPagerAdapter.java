/*
 * Supplies the main tab pages: page 0 is the store, 1 the chat history and 2 the sales management
 * fragment. The page count and titles come from MainTabFragment.tabTitles.
 */
package elmenix.obverix.xuanyuan.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.easemob.chatuidemo.activity.ChatAllHistoryFragment;

import elmenix.obverix.xuanyuan.store.MainStoreFragment;

class MainTabPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
	MainTabFragment fragment;
	
	public MainTabPagerAdapter(MainTabFragment fragment, FragmentManager fm) {
		super(fm);
		this.fragment = fragment;
	}

	@Override
	public int getCount() {
		return MainTabFragment.tabTitles.length;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		// Each new page is also stored on the main tab fragment so that receivers and listeners
		// can reach it. Those references stay null until the pager asks for that page.
		if(position==0) {
			this.fragment.storeFragment = new MainStoreFragment();
			fragment = this.fragment.storeFragment;
		} else if(1 == position) {
			this.fragment.chatHistoryFragment = new ChatAllHistoryFragment();
			fragment = this.fragment.chatHistoryFragment;
		} else if(2 == position) {
			this.fragment.salesFragment = new MainSaleManageFragment();
			fragment = this.fragment.salesFragment;
		}
		return fragment;
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		// The modulo keeps the index inside the title array.
		return MainTabFragment.tabTitles[position % MainTabFragment.tabTitles.length];
	}
}
