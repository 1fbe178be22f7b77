/*
 * Shows a list of order detail items. The adapter is built on the same items list, and
 * setDataItems replaces that list's contents.
 */
package com.obverix.xuanyuan.activity.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.XuanyuanApplication;
import com.obverix.xuanyuan.adapter.ManageOrderDetailAdapter;
import com.obverix.xuanyuan.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class GetOrderDetailFragment extends Fragment {
	private static final String TAG = "GetOrderCheckFragment";
	private XuanyuanApplication app = null;
	private ListView orderItemListView = null;
	private List items = new ArrayList();
	private ManageOrderDetailAdapter adapter = null;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtil.d(TAG, "onCreateView");
		View view = inflater.inflate(R.layout.manage_order_details_main, null);
		orderItemListView = (ListView) view.findViewById(R.id.order_detail_item_lv);
		adapter = new ManageOrderDetailAdapter(getActivity(), items);
		orderItemListView.setAdapter(adapter);
		return view;
	}

	public void setApp(XuanyuanApplication aPP) {
		app = aPP;
	}

	/**
	 * Data may arrive before onCreateView; the adapter is notified only once it exists.
	 */
	public void setDataItems(List dataList) {
		items.clear();
		items.addAll(dataList);
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
}
