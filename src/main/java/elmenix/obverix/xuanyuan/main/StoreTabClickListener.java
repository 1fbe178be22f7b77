/*
 * Switches the header back to the left-hand button. It marks that button selected, shows the right
 * menu image again and has the store fragment leave store mode. Ignored until the store page
 * exists.
 */
package elmenix.obverix.xuanyuan.main;

import android.view.View;

import com.obverix.xuanyuan.R;

class StoreTabClickListener implements View.OnClickListener {
	MainTabFragment fragment;
	
	StoreTabClickListener(MainTabFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onClick(View v) {
		if (fragment.storeFragment != null) {
			fragment.leftTabButton.setSelected(true);
			fragment.rightTabButton.setSelected(false);
			fragment.rootView.findViewById(R.id.image_menu_right).setVisibility(View.VISIBLE);
			fragment.storeFragment.exitStoreMode();
		}
	}

}
