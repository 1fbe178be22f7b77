/*
 * Shows the sales policy for the current troop. onCreate blanks both text views and requests
 * "/goods/policy/find" with the troop id. When data arrives it is parsed into SalePolicyEntity: a
 * parsed policy shows its title and its content prefixed with the validity range, while a failed
 * parse or a null result shows the no-policy title. The right header action does nothing here.
 */
package com.obverix.xuanyuan.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.base.CommonBaseActivity;
import com.obverix.xuanyuan.helper.TroopHelper;
import com.obverix.xuanyuan.rest.MTAsyncHttpResponseHandler;
import com.obverix.xuanyuan.rest.RestClient;
import com.obverix.xuanyuan.rest.Util;
import com.obverix.xuanyuan.rest.entity.SalePolicyEntity;
import com.obverix.xuanyuan.util.DateUtil;
import com.obverix.xuanyuan.util.LogUtil;

public class SalePolicyActivity extends CommonBaseActivity {

	TextView txtTitle = null;
	TextView txtContent = null;
	SalePolicyEntity salePolicy = null;

	private void getSalePolicy() {
		TroopHelper th = TroopHelper.getInstance(app);
		String troopId = th.getTroopId();
		RequestParams params = new RequestParams();
		params.put("troopId", troopId);
		RestClient.getInstance(app).get(app.getApplicationContext(), "/goods/policy/find", params,
				new MTAsyncHttpResponseHandler(this) {
			@Override
			public void onData(String jsondata) {
				LogUtil.d(LOG_TAG, "jsondata---->" + jsondata);
				SalePolicyEntity o = null;
				// Parse exceptions are only printed, leaving o null so the no-policy branch runs.
				try {
					o = Util.genEntity(jsondata, SalePolicyEntity.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// salePolicy must be set before getSaleTime runs, since it reads the dates from
				// this field.
				salePolicy = o;
				if (salePolicy != null) {
					String saleTime = getSaleTime();
					String content = saleTime + "\n" + o.getContent();
					txtTitle.setText(salePolicy.getTitle());
					txtContent.setText(content);
				} else {
					setNoSalePolicy();
				}
			}
		});
	}

	/**
	 * Builds an indented validity line of start date, 至, then end date, each formatted by
	 * DateUtil; both dates must be non-null.
	 */
	final String getSaleTime() {
		String time = "";
		time += "    政策有效期："
				+ DateUtil.getYYMMDDFromYYMMDDHHMMSS(salePolicy.getStart_date().getDate()) + "至"
				+ DateUtil.getYYMMDDFromYYMMDDHHMMSS(salePolicy.getEnd_date().getDate());
		return time;
	}

	private void resetSalePolicy() {
		txtTitle.setText("");
		txtContent.setText("");
	}

	final void setNoSalePolicy() {
		txtTitle.setText("当前没有促销政策");
		txtContent.setText("");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_sale_policy);
		setTitle("促销政策");
		txtTitle = (TextView) findViewById(R.id.txt_title);
		txtContent = (TextView) findViewById(R.id.txt_content);
		// Both views stay blank while the request is pending.
		resetSalePolicy();
		getSalePolicy();
	}

	/**
	 * This screen has no right header action.
	 */
	@Override
	protected void handleRight() {

	}
}
