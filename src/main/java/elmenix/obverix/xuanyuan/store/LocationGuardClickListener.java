/*
 * Click listener that starts a fresh nearby-store search, but only once the application holds a
 * location; until then it only shows a please-wait toast.
 */
package elmenix.obverix.xuanyuan.store;

import android.view.View;

import com.obverix.xuanyuan.activity.MTToast;

class LocationGuardClickListener implements View.OnClickListener {
	final MainStoreFragment  fragment;
	
	LocationGuardClickListener(MainStoreFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		if (this.fragment.app.getLocation() == null) {
			MTToast.toast(this.fragment.getActivity(), "正在定位，请稍候");
			return;
		}

		// Clearing the search box and setting refreshing makes the response handler empty the list
		// and reset the page start before adding the new results.
		this.fragment.searchInput.setText("");
		this.fragment.refreshing = true;
		this.fragment.search(null);
	}
}
