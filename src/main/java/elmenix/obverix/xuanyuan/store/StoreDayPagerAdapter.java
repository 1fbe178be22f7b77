/*
 * Pager adapter with one page per entry in MainStoreFragment.weekDays; each page is a new
 * VisitPlanBaseFragment for that day index, given the store fragment's user and location enabled,
 * and titled by the matching weekDays entry.
 */
package elmenix.obverix.xuanyuan.store;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.obverix.xuanyuan.activity.fragment.VisitPlanBaseFragment;

class StoreDayPagerAdapter extends FragmentPagerAdapter {

	final MainStoreFragment fragment;
	public StoreDayPagerAdapter(MainStoreFragment fragment,FragmentManager fm) {
		super(fm);
		this.fragment = fragment;
	}

	/**
	 * Builds a new fragment on every call; FragmentPagerAdapter calls getItem only when it holds
	 * no fragment for that position yet.
	 */
	public VisitPlanBaseFragment createDayFragment(int day) {
		VisitPlanBaseFragment dayFragment = new VisitPlanBaseFragment();
		dayFragment.setDayWeek(day);
		dayFragment.setCurUser(fragment.user);
		dayFragment.setNeedLocation(true);
		return dayFragment;
	}

	@Override
	public int getCount() {
		return MainStoreFragment.weekDays.length;
	}

	@Override
	public Fragment getItem(int position) {
		return createDayFragment(position);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// The modulo keeps the index inside the array; positions from 0 to length minus 1 map to
		// themselves.
		return MainStoreFragment.weekDays[position % MainStoreFragment.weekDays.length];
	}
}
