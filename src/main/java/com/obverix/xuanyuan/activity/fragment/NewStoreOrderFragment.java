/*
 * Lists new-store orders read from NewStoreOrderDao and asks the server which of their store ids
 * pass a check. Each order gets status 1 if its id is returned and 0 otherwise. The array is
 * loaded in onCreateView or forceRefreshData and shared with the adapter and callbacks. A
 * RESULT_OK from a started activity removes the selected order from the list and from the dao.
 */
package com.obverix.xuanyuan.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.loopj.android.http.RequestParams;
import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.XuanyuanApplication;
import com.obverix.xuanyuan.adapter.NewStoreOrderAdapter;
import com.obverix.xuanyuan.dao.NewStoreOrderDao;
import com.obverix.xuanyuan.rest.MTAsyncHttpResponseHandler;
import com.obverix.xuanyuan.rest.RestClient;
import com.obverix.xuanyuan.rest.Util;
import com.obverix.xuanyuan.rest.entity.NewStoreOrderEntity;
import com.obverix.xuanyuan.util.LogUtil;

import java.util.ArrayList;

public class NewStoreOrderFragment extends Fragment {
	private ListView listView = null;
	NewStoreOrderAdapter adapter = null;
	ArrayList array = null;
	private NewStoreOrderDao dao = null;
	private NewStoreOrderEntity selectEntity = null;
	private XuanyuanApplication app = null;

	/**
	 * Example: if the array holds stores with ids "1" and "2" and the server returns ["2"], the
	 * first order gets status 0 and the second gets status 1; each order is compared against the
	 * whole returned list.
	 */
	private void getDataFromServer() {
		RequestParams params = new RequestParams();
		params.put("storeIds", Util.toJson(getStoreIds()));
		RestClient.getInstance(app).get(app.getApplicationContext(),
				"/store/check", params,
				new MTAsyncHttpResponseHandler(getActivity()) {

					@Override
					public void onData(String arg0) {
						LogUtil.d("tag", "jsondata---->" + arg0);
						String[] items = Util.genEntity(arg0,
								String[].class);
						if (items != null) {
							for (NewStoreOrderEntity item : (ArrayList<NewStoreOrderEntity>) array) {
								boolean isexist = false;
								for (String storeId : items) {
									if (item.getStoreId().equals(storeId)) {
										isexist = true;
									}
								}
								if (isexist) {
									item.setStatus(1);
								} else {
									item.setStatus(0);
								}
							}
						}
						adapter.notifyDataSetChanged();
					}

					// An empty reply marks every order with status 0.
					@Override
					public void onEmpty(String arg0) {
						super.onEmpty(arg0);
						for (NewStoreOrderEntity item : (ArrayList<NewStoreOrderEntity>) array) {
							item.setStatus(0);
						}
						adapter.notifyDataSetChanged();
					}

					@Override
					public void onFailure(Throwable arg0, String arg1) {
						super.onFailure(arg0, arg1);
					}

				});
	}

	/**
	 * Ids are collected in list order; duplicates are kept.
	 */
	private ArrayList getStoreIds() {
		ArrayList storeIds = new ArrayList();
		for (NewStoreOrderEntity item : (ArrayList<NewStoreOrderEntity>) array) {
			storeIds.add(item.getStoreId());
		}
		return storeIds;
	}

	/**
	 * Always reloads the array from the dao, but rebinds it and runs the server check only once
	 * onCreateView has created the adapter.
	 */
	public void forceRefreshData() {
		if (dao == null) {
			dao = new NewStoreOrderDao(getActivity(), app);
		}
		array = dao.getNewStoreOrders();
		if (adapter != null) {
			adapter.setData(array);
			adapter.notifyDataSetChanged();
			getDataFromServer();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The order is removed from both the list and the dao only when the result is RESULT_OK
		// and selectEntity is non-null.
		if (Activity.RESULT_OK == resultCode && selectEntity != null) {
			array.remove(selectEntity);
			dao.deleteNewStoreOrderHistory(selectEntity);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		app = (XuanyuanApplication) getActivity().getApplication();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_new_store_order_list,
				null);
		listView = (ListView) view
				.findViewById(R.id.new_store_order_list_list_lv);
		adapter = new NewStoreOrderAdapter(this.getActivity());
		dao = new NewStoreOrderDao(this.getActivity(), app);

		// An array that is already non-empty, as when the view is recreated, is reused as it is
		// and the server check is skipped; otherwise the orders are read from the dao and checked.
		boolean isNoData = false;
		if (array == null || array.size() == 0) {
			isNoData = true;
			array = dao.getNewStoreOrders();
		}
		adapter.setData(array);
		View emptyView = view
				.findViewById(R.id.new_store_order_list_list_lv_empity);
		listView.setEmptyView(emptyView);
		listView.setAdapter(adapter);
		if (isNoData) {
			getDataFromServer();
		}
		return view;
	}
}
