/*
 * On click, sets the fragment's sliding menu to touch mode 2 and mode 2, which the page listener's
 * comment calls left and right, and then opens it.
 */
package elmenix.obverix.xuanyuan.salemanager;

import android.view.View;

class SlidingMenuClickListener implements android.view.View.OnClickListener {
	final VisitRecordFragment fragment;
	
	SlidingMenuClickListener(VisitRecordFragment recordFragment) {
		fragment = recordFragment;
	}

	@Override
	public void onClick(View v) {
		fragment.getSlidingMenu().setTouchModeAbove(2);
		fragment.getSlidingMenu().setMode(2);
		fragment.getSlidingMenu().showMenu();
	}
	
	
}
