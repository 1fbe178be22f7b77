/*
 * Supplies pages to the main pager from ViewPagerFragment's fragment list. The page count comes
 * from tabTitles (three entries), not from the list. The list must therefore hold at least three
 * fragments, or getItem fails with an index error.
 */
package elmenix.obverix.xuanyuan.menu;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

class MainPagerAdapter extends FragmentStatePagerAdapter {
	final ViewPagerFragment fragment;

	public MainPagerAdapter(ViewPagerFragment fragment, FragmentManager fm) {
		super(fm);
		this.fragment = fragment;
	}

	@Override
	public int getCount() {
		return ViewPagerFragment.tabTitles.length;
	}

	@Override
	public Fragment getItem(int position) {
		return (Fragment) fragment.fragments.get(position);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// The modulo keeps the title index within tabTitles. For example, position 4 gives 4 % 3 =
		// 1, which is "周排行榜".
		return ViewPagerFragment.tabTitles[position
				% ViewPagerFragment.tabTitles.length];
	}

}
