/*
 * Click listener that reloads the store list; refreshing is set first so StoreListResponseHandler
 * clears the old stores and resets paging when the search(null) result arrives.
 */
package elmenix.obverix.xuanyuan.store;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
	final MainStoreFragment fragment;
	
	RefreshClickListener(MainStoreFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		this.fragment.refreshing = true;
		this.fragment.search(null);
	}
}
