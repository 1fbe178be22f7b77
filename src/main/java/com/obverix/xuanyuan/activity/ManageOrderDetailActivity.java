/*
 * Shows an order's header (store, address, date, number, total) above two tabs, order items and
 * approval comments. The data comes either from an "order" extra, an order already on the server,
 * or from a "neworder" NewStoreOrderEntity, from which init builds an Order locally. For server
 * orders the items are fetched from "/order/id/find", and the right button sends them to Bluetooth
 * printing. For a new store order the right button posts it to "/order/create" and deletes the
 * local copy on success. onCreate reads the extras and isCheckable, then calls init to build the
 * fragments and find the views, then setValues to fill them.
 */
package com.obverix.xuanyuan.activity;

import com.obverix.xuanyuan.R;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.obverix.xuanyuan.activity.bluetooth.BlueToothPrintActivity;
import com.obverix.xuanyuan.activity.fragment.GetOrderCheckFragment;
import com.obverix.xuanyuan.activity.fragment.GetOrderDetailFragment;
import com.obverix.xuanyuan.base.CommonFragmentActivity;
import com.obverix.xuanyuan.dao.NewStoreOrderDao;
import com.obverix.xuanyuan.helper.TroopHelper;
import com.obverix.xuanyuan.rest.MTAsyncHttpResponseHandler;
import com.obverix.xuanyuan.rest.RestClient;
import com.obverix.xuanyuan.rest.Util;
import com.obverix.xuanyuan.rest.entity.NewStoreOrderEntity;
import com.obverix.xuanyuan.rest.entity.Order;
import com.obverix.xuanyuan.rest.entity.OrderHistoryEntity;
import com.obverix.xuanyuan.rest.entity.OrderItem;
import com.obverix.xuanyuan.rest.entity.OrderItemWithGoodsInfo;
import com.obverix.xuanyuan.rest.entity.Store;
import com.obverix.xuanyuan.rest.entity.User;
import com.obverix.xuanyuan.util.DateUtil;
import com.obverix.xuanyuan.util.LogUtil;
import com.obverix.xuanyuan.util.PrintUtil;
import com.obverix.xuanyuan.view.CustomOrderDetailTabPageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ManageOrderDetailActivity extends CommonFragmentActivity {

	private Order order;
	private TextView storeNameView;
	private TextView storeAddrView;
	private TextView orderDateView;
	private TextView ordeTootalPriceView;
	/**
	 * Order items shared with the detail fragment. They are taken from the local entity, or filled
	 * by queryItems for server orders.
	 */
	List<OrderItem> items = new ArrayList<OrderItem>();
	/**
	 * Read from the "isCheck" extra in onCreate before init, which passes it to the check
	 * fragment.
	 */
	private boolean isCheckable;

	private void init() {
		// A local order replaces any "order" extra: the Order built here from the entity carries
		// only date, store name, address, remarks and total.
		entity = (NewStoreOrderEntity) getIntent().getSerializableExtra("neworder");
		if (entity != null) {
			isNewStore = getIntent().getBooleanExtra("newOrderFlag", false);

			// Only entities flagged by "newOrderFlag" get the publish button; handleRight then
			// takes the create-order branch.
			if (isNewStore)
				this.setRightInfo(R.drawable.publish);

			items = entity.getItems();
			order = new Order();
			order.setCreated_date(entity.getCreatedTime());
			Store store = new Store();
			store.setStoreName(entity.getStoreName());
			store.setAddress(entity.getAddress());
			order.setStore(store);
			order.setRemarks(entity.getRemarks());
			order.setTotalPrice(entity.getTotalPrice());
		}

		fragmentList = new ArrayList();
		// After recreation the pager reuses the fragments restored by the fragment manager, so
		// those are set up instead of new ones.
		Fragment restoredDetail = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0");
		orderDetailFragment = restoredDetail instanceof GetOrderDetailFragment ? (GetOrderDetailFragment) restoredDetail : new GetOrderDetailFragment();
		orderDetailFragment.setApp(app);
		fragmentList.add(orderDetailFragment);
		if (entity != null)
			orderDetailFragment.setDataItems(items);

		Fragment restoredCheck = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":1");
		orderCheckFragment = restoredCheck instanceof GetOrderCheckFragment ? (GetOrderCheckFragment) restoredCheck : new GetOrderCheckFragment();

		// isCheckable has already been set, because onCreate reads it before calling init.
		orderCheckFragment.setCheckable(isCheckable);

		fragmentList.add(orderCheckFragment);
		orderCheckFragment.setApp(app);
		orderCheckFragment.setOrder(order);

		OrderDetailFragmentPageAdapter adapter = new OrderDetailFragmentPageAdapter(this.getSupportFragmentManager());

		mViewPager = (ViewPager) findViewById(R.id.pager);
		mViewPager.setAdapter(adapter);

		CustomOrderDetailTabPageIndicator indicator = (CustomOrderDetailTabPageIndicator) findViewById(R.id.indicator);
		indicator.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
				String className = "page change";
				LogUtil.d(className, "onPageScrollStateChanged--->" + state);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				String className = "page change";
				LogUtil.d(className, "onPageScrolled--->" + position + "," + positionOffsetPixels);
			}

			@Override
			public void onPageSelected(int position) {
				String className = "page change";
				LogUtil.d(className, "onPageSelected--->" + position);

				// The items tab fetches only while the list is empty, so moving back and forth
				// between tabs does not request again once items arrived.
				if (position == 0) {
					if (items.size() <= 0)
						queryItems();
				} else if (1 == position) {
					// Approval comments are refreshed only for server orders; a local order has
					// nothing on the server to show.
					if (entity == null) {
						orderCheckFragment.refresh();
					}

				}
			}
		});
		indicator.setViewPager(mViewPager);

		storeNameView = (TextView) findViewById(R.id.store_name);
		storeAddrView = (TextView) findViewById(R.id.store_addr);
		orderDateView = (TextView) findViewById(R.id.order_date);
		ordeTootalPriceView = (TextView) this.findViewById(R.id.order_totalprice);

	}

	/**
	 * Order status from the "status" extra, -2 if absent; setValues sets it before its queryItems
	 * call sends it.
	 */
	private int status;

	/**
	 * Guards queryItems and the create-order post against a second request while one is in flight.
	 */
	boolean isLoading = false;

	final void queryItems() {
		// Local orders already carry their items from the entity, so nothing is fetched.
		if (entity != null)
			return;

		if (isLoading == false) {
			isLoading = true;
			RequestParams params = new RequestParams();
			params.put("orderId", order.getId());

			params.put("status", String.valueOf(status));

			final TroopHelper helper = TroopHelper.getInstance(app);
			if (helper.isTroopAvailable()) {
				// troopId is sent only when TroopHelper reports a troop.
				params.put("troopId", helper.getTroopId());
			}

			RestClient.getInstance(app).get(app.getApplicationContext(), "/order/id/find", params, new MTAsyncHttpResponseHandler(this) {
				@Override
				public void onData(String response) {
					OrderHistoryEntity orderEntity = Util.genEntity(response, OrderHistoryEntity.class);
					if (orderEntity != null) {
						OrderItem[] _items = orderEntity.getItems();
						if (_items != null) {
							// Fetched items are appended to the shared list; a response without
							// items empties it, and either way the detail fragment gets the list
							// again.
							for (OrderItem it : _items) {
								items.add(it);
							}
						} else {
							items.clear();
						}
						orderDetailFragment.setDataItems(items);
					}
				}

				public void onFinish() {
					super.onFinish();
					// Cleared in onFinish, so a later call can fetch again after success or
					// failure.
					isLoading = false;
				}

			});
		}
	}

	private void setValues() {
		storeNameView.setText(order.getStoreName());
		storeAddrView.setText(order.getStore().getAddress());

		orderDateView.setText(DateUtil.timestampToDate(order.getCreatedDate()));

		status = this.getIntent().getIntExtra("status", -2);
		// The total is shown with four decimals, so 12.5 appears as "12.5000".
		ordeTootalPriceView.setText(String.format("%.4f", order.getTotalPrice()));

		TextView tv = (TextView) this.findViewById(R.id.orderid);
		String sn = order.getSn();
		// With no server serial number, a local order shows "尚未生成" and a server order shows a
		// number derived by DateUtil from its creation time and id.
		if (sn == null || "".equals(sn)) {
			if (entity != null)
				sn = "尚未生成";
			else
				sn = DateUtil.timestampToOrderId(order.getCreatedDate(), order.getId());
		}
		tv.setText(sn);
		queryItems();
	}

	@Override
	protected void handleRight() {
		if (isNewStore) {
			if (isLoading)
				return;
			isLoading = true;
			RequestParams params = new RequestParams();
			Map<String, Object> entityKv = new HashMap<String, Object>();

			entityKv.put(Order.FieldNames.SALESMAN_ID, app.getCurrentUserId());
			entityKv.put(Order.FieldNames.TROOP_ID, TroopHelper.getInstance(app).getTroop().getId());
			// 门店id
			String storeId = entity.getStoreId().replace("\"", "");
			entityKv.put(Order.FieldNames.STORE_ID, storeId);
			entityKv.put(Order.FieldNames.TOTAL_PRICE, order.getTotalPrice());
			entityKv.put(Order.FieldNames.REMARKS, order.getRemarks());

			entityKv.put("type", String.valueOf(entity.getType()));

			params.put("order", Util.toJson(entityKv));
			// Approvers are added only when the entity has them; the order map and the items are
			// sent as JSON strings.
			if (entity.getApproversIds() != null)
				params.put(Order.FieldNames.APPROVERS, Util.toJson(entity.getApproversIds()));
			params.put("items", Util.toJson(entity.getItems()));

			RestClient.getInstance(app).post(app.getApplicationContext(), "/order/create", params, new MTAsyncHttpResponseHandler(this) {
				@Override
				public void onData(String response) {
					MTToast.toast(ManageOrderDetailActivity.this, "下订单成功");
					(new NewStoreOrderDao(ManageOrderDetailActivity.this, app)).deleteNewStoreOrderHistory(entity);
					ManageOrderDetailActivity.this.setResult(RESULT_OK);
					ManageOrderDetailActivity.this.finish();
				}

				@Override
				public void onFailure(Throwable error, String content) {
					// isLoading is reset on failure and again in onFinish, so the button works
					// again after any outcome.
					isLoading = false;
					super.onFailure(error, content);
				};

				public void onFinish() {
					isLoading = false;
					super.onFinish();
				}
			});

		} else {
			// Printing needs at least one item; with none, a toast is shown and no print screen
			// opens.
			if (items == null || items.size() == 0) {
				MTToast.toast(ManageOrderDetailActivity.this, "您当前没有可以打印的订单细目");
				return;
			}
			Intent intent = new Intent(this, BlueToothPrintActivity.class);
			ArrayList<OrderItemWithGoodsInfo> infos = new ArrayList<OrderItemWithGoodsInfo>();
			for (OrderItem item : items) {
				infos.add(new OrderItemWithGoodsInfo(item));
			}
			User user = app.getCurrentUser();
			// The print text is built from the items wrapped with goods info, the store and the
			// order, and ends with a signing line for the store and the current salesman.
			String printMessage = StoreCarOrderActivity.getCarOrderPrintStr(infos, order.getStore(), order,
					StoreCarOrderActivity.getFillLineText("门店签收：", "业务员：" + user.getUsername(), this), this, app.isShouldShowBarcode());
			intent.putExtra("print_message", printMessage);
			intent.putExtra("print_type", PrintUtil.getOrderNameByOrderType(order.getType()));
			startActivity(intent);
		}
	}

	private ViewPager mViewPager = null;

	class OrderDetailFragmentPageAdapter extends FragmentPagerAdapter {
		public OrderDetailFragmentPageAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return CONTENT[position % CONTENT.length];
		}

		@Override
		public int getCount() {
			return CONTENT.length;
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the fragments prepared in init, in the order of CONTENT: details first, then
			// approval comments.
			return (Fragment) fragmentList.get(position);
		}
	}

	final static String[] CONTENT = new String[] { "订单详情", "审批意见" };

	ArrayList fragmentList = null;
	GetOrderDetailFragment orderDetailFragment = null;
	GetOrderCheckFragment orderCheckFragment = null;

	private static final int DOCHECKORDR_TAG = 1111;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case RESULT_OK:
			switch (requestCode) {
			case DOCHECKORDR_TAG:
				// A successful result under DOCHECKORDR_TAG is passed on as this activity's own
				// RESULT_OK.
				setResult(RESULT_OK);
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	NewStoreOrderEntity entity = null;

	private boolean isNewStore = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_order_detail);
		this.setTitle("订单详情");
		order = (Order) this.getIntent().getSerializableExtra("order");
		if (order != null) {
			// The print button appears only for an order passed in as the "order" extra.
			this.setRightInfo(R.drawable.print_48);
		}
		this.isCheckable = this.getIntent().getBooleanExtra("isCheck", false);
		// init must run before setValues, because setValues writes to the views that init looks up
		// and needs the Order that init builds for local orders.
		init();
		setValues();
	}

}
