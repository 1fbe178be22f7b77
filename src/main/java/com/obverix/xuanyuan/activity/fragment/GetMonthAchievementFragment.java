/*
 * Loads one salesman's sales figures for a chosen month from the "/order/sales/stats" endpoint and
 * lists them with a four-decimal total. setCurUser and setCurMonth pick what to fetch, and the
 * request reads the user's id, so a non-null user must be set before the view is first created.
 * The root view is inflated once and reused, and the first creation starts a load. The isLoading
 * flag drops any request made while another is in flight. The response callbacks refill the shared
 * list, recompute the total and refresh the adapter.
 */
package com.obverix.xuanyuan.activity.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.adapter.ManageAchievementAdapter;
import com.obverix.xuanyuan.base.BaseFragment;
import com.obverix.xuanyuan.helper.TroopHelper;
import com.obverix.xuanyuan.rest.MTAsyncHttpResponseHandler;
import com.obverix.xuanyuan.rest.RestClient;
import com.obverix.xuanyuan.rest.Util;
import com.obverix.xuanyuan.rest.entity.OrderItem;
import com.obverix.xuanyuan.rest.entity.User;
import com.obverix.xuanyuan.util.DateUtil;
import com.obverix.xuanyuan.util.DecimalUtil;
import com.obverix.xuanyuan.util.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class GetMonthAchievementFragment extends BaseFragment {

	private static final String LOG_TAG = "GetMonthAchievementFragment";

	ListView goods_lv = null;
	ArrayList<OrderItem> beans = new ArrayList<OrderItem>();
	ManageAchievementAdapter adapter = null;
	private TextView mLoading = null;
	private User curUser = null;
	private int mCurMonth = 0;
	boolean isLoading = false;
	private TextView mTotalPrice = null;
	ImageView emptyView;

	private View mView = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (null == mView) {
			mView = inflater.inflate(R.layout.fragment_manage_sale_summary,
					null);
			// Footer row that reloads the data when tapped; it is added to the list but starts
			// hidden.
			mLoading = new TextView(getActivity());
			mLoading.setText("更多");
			mLoading.setGravity(Gravity.CENTER);
			mLoading.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					getDataFromServer();

				}
			});
			mTotalPrice = (TextView) mView.findViewById(R.id.tv_total_amount);

			goods_lv = (ListView) mView
					.findViewById(R.id.lv_fragment_manage_sale_summary);
			mLoading.setVisibility(View.GONE);
			emptyView = (ImageView) mView.findViewById(R.id.emptyView);
			goods_lv.addFooterView(mLoading);
			adapter = new ManageAchievementAdapter(getActivity(), beans);
			goods_lv.setAdapter(adapter);
			refreshData();
		} else {
			// 缓存的rootView需要判断是否已经被加过parent，
			// 如果有parent需要从parent删除，
			// 否则系统会发现parent已经有了，没法再给rootView添加parent而导致崩溃。
			ViewGroup parent = (ViewGroup) mView.getParent();
			if (parent != null) {
				parent.removeView(mView);
			}
		}
		return mView;
	}

	/**
	 * Changes the footer text to a loading message before the request. Even when the request is
	 * skipped because one is already running, the text still changes.
	 */
	final void getDataFromServer() {
		if (null != mLoading)
			mLoading.setText("正在努力的加载中...");
		getAchievement(mCurMonth);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onBasePause() {

	}

	@Override
	public void onBaseResume() {
		// Reloads only when there is nothing to show, for example after setCurUser cleared the
		// list for a different salesman.
		if (mView != null && beans.size() == 0) {
			refreshData();
		}
	}

	public void refreshData() {
		if (null != mView) {
			getDataFromServer();
		}
	}

	/**
	 * The parameter shadows the field but carries the same value, because getDataFromServer passes
	 * mCurMonth.
	 */
	private void getAchievement(int mCurMonth) {

		if (!isLoading) {
			isLoading = true;
			RequestParams params = new RequestParams();
			// The month index is sent one higher, so 0 is sent as "1". The date range below takes
			// the unshifted index.
			params.put("month", String.valueOf(mCurMonth + 1));
			params.put("salesman_id", curUser.getId());
			TroopHelper troopHelper = TroopHelper.getInstance(app);
			if (troopHelper.isTroopAvailable()) {
				params.put("troopId", troopHelper.getTroopId());
			}
			long[] timeRange = DateUtil.dayOfMonthTimeRange(this.mCurMonth);
			Map<String, Long> dateRange = new HashMap<String, Long>();
			dateRange.put("start", timeRange[0]);
			dateRange.put("end", timeRange[1]);
			// The start and end values are sent as a single JSON object under the key "dateRange".
			params.put("dateRange", Util.toJson(dateRange));
			RestClient.getInstance(app).get(app.getApplicationContext(),
					"/order/sales/stats", params,
					new MTAsyncHttpResponseHandler(getActivity()) {

						@Override
						public void onData(String response) {
							isLoading = false;
							LogUtil.d(LOG_TAG, "onData--->");
							// A successful response replaces the list rather than appending to it.
							beans.clear();
							OrderItem[] bs = Util.genEntity(
									response, OrderItem[].class);
							beans.addAll(Arrays.asList(bs));
							updateTotalPrice();
							adapter.notifyDataSetChanged();
							goods_lv.setEmptyView(emptyView);
						}

						@Override
						public void onEmpty(String response) {
							LogUtil.d(LOG_TAG, "onEmpty--->");
							// The current rows are kept, and the empty placeholder is attached
							// only when nothing is listed.
							if (beans.isEmpty()) {
								goods_lv.setEmptyView(emptyView);
							}
							updateTotalPrice();
							isLoading = false;
							super.dismissDlg();
						}

						@Override
						public void onError(String response) {
							LogUtil.d(LOG_TAG, "onError--->");
							updateTotalPrice();
							// Each failure path and onFinish clear isLoading, so the footer can
							// start a new request afterwards.
							isLoading = false;
							super.onError(response);
						}

						@Override
						public void onFailure(Throwable error, String content) {
							isLoading = false;
							super.onFailure(error, content);
						}

						@Override
						public void onFinish() {
							isLoading = false;
							super.onFinish();
						}
					});

		}

	}

	/**
	 * Each price is rounded through DecimalUtil.reservedFour and stored back into its item, so the
	 * adapter also shows rounded prices. The rounded prices are then summed. For example, 1.5 and
	 * 2.25 give "3.7500", and an empty list gives "0".
	 */
	final void updateTotalPrice() {
		if (mTotalPrice != null) {
			if (null == beans || beans.size() == 0)
				mTotalPrice.setText("0");
			else {
				double total = 0;
				for (int i = 0; i < beans.size(); i++) {
					OrderItem item = beans.get(i);
					item.setPrice(DecimalUtil.reservedFour(item.getPrice()));
					total += item.getPrice();
				}
				mTotalPrice.setText(String.format("%.4f", total));
			}
		}
	}

	public void setCurMonth(int curMonth) {
		mCurMonth = curMonth;
	}

	public void setCurUser(User curUser) {
		if (null != curUser) {
			// Users are compared by reference, so only a different object clears the old rows.
			// Passing the same user keeps them, and passing null leaves the list as it is.
			if (this.curUser != curUser) {
				beans.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}

		}
		this.curUser = curUser;
	}

}
