/*
 * Pages through the orders of the store passed in as STORE_DETAIL, twenty at a time, from
 * /order/gen/find, filtered to the current user as salesman. queryOrders sends the current page.
 * Its callback appends results to orderList and moves the page start forward. A footer row asks
 * for the next page, and isLoading stops overlapping requests. Tapping an order opens its detail
 * screen, and orders sent back from there collect in array. Leaving by the back key or the left
 * title button returns array wrapped in Orders with RESULT_OK.
 */
package com.obverix.xuanyuan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.XuanyuanApplication;
import com.obverix.xuanyuan.adapter.ManageOrderStateAdapter;
import com.obverix.xuanyuan.base.CommonBaseActivity;
import com.obverix.xuanyuan.rest.MTAsyncHttpResponseHandler;
import com.obverix.xuanyuan.rest.RestClient;
import com.obverix.xuanyuan.rest.Util;
import com.obverix.xuanyuan.rest.entity.Order;
import com.obverix.xuanyuan.rest.entity.OrderEx;
import com.obverix.xuanyuan.rest.entity.Orders;
import com.obverix.xuanyuan.rest.entity.Page;
import com.obverix.xuanyuan.rest.entity.Store;
import com.obverix.xuanyuan.util.DateUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StoreOrderRecordActivity extends CommonBaseActivity {
	
	ListView orderListView = null;
	List<OrderEx> orderList = new ArrayList<OrderEx>();
	ManageOrderStateAdapter adapter = null;
	/**
	 * Count is set to 20 in onCreate; start advances only after a full page arrives.
	 */
	Page mCurPage = new Page();
	TextView footer = null;
	/**
	 * Set when a request is sent and cleared in onFinish and onFailure; the footer ignores taps
	 * while it is set.
	 */
	boolean isLoading = false;
	
	private final static int STOREORDERRECORD_VIEW = 1000;
	private XuanyuanApplication app;
	/**
	 * Holds orders sent back from detail screens; it is returned on exit even when empty.
	 */
	private ArrayList array = new ArrayList();
	
	private Store store = null;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setView(R.layout.storeorder_record_activity);
		setTitle("订货记录");
        app = (XuanyuanApplication) getApplication();
        
        if (getIntent() != null) {
        	// queryOrders reads this store's id, so the caller must supply it.
        	this.store = (Store)getIntent().getSerializableExtra("STORE_DETAIL");
        }
        
        mCurPage.setCount(20);
        mCurPage.setStart(0);
        orderListView = (ListView) findViewById(R.id.storeOrderRecord_listView);
        findViewById(R.id.orderState_no_msg).setVisibility(View.GONE);
        
        adapter = new ManageOrderStateAdapter(getBaseContext(), orderList);
        
        footer = new TextView(this);
        footer.setGravity(Gravity.CENTER);
        footer.setVisibility(View.GONE);
        footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (isLoading)
					return;
				footer.setText("正在努力的加载中...");
				queryOrders();
			}
		});
        
        // On older Android versions, addFooterView must be called before setAdapter, so this order
        // is required.
        orderListView.addFooterView(footer);
        orderListView.setAdapter(adapter);
        orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(StoreOrderRecordActivity.this, ManageOrderDetailActivity.class);
				OrderEx order = (OrderEx) orderList.get(position);
				intent.putExtra("order", order);
				intent.putExtra("iscopy",false);
				startActivityForResult(intent, STOREORDERRECORD_VIEW);
			}
		});
        
        queryOrders();
	}
	
	final void queryOrders() {
		RequestParams params = new RequestParams();
		Map<String, String> filter = new HashMap<String, String>();
		filter.put(Order.FieldNames.STORE_ID, this.store.getId());
		// The filter limits results to this store and to orders whose salesman is the current
		// user.
		filter.put(Order.FieldNames.SALESMAN_ID, this.app.getCurrentUserId());
		
		params.put("page", Util.toJson(mCurPage));
		params.put("filter", Util.toJson(filter));
		isLoading = true;
		
		RestClient rest = RestClient.getInstance(app);
		rest.get(app.getApplicationContext(), "/order/gen/find", params, new MTAsyncHttpResponseHandler(this) {
			public void onData(String content) {
				OrderEx[] orders = Util.genEntity(content, OrderEx[].class);
				if (orders != null) {
					for (int i=0; i < orders.length; i++) {
						OrderEx order = orders[i];
						order.setCreateTime(DateUtil.timestampToDate(order.getCreatedDate()));
					}
				}
				// A null parse result returns early, leaving the list, page start and footer as
				// they were.
				if (orders == null) {
					return;
				}
				
				// A full page moves start from 0 to 20 and shows the footer for more. A shorter
				// page, such as 7 orders, is taken as the last page and hides the footer.
				if (orders.length >= 20) {
					mCurPage.setStart(mCurPage.getStart() + orders.length);
					footer.setVisibility(View.VISIBLE);
				} else {
					footer.setVisibility(View.GONE);
				}
				orderList.addAll(Arrays.asList(orders));
				adapter.notifyDataSetChanged();
			}
			
			public void onEmpty(String content) {
				// The empty image is installed only when nothing has loaded yet, so an empty later
				// page keeps the existing rows.
				if (orderList.isEmpty()) {
					ImageView emptyView =(ImageView)findViewById(R.id.orderState_no_msg);
					orderListView.setEmptyView(emptyView);
				}
				super.dismissDlg();
			}
			
			// Without a network only onFailure runs, so the footer can be tapped again.
			public void onFailure(Throwable error, String content) {
				isLoading = false;
				super.onFailure(error, content);
			}

			@Override
			public void onFinish() {
				footer.setText("更多");
				isLoading = false;
				super.onFinish();
			}
		});
	}
	
	 /**
	  * Array holds only Order objects with items, added in onActivityResult.
	  */
	 private void returnBackWithOrder() {
		Orders orders = new Orders();
		orders.setArray(array);
		
		Intent intent = new Intent();
		intent.putExtra("STORE_ORDERS", orders);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
	
	@Override
	protected void handleLeftBack() {
		returnBackWithOrder();
	}
	
	@Override
	protected void handleRight() {
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && data != null) {
			switch (requestCode) {
			case STOREORDERRECORD_VIEW:
				Order orderInfo = (Order)data.getSerializableExtra("STORE_ORDER_INFO");
				 // Results with no order, or an order without items, are not collected.
				 if (orderInfo != null && orderInfo.getItems() != null) {
					 array.add(orderInfo);
			    }
				break;
			}
		}
	}
	
	@Override 
    public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Consuming back here sends both ways out through returnBackWithOrder, so the caller
		// always gets the collected orders instead of a plain finish.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			returnBackWithOrder();
			return true;
		} else {
			return super.onKeyUp(keyCode, event);	
		}
	}
}
