/*
 * Creates each visit-plan day page on demand with its day index, plus the host fragment's current
 * user and location flag as they stand at that moment.
 */
package elmenix.obverix.xuanyuan.salemanager;

import android.support.v4.app.Fragment;

import com.obverix.xuanyuan.activity.fragment.VisitPlanBaseFragment;

class VisitPlanPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
	final VisitPlanFragment fragment;

	public VisitPlanPagerAdapter(VisitPlanFragment fragment, android.support.v4.app.FragmentManager fragmentManager) {
		super(fragmentManager);
		this.fragment = fragment;
	}

	/**
	 * Position maps straight to the day index, from 0 for the first weekNames entry to 6 for the
	 * last. Pages built before a user change get the new user only through the host's
	 * onActivityResult.
	 */
	public VisitPlanBaseFragment createDayFragment(int position) {
		VisitPlanBaseFragment fragment = new VisitPlanBaseFragment();
		fragment.setDayWeek(position);
		fragment.setCurUser(this.fragment.curUser);
		fragment.setNeedLocation(this.fragment.needLocation);
		return fragment;
	}

	@Override
	public int getCount() {
		return VisitPlanFragment.weekNames.length;
	}

	@Override
	public Fragment getItem(int position) {
		return createDayFragment(position);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return VisitPlanFragment.weekNames[(position % VisitPlanFragment.weekNames.length)];
	}
}
