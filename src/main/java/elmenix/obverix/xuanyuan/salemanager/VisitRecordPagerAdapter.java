/*
 * Supplies the pager with one VisitRecordBaseFragment per entry of weekNames, titled by that
 * entry. Each page receives its day index and the fragment's current user. A page loads data only
 * if its day is not after todayWeek, except when todayWeek is 0, in which case every page loads.
 */
package elmenix.obverix.xuanyuan.salemanager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.obverix.xuanyuan.activity.fragment.VisitRecordBaseFragment;

class VisitRecordPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
	final VisitRecordFragment fragment;
	
	public VisitRecordPagerAdapter(VisitRecordFragment recordFragment, FragmentManager fm) {
		super(fm);
		fragment = recordFragment;
	}

	public VisitRecordBaseFragment createPage(int position) {
		VisitRecordBaseFragment datafragment = null;
		if (datafragment == null) {
			datafragment = new VisitRecordBaseFragment();
			datafragment.setDayWeek(position);
			// For example, todayWeek 2 makes pages 0 to 2 load and page 3 wait, while todayWeek 0
			// makes every page load.
			if (VisitRecordFragment.todayWeek == 0) {
				//all  should load data
				datafragment.setShouldLoadData(true);
			} else {
				if (position <= VisitRecordFragment.todayWeek) {
					datafragment.setShouldLoadData(true);
				} else {
					datafragment.setShouldLoadData(false);
				}
			}
		}
		// FragmentPagerAdapter calls getItem only for pages it has not created yet, so a later
		// change to curUser does not reach existing pages.
		datafragment.setCurUser(fragment.curUser);
		return datafragment;
	}

	@Override
	public int getCount() {
		return VisitRecordFragment.weekNames.length;
	}

	@Override
	public Fragment getItem(int position) {
		return createPage(position);
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		// Position is already below getCount, so the modulo leaves it unchanged and the title is
		// weekNames[position].
		return VisitRecordFragment.weekNames[position % VisitRecordFragment.weekNames.length];
	}
}
