/*
 * Forwards clicks on the left-menu button to ViewPagerFragment.onMenuClick().
 */
package elmenix.obverix.xuanyuan.menu;

import android.view.View;

class MenuButtonClickListener implements View.OnClickListener {
	final ViewPagerFragment fragment;

	MenuButtonClickListener(ViewPagerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.onMenuClick();
	}

}
