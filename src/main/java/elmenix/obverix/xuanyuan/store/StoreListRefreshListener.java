/*
 * Pull-list listener: pulling down clears the keyword and reloads from scratch, while load-more
 * repeats the last keyword search with refreshing off so results are appended.
 */
package elmenix.obverix.xuanyuan.store;

import com.obverix.xuanyuan.pulllist.XListView;

class StoreListRefreshListener implements XListView.IXListViewListener {

	final MainStoreFragment fragment;
	StoreListRefreshListener(MainStoreFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onLoadMore(int id) {
		// hasMore is true after a response that was empty, unparsable or shorter than 25 stores,
		// so here the spinners are simply stopped and no request is sent.
		if (this.fragment.hasMore) {
			this.fragment.storeList.stopLoadMore();
			this.fragment.storeList.stopRefresh();
		} else {
			this.fragment.refreshing = false;
			this.fragment.search(this.fragment.searchKeys);
		}
	}

	@Override
	public void onRefresh(int id) {
		this.fragment.searchInput.setText("");
		this.fragment.refreshing = true;
		this.fragment.search(null);
	}
}
