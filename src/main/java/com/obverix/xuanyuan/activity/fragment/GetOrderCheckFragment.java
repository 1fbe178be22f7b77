/*
 * Shows an order's approval history in a list and lets the user add an approval remark. setApp and
 * setOrder must be called before refresh, and setCheckable shows or hides the add button at any
 * time. refresh puts an entry built from the order's own remarks, if any, into the shared array
 * first, then fetches the history from the server, guarded by isLoading. Adding a remark opens a
 * dialog and posts it. On success it appends a locally built entry, hides the button and sets the
 * activity result to -1.
 */
package com.obverix.xuanyuan.activity.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.loopj.android.http.RequestParams;
import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.XuanyuanApplication;
import com.obverix.xuanyuan.adapter.OrderCheckAdapter;
import com.obverix.xuanyuan.rest.MTAsyncHttpResponseHandler;
import com.obverix.xuanyuan.rest.RestClient;
import com.obverix.xuanyuan.rest.Util;
import com.obverix.xuanyuan.rest.entity.Order;
import com.obverix.xuanyuan.rest.entity.OrderCheckEntity;
import com.obverix.xuanyuan.rest.entity.Page;
import com.obverix.xuanyuan.util.DateUtil;
import com.obverix.xuanyuan.util.LogUtil;
import com.obverix.xuanyuan.view.AddOrderCheckSuggesstionDialog;
import com.obverix.xuanyuan.view.AddOrderCheckSuggesstionDialog.OnAddOrderCheckListener;

import java.util.ArrayList;
import java.util.HashMap;

public class GetOrderCheckFragment extends Fragment {
	private static final String LOG_TAG = "GetOrderCheckFragment";
	/**
	 * Entries shown by the adapter, which receives this list in onCreateView; the history and save
	 * callbacks both append to it and then call notifyDataSetChanged.
	 */
	ArrayList array = new ArrayList();
	OrderCheckAdapter adapter = null;
	private ListView list = null;
	Order order = null;
	private Page page = new Page();
	XuanyuanApplication app = null;
	/**
	 * Set by refresh just before a history request and cleared in onFailure and onFinish, so
	 * repeated refresh calls do not start a second request while one is pending.
	 */
	boolean isLoading = false;
	/**
	 * May be set before the view exists, while addCheckBtn is still null; onCreateView then reads
	 * it to give the button its initial visibility.
	 */
	private boolean isCheckable = false;
	private Button addCheckBtn = null;

	/**
	 * Only a dialog result of 1 uploads the remark; any other result does nothing. Needs the
	 * fragment's view, since the dialog is given the list view.
	 */
	final void doOrderCheck() {
		AddOrderCheckSuggesstionDialog _dlg = new AddOrderCheckSuggesstionDialog(
				getActivity());
		_dlg.showDlg(new OnAddOrderCheckListener() {
			public void onOrderCheck(int checkResult, String remarks) {
				if (checkResult == 1) {
					uploadCheckRemark(remarks);
				}
			}
		}, getView().findViewById(R.id.order_detail_equipment_list_lv));
	}

	/**
	 * Appends the server's entries after whatever the array already holds, so an owner-remarks
	 * entry placed by refresh stays first; a null parse result adds nothing but still notifies the
	 * adapter.
	 */
	private void getCheckHistory() {
		RequestParams params = new RequestParams();
		params.put("orderId", order.getId());
		RestClient.getInstance(app).get(app.getApplicationContext(),
				"/order/approval/details/find", params,
				new MTAsyncHttpResponseHandler(getActivity()) {

					@Override
					public void onData(String arg0) {
						LogUtil.d(LOG_TAG, "jsondata---->" + arg0);
						OrderCheckEntity[] items = Util
								.genEntity(arg0, OrderCheckEntity[].class);
						if (items != null) {
							for (OrderCheckEntity temp : items) {
								array.add(temp);
							}
						}
						adapter.notifyDataSetChanged();
					}

					@Override
					public void onFailure(Throwable arg0, String arg1) {
						super.onFailure(arg0, arg1);
						isLoading = false;
					}

					@Override
					public void onFinish() {
						super.onFinish();
						isLoading = false;
					}

				});
	}

	/**
	 * Sends the approval map and the page as JSON strings; on success the new entry is built
	 * locally from the current user, the order and the current UTC time instead of being reloaded.
	 * The -1 result equals Activity.RESULT_OK.
	 */
	final void uploadCheckRemark(final String remarks) {
		RequestParams params = new RequestParams();
		HashMap map = new HashMap();
		map.put("order_id", order.getId());
		map.put("user_id", app.getCurrentUserId());
		map.put("remarks", remarks);

		params.put("approval", Util.toJson(map));
		params.put("page", Util.toJson(page));
		RestClient.getInstance(app).post(app.getApplicationContext(),
				"/order/approval/save", params,
				new MTAsyncHttpResponseHandler(getActivity()) {

					@Override
					public void onData(String arg0) {
						LogUtil.d(LOG_TAG, "jsondata---->" + arg0);
						setCheckable(false);
						getActivity().setResult(-1);
						OrderCheckEntity entity = new OrderCheckEntity();
						entity.setRemarks(remarks);
						entity.setId(app.getCurrentUserId());
						entity.setOrder_id(order.getId());
						entity.setUser(app.getCurrentUser());
						entity.setCreated_date(DateUtil.getUTCTimeString());
						array.add(entity);
						adapter.notifyDataSetChanged();
					}

				});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtil.d(LOG_TAG, "onCreateView");
		View view = inflater.inflate(R.layout.activity_order_check_detail, null);
		list = (ListView) view.findViewById(R.id.order_detail_equipment_list_lv);
		adapter = new OrderCheckAdapter(this.getActivity());
		adapter.setArray(array);
		list.setAdapter(adapter);
		page.setCount(25);
		page.setStart(0);

		view.findViewById(R.id.btn_ordercheck_add)
				.setOnClickListener(new OnClickListener() {

					public void onClick(View v) {
						doOrderCheck();
					}
				});
		addCheckBtn = (Button) view
				.findViewById(R.id.btn_ordercheck_add);
		if (isCheckable) {
			addCheckBtn.setVisibility(View.VISIBLE);
		} else {
			addCheckBtn.setVisibility(View.GONE);
		}
		return view;
	}

	/**
	 * Example: with owner remarks and an empty array, the remarks entry goes to index 0, the size
	 * becomes 1, and history is requested. Once history adds entries the size exceeds 1, so later
	 * calls do nothing. If the history comes back empty, the size stays 1 and the next call
	 * requests it again.
	 */
	public void refresh() {
		String owerRemrks = order.getRemarks();

		if (owerRemrks == null) {
			if (array.size() == 0 && isLoading == false) {
				isLoading = true;
				getCheckHistory();
			}
			return;
		}
		// the order's own remarks are shown as the first entry
		if (array.size() == 0) {
			OrderCheckEntity orderOwerRemrksEntity = new OrderCheckEntity();
			orderOwerRemrksEntity.setCreated_date(DateUtil
					.getUTCTimeString(order.getCreatedDate()));
			orderOwerRemrksEntity.setUser(order.getSalesman());
			orderOwerRemrksEntity.setRemarks(owerRemrks);
			array.add(0, orderOwerRemrksEntity);
			adapter.notifyDataSetChanged();
		}
		if (1 == array.size() && isLoading == false) {
			isLoading = true;
			getCheckHistory();
		}
	}

	public void setApp(XuanyuanApplication aPP) {
		app = aPP;
	}

	public void setCheckable(boolean isCheckable) {
		this.isCheckable = isCheckable;

		if (this.isCheckable) {
			if (addCheckBtn != null) {
				addCheckBtn.setVisibility(View.VISIBLE);
			}
		} else {
			if (addCheckBtn != null) {
				addCheckBtn.setVisibility(View.GONE);
			}
		}

	}

	public void setOrder(Order curOrder) {
		order = curOrder;
	}
}
