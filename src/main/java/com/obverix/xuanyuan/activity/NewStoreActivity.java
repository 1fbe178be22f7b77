/*
 * Collects the new store's fields through one sub-screen per field, each started for a result with
 * its own request code, and onActivityResult copies each returned value into a field and its
 * label. handleRight checks the required fields, posts them all, and on success builds a Store
 * from the server's answer and the entered values. The order and car-sale clicks hand that Store
 * on. The map position is kept as latitude then longitude throughout and is flipped only when the
 * request is built.
 */
package com.obverix.xuanyuan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.loopj.android.http.RequestParams;
import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.base.CommonBaseActivity;
import com.obverix.xuanyuan.helper.TroopHelper;
import com.obverix.xuanyuan.rest.MTAsyncHttpResponseHandler;
import com.obverix.xuanyuan.rest.RestClient;
import com.obverix.xuanyuan.rest.Util;
import com.obverix.xuanyuan.rest.entity.NewStore;
import com.obverix.xuanyuan.rest.entity.Store;
import com.obverix.xuanyuan.rest.entity.Store.FieldNames;
import com.obverix.xuanyuan.util.StringUtil;

/**
 * Form for a store the list lacks: name, type, system, address marked on the map and telephone. It
 * submits them to /newstore/save, where the store waits for review (MyNewStoreActivity lists it).
 * Once submitted, the success step offers an order (kept on the device until the store is
 * approved) or a car sale for the new store.
 */
public class NewStoreActivity extends CommonBaseActivity implements View.OnClickListener {

	private static final int STORE_TYPE_REQ_CODE = 1;

	private static final int STORE_SYS_REQ_CODE = 2;

	private static final int STORE_ADDR_REQ_CODE = 3;

	private static final int STORE_TEL_REQ_CODE = 4;

	private EditText nameText;

	private TextView typeView;

	private TextView sysView;

	private TextView addrView;

	private TextView telView;

	private String type;

	/**
	 * Sent as the store system when the system screen is never opened or never returns OK; it is
	 * also handed to that screen as its starting value.
	 */
	private String sys = "非系统";

	private String addr;

	private String tel;

	/**
	 * Province, city and district are set only from the address screen's result, at the same time
	 * as addr and location.
	 */
	private String province;

	private String city;

	private String district;

	// Latitude first, the order NewStoreAddressActivity reads and returns.
	private double[] location;

	// 刚提交的门店，下单和车销用
	private Store store;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.scr_new_store);
		setTitle("新增门店");
		setRightInfo("提交");

		nameText = (EditText) findViewById(R.id.new_store_name_tv);
		typeView = (TextView) findViewById(R.id.new_store_type_tv);
		sysView = (TextView) findViewById(R.id.new_store_sys_tv);
		addrView = (TextView) findViewById(R.id.new_store_addr_tv);
		telView = (TextView) findViewById(R.id.new_store_tel_tv);
		typeView.setOnClickListener(this);
		sysView.setOnClickListener(this);
		addrView.setOnClickListener(this);
		telView.setOnClickListener(this);
		findViewById(R.id.layout_newstore_order).setOnClickListener(this);
		findViewById(R.id.image_newstore_order).setOnClickListener(this);
		findViewById(R.id.layout_newstore_carorder).setOnClickListener(this);
		findViewById(R.id.image_newstore_carorder).setOnClickListener(this);

		// The map opens on the user's position; it is sent unchanged if the map is not moved.
		BDLocation here = app.getLocation();
		// Without a fix, location stays null until an address is marked on the map, and
		// handleRight refuses the form until then.
		if (here != null) {
			location = new double[] { here.getLatitude(), here.getLongitude() };
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
			case R.id.new_store_type_tv:
				intent = new Intent(this, SelectStoreTypeActivity.class);
				intent.putExtra("SELECT_STORETYPE", 1);
				startActivityForResult(intent, STORE_TYPE_REQ_CODE);
				break;
			case R.id.new_store_sys_tv:
				intent = new Intent(this, StoreSysInputActivity.class);
				intent.putExtra("sys", sys);
				startActivityForResult(intent, STORE_SYS_REQ_CODE);
				break;
			case R.id.new_store_addr_tv:
				intent = new Intent(this, NewStoreAddressActivity.class);
				intent.putExtra("title", "门店地址");
				intent.putExtra("name", addr);
				// The map screen gets the current position, which may be null, and returns the
				// chosen one under the same key.
				intent.putExtra("LOCATION_ADDRESS", location);
				startActivityForResult(intent, STORE_ADDR_REQ_CODE);
				break;
			case R.id.new_store_tel_tv:
				intent = new Intent(this, StoreTelephoneInputActivity.class);
				intent.putExtra("tel", tel);
				startActivityForResult(intent, STORE_TEL_REQ_CODE);
				break;
			// The success layout holding these entries is made visible only in the save callback,
			// once store has been built.
			case R.id.layout_newstore_order:
			case R.id.image_newstore_order:
				intent = new Intent(this, StoreOrderActivity.class);
				intent.putExtra("store", store);
				intent.putExtra("mode", StoreOrderActivity.ORDER_MODE_NEWSTORE);
				startActivity(intent);
				break;
			case R.id.layout_newstore_carorder:
			case R.id.image_newstore_carorder:
				intent = new Intent(this, StoreCarOrderActivity.class);
				intent.putExtra("store", store);
				intent.putExtra(StoreCarOrderActivity.IS_NEWSTORE, true);
				startActivity(intent);
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled sub-screen leaves the earlier value and its label unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case STORE_TYPE_REQ_CODE:
					type = data.getStringExtra("type");
					typeView.setText("门店类型：" + type);
					break;
				case STORE_SYS_REQ_CODE:
					sys = data.getStringExtra("sys");
					sysView.setText("门店系统：" + sys);
					break;
				case STORE_ADDR_REQ_CODE:
					addr = data.getStringExtra("name");
					addrView.setText("门店地址：" + addr);
					// Replaces the starting position with the one marked on the map.
					location = data.getDoubleArrayExtra("LOCATION_ADDRESS");
					province = data.getStringExtra("LOCATION_PROVIENCE");
					city = data.getStringExtra("LOCATION_CITY");
					district = data.getStringExtra("LOCATION_DISTRACT");
					break;
				case STORE_TEL_REQ_CODE:
					tel = data.getStringExtra("tel");
					telView.setText("联系电话：" + tel);
					break;
			}
		}
	}

	/**
	 * Name, type and a marked address are required, checked in that order; the telephone is
	 * optional. Absent values are left out of the request (RequestParams drops nulls).
	 */
	@Override
	protected void handleRight() {
		// Trimmed, so a name made only of spaces counts as empty; the trimmed value is also the
		// one sent and put on the Store.
		final String name = nameText.getText().toString().trim();
		if (StringUtil.isEmptyString(name)) {
			MTToast.toast(this, "请输入门店名称");
			return;
		}
		if (StringUtil.isEmptyString(type)) {
			MTToast.toast(this, "请输入门店类型");
			return;
		}
		// A position alone is not enough: the address text returned by the map screen must be
		// present too.
		if (location == null || StringUtil.isEmptyString(addr)) {
			MTToast.toast(this, "请标记门店位置");
			return;
		}

		RequestParams p = new RequestParams();
		p.put(FieldNames.NAME, name);
		p.put(FieldNames.STORE_TYPE, type);
		p.put(FieldNames.SYS_NAME, sys);
		p.put(FieldNames.ADDRESS, addr);
		p.put(FieldNames.TELEPHONE, tel);
		p.put(FieldNames.PROVINCE, province);
		p.put(FieldNames.CITY, city);
		p.put(NewStore.FieldNames.COUNTY, district);
		// The server takes longitude first, as for /corrstore/save.
		p.put(FieldNames.LOCATION, Util.toJson(new double[] { location[1], location[0] }));
		p.put("user_id", app.getCurrentUserId());
		p.put("troop_id", TroopHelper.getInstance(app).getTroopId());

		RestClient.getInstance(app).post(app.getApplicationContext(), "/newstore/save", p,
				new MTAsyncHttpResponseHandler(this) {

					@Override
					public void onData(String content) {
						MTToast.toast(NewStoreActivity.this, "您提交的门店我们会尽快审核，审核通过后即可在门店页面找到");
						// the answer is the new store's id
						store = new Store();
						// Removes the quotes of a JSON string answer, so "123" with its quotes
						// becomes the id 123.
						store.setId(content.replace("\"", ""));
						store.setName(name);
						store.setType(type);
						store.setAddress(addr);
						setRightInfo("");
						// Only id, name, type and address are filled; the rest of the Store stays
						// at its defaults for the order and car-sale screens.
						findViewById(R.id.layout_newstore_success).setVisibility(View.VISIBLE);
					}
				});
	}
}
