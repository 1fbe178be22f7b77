/*
 * Handles the store search response and keeps the fragment's list, page offset and hasMore flag in
 * step. The refreshing flag, set by callers before search, decides whether results replace the
 * list with start reset to 0 or are appended. A response of 25 or more stores advances page start
 * by the page count; a shorter, empty or unparsable one sets hasMore to true, which the load-more
 * listener treats as the end. Each path stops both list spinners, and a parsed list also schedules
 * the user-guide check one second later on the main looper.
 */
package elmenix.obverix.xuanyuan.store;

import android.app.Activity;

import com.obverix.xuanyuan.rest.MTAsyncHttpResponseHandler;
import com.obverix.xuanyuan.rest.Util;
import com.obverix.xuanyuan.rest.entity.Store;

import java.util.Arrays;

class StoreListResponseHandler extends MTAsyncHttpResponseHandler {

	final MainStoreFragment fragment;
	
	StoreListResponseHandler(MainStoreFragment fragment,Activity context) 
	{
		super(context);
		this.fragment  =fragment;
	}

	@Override
	public void onData(String json) {

		Store[] arr = Util.genEntity(json, Store[].class);
		// A null parse result is handled like an empty response: on refresh the list is emptied
		// and paging reset.
		if (arr == null) {
			if (this.fragment.refreshing) {
				this.fragment.page.setStart(0);
				this.fragment.refreshing  = false;
				this.fragment.stores.clear();
				this.fragment.adapter.notifyDataSetChanged();
				this.fragment.storeList.setRefreshTime();
			}
			this.fragment.hasMore = true;
			this.fragment.storeList.stopLoadMore();
			this.fragment.storeList.stopRefresh();			
		} else {
			if (this.fragment.refreshing) {
				this.fragment.stores.clear();
				this.fragment.refreshing = false;
				this.fragment.page.setStart(0);

				this.fragment.storeList.setRefreshTime();
				this.fragment.hasMore = false;
			}

			// Example: with start 0 and a page count of 25, a 25-store response moves start to 25
			// for the next load; a 10-store response leaves start unchanged and sets hasMore.
			if (arr.length >= 25) {
				this.fragment.page.setStart(this.fragment.page.getStart() + this.fragment.page.getCount());
			} else {
				this.fragment.hasMore = true;
			}
			this.fragment.stores.addAll(Arrays.asList(arr));

			this.fragment.storeList.stopLoadMore();
			this.fragment.storeList.stopRefresh();
			this.fragment.adapter.notifyDataSetChanged();

			// getActivity() is dereferenced here, so the fragment must still be attached when the
			// response arrives.
			CheckUserGuideHandler checkUserGuideHandler = new CheckUserGuideHandler(this,this.fragment.getActivity().getMainLooper());
			checkUserGuideHandler.sendEmptyMessageDelayed(0, 1000);
		}
	}

	@Override
	public void onEmpty(String json) {
		if (this.fragment.refreshing) {
			this.fragment.page.setStart(0);
			
			this.fragment.refreshing = false;
			this.fragment.stores.clear();
			this.fragment.adapter.notifyDataSetChanged();
			this.fragment.storeList.setRefreshTime();
		}

		this.fragment.hasMore = true;
		this.fragment.storeList.stopLoadMore();
		this.fragment.storeList.stopRefresh();
		super.onEmpty(json);
	}

	@Override
	public void onFailure(Throwable error, String content) {
		// Clearing refreshing means the next load-more appends; page start and the current stores
		// are left as they were.
		this.fragment.refreshing = false;

		this.fragment.storeList.stopLoadMore();
		this.fragment.storeList.stopRefresh();
		super.onFailure(error, content);
	}
}
