/*
 * Screen that shows the approval history of an order received under the intent extra "ORDER_ITEM"
 * and lets the user add an approval remark. History is loaded by a GET in onCreate, and once it
 * arrives the remark dialog opens by itself; the doCheck button opens it again. A confirmed remark
 * is POSTed, and on success the activity returns RESULT_OK and appends a locally built entry
 * instead of reloading.
 */
package com.obverix.xuanyuan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.loopj.android.http.RequestParams;
import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.adapter.OrderCheckAdapter;
import com.obverix.xuanyuan.base.CommonBaseActivity;
import com.obverix.xuanyuan.rest.MTAsyncHttpResponseHandler;
import com.obverix.xuanyuan.rest.RestClient;
import com.obverix.xuanyuan.rest.Util;
import com.obverix.xuanyuan.rest.entity.Order;
import com.obverix.xuanyuan.rest.entity.OrderCheckEntity;
import com.obverix.xuanyuan.rest.entity.Page;
import com.obverix.xuanyuan.util.DateUtil;
import com.obverix.xuanyuan.util.LogUtil;
import com.obverix.xuanyuan.view.AddOrderCheckSuggesstionDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class OrderCheckActivity extends CommonBaseActivity {

	/**
	 * Shared with the adapter by reference, so adding to it and calling notifyDataSetChanged is
	 * enough to update the list.
	 */
	ArrayList<OrderCheckEntity> array = new ArrayList<OrderCheckEntity>();
	OrderCheckAdapter adapter = null;
	private ListView list = null;
	Order order = null;
	/**
	 * Paging window of 25 records from offset 0; in this class it is sent only with the save
	 * request.
	 */
	private Page page = new Page();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.order_check_history);
		setTitle("订单审批");

		list = (ListView) findViewById(R.id.list);
		adapter = new OrderCheckAdapter(this);
		adapter.setArray(array);
		list.setAdapter(adapter);

		page.setCount(25);
		page.setStart(0);

		findViewById(R.id.doCheck).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doOrderCheck();
			}
		});

		Intent intent = getIntent();
		if (intent != null) {
			// order has to be set here, because both requests read its id.
			order = (Order) intent.getSerializableExtra("ORDER_ITEM");
		}

		getCheckHistory();
	}

	/**
	 * Appends the fetched approvals to the list without clearing it first, so each call adds on
	 * top of what is already shown.
	 */
	private void getCheckHistory() {
		RequestParams params = new RequestParams();
		params.put("orderId", order.getId());
		RestClient.getInstance(app).get(app.getApplicationContext(), "/order/approval/details/find", params, new MTAsyncHttpResponseHandler(this) {
			@Override
			public void onData(String jsondata) {
				LogUtil.d(LOG_TAG, "jsondata---->" + jsondata);
				OrderCheckEntity[] data = Util.genEntity(jsondata, OrderCheckEntity[].class);
				if (data != null) {
					for (OrderCheckEntity item : data) {
						array.add(item);
					}
				}
				adapter.notifyDataSetChanged();

				// The dialog opens as soon as the history has been drawn, so the user sees the
				// history first and is then asked for a remark.
				doOrderCheck();
			}
		});
	}

	final void doOrderCheck() {
		new AddOrderCheckSuggesstionDialog(this).showDlg(new AddOrderCheckSuggesstionDialog.OnAddOrderCheckListener() {

			@Override
			public void onOrderCheck(int flag, String remark) {
				// Only flag 1 submits a remark; any other flag closes the dialog without sending a
				// request.
				if (flag == 1) {
					uploadCheckRemark(remark);
				}

			}

		}, findViewById(R.id.list));
	}

	final void uploadCheckRemark(final String remarks) {

		RequestParams params = new RequestParams();

		// The approval fields go out as one JSON string under "approval", next to the paging
		// window as JSON under "page".
		Map jsObj = new HashMap();
		jsObj.put("order_id", order.getId());
		jsObj.put("user_id", app.getCurrentUserId());
		jsObj.put("remarks", remarks);
		params.put("approval", Util.toJson(jsObj));
		params.put("page", Util.toJson(page));
		RestClient.getInstance(app).post(app.getApplicationContext(), "/order/approval/save", params, new MTAsyncHttpResponseHandler(this) {
			@Override
			public void onData(String jsondata) {
				LogUtil.d(LOG_TAG, "jsondata---->" + jsondata);
				// The result is marked OK as soon as a remark is saved.
				setResult(RESULT_OK);

				// Rather than fetching the history again, this builds an entry from the submitted
				// remark, the current user and the current UTC time, and appends it to the list.
				OrderCheckEntity item = new OrderCheckEntity();
				item.setRemarks(remarks);
				item.setId(app.getCurrentUserId());
				item.setOrder_id(order.getId());
				item.setUser(app.getCurrentUser());
				item.setCreated_date(DateUtil.getUTCTimeString());

				array.add(item);

				adapter.notifyDataSetChanged();

			}
		});
	}

	@Override
	protected void handleRight() {

	}
}
