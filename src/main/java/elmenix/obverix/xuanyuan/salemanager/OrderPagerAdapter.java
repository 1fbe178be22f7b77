/*
 * Feeds the order pager from pages the host fragment built beforehand. The page count comes from
 * tabTitles, and each page is taken by index from the fragments list, which must therefore hold at
 * least that many entries.
 */
package elmenix.obverix.xuanyuan.salemanager;

import android.support.v4.app.Fragment;

class OrderPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
	final ManagerOrderFragment fragment;

	public OrderPagerAdapter(ManagerOrderFragment fragment, android.support.v4.app.FragmentManager fragmentManager) {
		super(fragmentManager);
		this.fragment = fragment;
	}

	@Override
	public int getCount() {
		return ManagerOrderFragment.tabTitles.length;
	}

	@Override
	public Fragment getItem(int position) {
		return (Fragment) fragment.fragments.get(position);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return ManagerOrderFragment.tabTitles[(position % ManagerOrderFragment.tabTitles.length)];
	}
}
