/*
 * Lists orders awaiting the current user's approval, fetched 25 at a time through a tappable
 * footer. mCurPage holds start and count and is sent as JSON with each request. A full page
 * advances start, and a short page hides the footer. isLoading blocks overlapping footer requests.
 * Tapping an order opens its detail for approval, and a RESULT_OK reply clears the list and
 * reloads from the first page.
 */
package com.obverix.xuanyuan.activity;

import com.obverix.xuanyuan.R;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.obverix.xuanyuan.adapter.ManageOrderStateAdapter;
import com.obverix.xuanyuan.base.CommonBaseActivity;
import com.obverix.xuanyuan.helper.TroopHelper;
import com.obverix.xuanyuan.rest.MTAsyncHttpResponseHandler;
import com.obverix.xuanyuan.rest.RestClient;
import com.obverix.xuanyuan.rest.Util;
import com.obverix.xuanyuan.rest.entity.OrderEx;
import com.obverix.xuanyuan.rest.entity.Page;
import com.obverix.xuanyuan.util.DateUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MyOrderApprovalActivity extends CommonBaseActivity {

	ManageOrderStateAdapter adapter = null;
	List orderList = new ArrayList();
	private ListView orderListView = null;

	Page mCurPage = null;

	TextView footer = null;
	/**
	 * Set once a reply holds fewer than 25 orders or is empty.
	 */
	boolean isNoMoreData = false;
	boolean isLoading = false;
	
	final void getOrderListData() {

		RequestParams params = new RequestParams();
		params.put("userId", app.getCurrentUserId());
		TroopHelper troopHelper = TroopHelper.getInstance(app);
		if (troopHelper.isTroopAvailable())
			params.put("troopId", troopHelper.getTroopId());

		// The page is serialized as JSON, so the server receives the current start together with a
		// count of 25.
		params.put("page", Util.toJson(this.mCurPage));
		isLoading = true;

		RestClient.getInstance(app).get(app.getApplicationContext(),
				"/order/approval/find", params,
				new MTAsyncHttpResponseHandler(this) {
					public void onData(String data) {
						OrderEx[] items = Util.genEntity(data,
								OrderEx[].class);
						if (items != null) {
							for (int i = 0; i < items.length; i++) {
								OrderEx order = items[i];
								order.setCreateTime(DateUtil
										.timestampToDate(order.getCreatedDate()));
							}
						} else {
							// A null parse result is treated as zero orders, which counts as the
							// last page.
							items = new OrderEx[0];
						}

						// A reply of exactly 25 means more may follow. With start 0, 25 orders
						// move start to 25; a later reply of 10 marks the end and hides the
						// footer.
						if (items.length >= 25) {
							mCurPage.setStart(mCurPage.getStart()
										+ items.length);
							footer.setText("更多");
							mLoading.setVisibility(View.VISIBLE);
						} else {
							isNoMoreData = true;
							mLoading.setVisibility(View.GONE);
						}
						// Orders are appended, not replaced, so pages accumulate in orderList.
						orderList.addAll(Arrays.asList(items));
						adapter.notifyDataSetChanged();
					}

					public void onEmpty(String data) {
						isNoMoreData = true;
						mLoading.setVisibility(View.GONE);
						super.onEmpty(data);
					}

					// Without a network only onFailure runs, so the footer can be tapped again.
					public void onFailure(Throwable error, String content) {
						isLoading = false;
						super.onFailure(error, content);
					}

					// Runs after the request either succeeds or fails; it clears isLoading and
					// restores the footer label that the click handler changed.
					public void onFinish() {
						footer.setText("更多");
						isLoading = false;
						super.onFinish();
					}
				});
	}

	@Override
	protected void handleRight() {

	}

	/**
	 * Request code for the detail screen; onActivityResult reloads only for this code.
	 */
	private static final int ORDERAPPROVAL_TAG = 1111;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(Activity.RESULT_OK == resultCode){
			if(requestCode == ORDERAPPROVAL_TAG){
				// Resetting to start 0 and clearing the list before fetching keeps the first page
				// from being appended to stale rows.
				this.mCurPage.setCount(25);
				this.mCurPage.setStart(0);
				this.orderList.clear();
				this.adapter.notifyDataSetChanged();
				
				this.getOrderListData();
			}
				
		}
	}
	
	View mLoading = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (mCurPage == null) {
			mCurPage = new Page();
			mCurPage.setCount(25);
			mCurPage.setStart(0);
		}

		setView(R.layout.actlayout_orderlist);
		setTitle("待我审批");

		orderListView = (ListView) findViewById(R.id.manage_order_state);
		View empty = findViewById(R.id.layout_empty);
		orderListView.setEmptyView(empty);

		adapter = new ManageOrderStateAdapter(this, orderList);

		mLoading = LayoutInflater.from(this).inflate(
				R.layout.listview_loading_layout, null);
		mLoading.setVisibility(View.VISIBLE);
		
		footer = (TextView) mLoading.findViewById(R.id.loading_text);
		footer.setText("更多");
		footer.setGravity(Gravity.CENTER);

		mLoading.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Ignores taps while a request is in flight, so a tap during a request does not
				// start another.
				if (isLoading)
					return;
				footer.setText("正在努力的加载中...");
				getOrderListData();
			}
		});
		
		// The footer is added before setAdapter, as ListView requires on older Android versions.
		orderListView.addFooterView(mLoading);
		orderListView.setAdapter(adapter);
		
		orderListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				Intent intent = new Intent(MyOrderApprovalActivity.this,
						ManageOrderDetailActivity.class);
				// Positions map directly to orderList because the footer comes after all order
				// rows.
				intent.putExtra("order", (Serializable) orderList.get(position));
				intent.putExtra("isCheck", true);
				// The detail screen gets the order with isCheck true and status -2, and its result
				// comes back under ORDERAPPROVAL_TAG.
				intent.putExtra("status", -2);
				startActivityForResult(intent,ORDERAPPROVAL_TAG);
			}
		});
		getOrderListData();
	}
}
