/*
 * Switches the main tab header to its right-hand button: it marks that button selected, hides the
 * right menu image and puts the store fragment into store mode.
 */
package elmenix.obverix.xuanyuan.main;

import android.view.View;

import com.obverix.xuanyuan.R;

class ChatTabClickListener implements View.OnClickListener {
	MainTabFragment fragment;
	
	ChatTabClickListener(MainTabFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onClick(View v) {
		// Ignored until the pager has created the store page.
		if (fragment.storeFragment != null) {
			fragment.leftTabButton.setSelected(false);
			fragment.rightTabButton.setSelected(true);
			fragment.rootView.findViewById(R.id.image_menu_right).setVisibility(View.GONE);
			fragment.storeFragment.enterStoreMode();
		}
	}

}
