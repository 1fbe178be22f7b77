/*
 * Loads the current user's new stores from the server page by page into a pull-to-refresh list. A
 * pull to refresh sets isNeedClear, so the request starts at offset 0 and the reply replaces the
 * list. A load more sends the stored page and appends. The response callbacks update the page
 * offset and isNoMoreData, and load more stops without a request once isNoMoreData is set.
 */
package com.obverix.xuanyuan.activity.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.loopj.android.http.RequestParams;
import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.XuanyuanApplication;
import com.obverix.xuanyuan.adapter.MainStoreListAdapter;
import com.obverix.xuanyuan.pulllist.XListView;
import com.obverix.xuanyuan.pulllist.XListView.IXListViewListener;
import com.obverix.xuanyuan.rest.MTAsyncHttpResponseHandler;
import com.obverix.xuanyuan.rest.RestClient;
import com.obverix.xuanyuan.rest.Util;
import com.obverix.xuanyuan.rest.entity.Page;
import com.obverix.xuanyuan.rest.entity.StoreEx;
import com.obverix.xuanyuan.rest.entity.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MyNewStoreFragment extends Fragment {
	private XuanyuanApplication app = null;
	private final String TAG = getClass().getSimpleName();
	private User curUser = null;
	XListView pullListView = null;
	/**
	 * True only while a pull-to-refresh request is pending; it makes the request use offset 0 and
	 * the reply replace the list instead of appending to it.
	 */
	boolean isNeedClear = false;
	boolean isNoMoreData = false;
	MainStoreListAdapter adapter = null;
	List storeList = new ArrayList();
	public static final int STORE_ORDER = 1000;
	Page page = null;

	final void getNewStoreFromServer() {
		RequestParams params = new RequestParams();
		params.put("userId", app.getCurrentUserId());
		if (isNeedClear) {
			// A refresh always requests offset 0 with the page count, ignoring the stored start.
			params.put("page", Util.toJson(new Page(0, page.getCount())));
		} else {
			params.put("page", Util.toJson(page));
		}

		RestClient.getInstance(app).get(app.getApplicationContext(),
				"/newstore/user/find", params,
				new MTAsyncHttpResponseHandler(getActivity()) {

					@Override
					public void onData(String arg0) {
						StoreEx[] storeExes = Util.genEntity(arg0,
								StoreEx[].class);
						// The offset is reset to 0 before it advances, so a refresh that returns a
						// full 20 stores leaves start at 20, ready for the next page.
						if (isNeedClear) {
							storeList.clear();
							isNeedClear = false;
							page.setStart(0);
							pullListView.setRefreshTime();
							isNoMoreData = false;
						}
						// Fewer results than the page count marks the last page. Otherwise the offset moves
						// forward by the page count, e.g. start 0 with count 20 becomes 20.
						if (storeExes.length < page.getCount()) {
							isNoMoreData = true;
						} else {
							page.setStart(page.getStart() + page.getCount());
						}
						storeList.addAll(Arrays.asList(storeExes));
						pullListView.stopLoadMore();
						pullListView.stopRefresh();
						adapter.notifyDataSetChanged();
					}

					// An empty reply ends paging; after a refresh it also empties the list.
					@Override
					public void onEmpty(String arg0) {
						if (isNeedClear) {
							page.setStart(0);
							isNeedClear = false;
							storeList.clear();
							adapter.notifyDataSetChanged();
							pullListView.setRefreshTime();
						}
						isNoMoreData = true;
						pullListView.stopLoadMore();
						pullListView.stopRefresh();
						super.onEmpty(arg0);
					}

					// Clearing isNeedClear leaves the old list and offset unchanged, so a
					// following load more appends from the stored offset.
					@Override
					public void onFailure(Throwable arg0, String arg1) {
						isNeedClear = false;
						pullListView.stopLoadMore();
						pullListView.stopRefresh();
						super.onFailure(arg0, arg1);
					}

				});
	}

	private void initAdapter() {
		adapter = new MainStoreListAdapter(this.getActivity(),
				R.layout.activity_main_list_item, storeList);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// getNewStoreFromServer reads the user id and the REST client through app, so app must be
		// set before the first request in onCreateView.
		app = (XuanyuanApplication) getActivity().getApplication();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// page and storeList last as long as the fragment instance, so a recreated view keeps the
		// loaded stores and the offset; start 0 and count 20 apply only the first time.
		if (page == null) {
			this.page = new Page();
			page.setStart(0);
			page.setCount(20);
		}
		if (storeList == null) {
			storeList = new ArrayList();
		}
		View view = inflater.inflate(R.layout.my_new_store, null);
		View empityView = view.findViewById(R.id.activity_main_empity_tv);
		pullListView = (XListView) view
				.findViewById(R.id.activity_main_store_list_lv);
		pullListView.setXListViewListener(new IXListViewListener() {

			public void onRefresh(int position) {
				isNeedClear = true;
				getNewStoreFromServer();
			}

			// Once isNoMoreData is set, only the loading indicators are stopped and no request is
			// made; a refresh clears the flag again.
			public void onLoadMore(int position) {
				if (isNoMoreData) {
					pullListView.stopLoadMore();
					pullListView.stopRefresh();
				} else {
					isNeedClear = false;
					getNewStoreFromServer();
				}
			}
		}, 0);
		pullListView.setEmptyView(empityView);

		initAdapter();
		pullListView.setListHeaderTips(R.string.activity_main_header_tips);
		pullListView.setAdapter(adapter);
		pullListView.setPullLoadEnable(true);
		pullListView.setPullRefreshEnable(true);

		// Loads the first page only when no stores are held yet.
		if (storeList.size() == 0) {
			getNewStoreFromServer();
		}
		return view;
	}
}
