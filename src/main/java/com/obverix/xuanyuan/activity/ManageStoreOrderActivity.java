/*
 * Shows a paged, pull-to-refresh list of store orders from "/order/unconf/find". The list is
 * filtered by the current user, the troop and a role derived from the user's troop position.
 * getOrders is the single fetch path: refresh replaces the list, and load-more appends the next
 * 25. The flags and Page below carry that state between calls. Tapping a row fetches the order's
 * details from "/order/unconf/detail" before opening StoreOrderDetailActivity.
 */
package com.obverix.xuanyuan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.loopj.android.http.RequestParams;
import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.adapter.ManageStoreOrderAdapter;
import com.obverix.xuanyuan.base.CommonBaseActivity;
import com.obverix.xuanyuan.helper.TroopHelper;
import com.obverix.xuanyuan.pulllist.XListView;
import com.obverix.xuanyuan.rest.MTAsyncHttpResponseHandler;
import com.obverix.xuanyuan.rest.RestClient;
import com.obverix.xuanyuan.rest.Util;
import com.obverix.xuanyuan.rest.entity.Page;
import com.obverix.xuanyuan.rest.entity.StoreOrderEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class ManageStoreOrderActivity extends CommonBaseActivity {
	
	private XListView listView;
	private View emptyView;
	/**
	 * Window for the next load-more request, with page size 25; its start advances by the number
	 * of rows each successful load returns.
	 */
	Page page = new Page(0, 25);
	
	ManageStoreOrderAdapter adapter = null;
	ArrayList orders = new ArrayList();
	
	/**
	 * isNeedClear marks a pull-to-refresh, whose response replaces the list. isNoMoreData is set
	 * once a load returns fewer than 25 rows or nothing, and it stops further load-more requests.
	 */
	boolean isNeedClear;
	boolean isNoMoreData;
	
	final void getOrders() {
		RequestParams param = new RequestParams();
		
		Map<String, Object> filter = new HashMap<String, Object>();
		filter.put("user_id", app.getCurrentUserId());
		filter.put("troop_id", TroopHelper.getInstance(app).getTroopId());
		// Troop creators and team leaders are sent role 1, everyone else role 2.
		if (TroopHelper.getInstance(app).isTroopCreater() || TroopHelper.getInstance(app).isTeamLeader()) {
			filter.put("role", 1);
		} else {
			filter.put("role", 2);
		}
		
		// A refresh asks for the first 25 rows with a fresh Page rather than the stored one.
		if (isNeedClear) {
			param.put("page", Util.toJson(new Page(0,25)));
		} else {
			param.put("page", Util.toJson(page));
		}
		param.put("filter", Util.toJson(filter));
		RestClient.getInstance(app).get(app.getApplicationContext(), "/order/unconf/find", param, new MTAsyncHttpResponseHandler(this){
			@Override
			public void onData(String result) {
				stopLoading();
				
				StoreOrderEntity[] orderList = Util.genEntity(result, StoreOrderEntity[].class);
				if (isNeedClear) {
					orders.clear();
					isNeedClear = false;
				}
				
				if (orderList != null) {
					orders.addAll(Arrays.asList(orderList));
					adapter.notifyDataSetChanged();
					
					// A full page means loading may continue. From start 0, 25 rows move start to
					// 25 and keep load-more allowed; a later 10 rows move it to 35 and end
					// load-more.
					if (orderList.length >= 25) {
						isNoMoreData = false;
					} else {
						isNoMoreData = true;
					}
					
					page.setStart(page.getStart() + orderList.length);
				}
			}
			
			@Override
			public void onEmpty(final String result) {
				stopLoading();
				
				isNoMoreData = true;
				if (isNeedClear) {
					orders.clear();
					adapter.notifyDataSetChanged();
					isNeedClear = false;
				}
				super.dismissDlg();
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				stopLoading();
				// A failed refresh leaves the old rows in place, and clearing the flag keeps a
				// later response from wiping them.
				isNeedClear = false;
			}
		});
	}
	
	final void jumpToOrderDetail(StoreOrderEntity order) {
		RequestParams param = new RequestParams();
		param.put("order_id", order.getId());
		
		// The detail screen gets the order as returned by this detail request, not the list's
		// copy.
		RestClient.getInstance(app).get(ManageStoreOrderActivity.this, "/order/unconf/detail", param, new MTAsyncHttpResponseHandler(this) {
			@Override
			public void onData(String result) {
            	StoreOrderEntity order = Util.genEntity(result, StoreOrderEntity.class);
            	Intent startIntent = new Intent(ManageStoreOrderActivity.this, StoreOrderDetailActivity.class);
            	startIntent.putExtra("ORDERENTITY", order);
        		startActivity(startIntent);
			}
			
		});
	}
	
	/**
	 * Ends both the refresh and load-more indicators, since either may have started the request.
	 */
	final void stopLoading() {
		listView.stopLoadMore();
    	listView.stopRefresh();
	}

	@Override
	protected void handleRight() {
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_manage_store_order);
		setTitle("门店订单");
		
		listView = (XListView)findViewById(R.id.id_store_order_list);
		emptyView = (View)findViewById(R.id.no_data);
		
		listView.setEmptyView(emptyView);
		
		adapter = new ManageStoreOrderAdapter(ManageStoreOrderActivity.this);
		adapter.setDatas(orders);
		listView.setAdapter(adapter);
	    
	    getOrders();
	    
		listView.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh(int id) {
				isNeedClear = true;
				getOrders();
			}
			
			@Override
			public void onLoadMore(int id) {
				isNeedClear = false;
				if (isNoMoreData) {
					stopLoading();
				} else {
					getOrders();
				}
			}
		}, 0);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position 0 is the list header
				if (position > 0 && position <= orders.size()) {
					// The upper bound skips any row past the data, such as position
					// orders.size()+1.
					StoreOrderEntity order = (StoreOrderEntity)orders.get(position - 1); 
					jumpToOrderDetail(order);
				}
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
}
