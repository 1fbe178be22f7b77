/*
 * Opens the host task fragment's sliding menu after setting both its above-content touch mode and
 * its mode to 2, so the menu shows under those settings.
 */
package elmenix.obverix.xuanyuan.salemanager;

import android.view.View;

class TaskCatMenuClickListener implements View.OnClickListener {
	final ManagerTaskCatFragment fragment;

	TaskCatMenuClickListener(ManagerTaskCatFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.getSlidingMenu().setTouchModeAbove(2);
		fragment.getSlidingMenu().setMode(2);
		fragment.getSlidingMenu().showMenu();
	}
}
