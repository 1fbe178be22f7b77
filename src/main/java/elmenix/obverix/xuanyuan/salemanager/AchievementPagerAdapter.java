/*
 * Supplies the achievement pager with one month page per monthNames entry, creating each page on
 * demand with its month index and the host fragment's current user.
 */
package elmenix.obverix.xuanyuan.salemanager;

import android.support.v4.app.Fragment;

import com.obverix.xuanyuan.activity.fragment.GetMonthAchievementFragment;

class AchievementPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
	final ManageAchivementFragment fragment;

	public AchievementPagerAdapter(ManageAchivementFragment fragment,
			android.support.v4.app.FragmentManager fragmentManager) {
		super(fragmentManager);
		this.fragment = fragment;
	}

	/**
	 * The user is copied when the page is built. FragmentPagerAdapter calls getItem only when its
	 * manager holds no fragment for that position, so a later change to curUser does not reach
	 * pages that already exist.
	 */
	public GetMonthAchievementFragment createMonthFragment(int position) {
		GetMonthAchievementFragment fragment = new GetMonthAchievementFragment();
		fragment.setCurMonth(position);
		fragment.setCurUser(this.fragment.curUser);
		return fragment;
	}

	@Override
	public int getCount() {
		return ManageAchivementFragment.monthNames.length;
	}

	@Override
	public Fragment getItem(int position) {
		return createMonthFragment(position);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return ManageAchivementFragment.monthNames[(position % ManageAchivementFragment.monthNames.length)];
	}
}
