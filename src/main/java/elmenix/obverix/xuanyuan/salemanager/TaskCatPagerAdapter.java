/*
 * Builds the task pager's pages fresh on demand, one per tabTitles entry. Position 0 gets
 * MyTaskFragment and every other position gets MyExcuteTaskFragment.
 */
package elmenix.obverix.xuanyuan.salemanager;

import android.support.v4.app.Fragment;

import com.obverix.xuanyuan.activity.task.fragment.MyExcuteTaskFragment;
import com.obverix.xuanyuan.activity.task.fragment.MyTaskFragment;

class TaskCatPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
	final ManagerTaskCatFragment fragment;

	public TaskCatPagerAdapter(ManagerTaskCatFragment fragment, android.support.v4.app.FragmentManager fragmentManager) {
		super(fragmentManager);
		this.fragment = fragment;
	}

	@Override
	public int getCount() {
		return ManagerTaskCatFragment.tabTitles.length;
	}

	@Override
	public Fragment getItem(int position) {
		// Any index other than 0 falls through, so with three tabs, positions 1 and 2 both get
		// MyExcuteTaskFragment.
		if (position == 0) {
			return new MyTaskFragment();
		}
		return new MyExcuteTaskFragment();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return ManagerTaskCatFragment.tabTitles[(position % ManagerTaskCatFragment.tabTitles.length)];
	}
}
