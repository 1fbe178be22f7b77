/*
 * Lets a salesman build, edit and submit an order of goods for the one store passed in the
 * intent's "store" extra. onCreate wires the views and restores the last pay type and depot saved
 * for that store and user. It then fills orderItemList from a new-store draft, from the store's
 * order history or, for try users, from fixed sample lines, and binds that list to a swipe list
 * adapter. Child screens started with startActivityForResult return goods, order type, pay type,
 * depot, remarks and approvers; onActivityResult applies each result to the shared list and fields
 * and recomputes the total. The commit button runs check() and, only when it passes,
 * createOrder(), which either posts to /order/create or, in new-store mode, saves the order
 * locally.
 */
package com.obverix.xuanyuan.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;
import com.fortysevendeg.swipelistview.SwipeListView;
import com.fortysevendeg.swipelistview.SwipeListViewListener;
import com.loopj.android.http.RequestParams;
import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.activity.bluetooth.BlueToothPrintActivity;
import com.obverix.xuanyuan.adapter.StoreOrderGoodsAdapterEx;
import com.obverix.xuanyuan.barcode.ZBarScannerActivity;
import com.obverix.xuanyuan.base.CommonBaseActivity;
import com.obverix.xuanyuan.dao.NewStoreOrderDao;
import com.obverix.xuanyuan.dao.OrderHistoryDao;
import com.obverix.xuanyuan.dao.StoreOrderConfigDao;
import com.obverix.xuanyuan.helper.TroopHelper;
import com.obverix.xuanyuan.rest.MTAsyncHttpResponseHandler;
import com.obverix.xuanyuan.rest.RestClient;
import com.obverix.xuanyuan.rest.Util;
import com.obverix.xuanyuan.rest.entity.ContactInfo;
import com.obverix.xuanyuan.rest.entity.DepotEntity;
import com.obverix.xuanyuan.rest.entity.GoodsEx;
import com.obverix.xuanyuan.rest.entity.GoodsInfo;
import com.obverix.xuanyuan.rest.entity.Member;
import com.obverix.xuanyuan.rest.entity.NewStoreOrderEntity;
import com.obverix.xuanyuan.rest.entity.Order;
import com.obverix.xuanyuan.rest.entity.Order.FieldNames;
import com.obverix.xuanyuan.rest.entity.OrderItem;
import com.obverix.xuanyuan.rest.entity.OrderItemWithGoodsInfo;
import com.obverix.xuanyuan.rest.entity.Orders;
import com.obverix.xuanyuan.rest.entity.Store;
import com.obverix.xuanyuan.rest.entity.StoreOrderConfigEntity;
import com.obverix.xuanyuan.rest.entity.Troop;
import com.obverix.xuanyuan.rest.entity.User;
import com.obverix.xuanyuan.userguide.OrderDefaultEntity;
import com.obverix.xuanyuan.userguide.UserGuideListener;
import com.obverix.xuanyuan.util.DateUtil;
import com.obverix.xuanyuan.util.DecimalUtil;
import com.obverix.xuanyuan.util.OrderUtil;
import com.obverix.xuanyuan.util.PrintUtil;
import com.obverix.xuanyuan.util.StringUtil;
import com.obverix.xuanyuan.util.TroopUtils;
import com.obverix.xuanyuan.util.WidgetUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class StoreOrderActivity extends CommonBaseActivity implements OnClickListener {
	/**
	 * Line last touched by a swipe action. The EDITORDERITEM_REQ_CODE result writes the edited
	 * unit, count and price back into this same object, so it must still be an element of
	 * orderItemList when that result arrives.
	 */
	OrderItemWithGoodsInfo selectItem;
	/**
	 * Server ids of removed lines that already had an id; createOrder sends them as del_ids only
	 * when the list is non-empty.
	 */
	ArrayList deleIds = new ArrayList();
	private static final int EDITORDERITEM_REQ_CODE = 107;
	private View orderTypeBtn;
	private View orderCheckoutBtn;
	private View orderDepotBtn;
	private TextView orderTypeTxt;
	private TextView checkUserTxt;
	private TextView checkOutTxt;
	private TextView depotTxt;
	private TextView orderRemarksTxt;
	private View approvalBtn;
	private View salePolicyBtn;
	/**
	 * Approvers chosen for the order; null means none. Filled from the approver picker's JSON or
	 * from a new-store draft's ids, and turned into an id list for createOrder.
	 */
	ContactInfo[] selectMembers = null;
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult; every code,
	 * including MNG_TASK_SELECTUSER and EDITORDERITEM_REQ_CODE, must stay distinct.
	 */
	private static final int SCANNER_REQ_CODE = 100;
	private static final int REMARKS_REQ_CODE = 101;
	private static final int PURCHASE_REQ_CODE = 102;
	private static final int CHECKOUT_REQ_CODE = 103;
	private static final int DEPOT_REQ_CODE = 104;
	private static final int ORDERTYPE_REQ_CODE = 105;
	private static final int ORDERREMARKS_REQ_CODE = 106;
	private static final int SELECTGOODS_REQ_CODE = 108;
	private String orderId;
	/**
	 * Values of the intent's "mode" extra; in ORDER_MODE_NEWSTORE createOrder saves locally
	 * instead of posting.
	 */
	public static final int ORDER_MODE_NORMAL = 100;
	public static final int ORDER_MODE_NEWSTORE = 101;
	public static final String CLERK_ID = "CLERK_ID";

	/**
	 * -1 means not chosen and is rejected by check(); onCreate and init replace it with 2 when
	 * nothing usable is stored.
	 */
	int checkOutType = -1;// 结算方式
	
	/**
	 * Selected warehouse id; null or empty means none, which check() rejects. updateDepotTxt
	 * resets it to null when it is not among the locally cached depots.
	 */
	String depotId = null;
	/**
	 * Guards createOrder against a second submit while a request is in flight; onFailure and
	 * onFinish clear it.
	 */
	boolean isLoading = false;// 是否正在进行http请求（比如：提交订单）

	private View mainView;
	private View openView;
	private View pandelHandler;
	private ImageView pandleStatus;
	private Button orderCommit;
	private TextView orderTotalPriceView;
	private static final int MNG_TASK_SELECTUSER = 2;

	public static final String ORDER_ID = "ORDER_ID";
	public static final String ORDER_SN = "ORDER_SN";

	private ImageView barcodeScanBtn;

	OrderHistoryDao mOrderDao = null;

	private SwipeListView goodsItemListView = null;
	/**
	 * Backing list of goodsAdapter. initWithOrderHistory and onRestoreInstanceState replace the
	 * list object rather than edit it, so the adapter has to be built after or rebuilt with it.
	 * The swipe handlers and updateGoodsInfo cast each element to OrderItemWithGoodsInfo.
	 */
	List<OrderItem> orderItemList = new ArrayList<OrderItem>();
	StoreOrderGoodsAdapterEx goodsAdapter = null;
	/**
	 * Holds the total price, the approval remarks, sn and type used for submission and printing;
	 * the local named order in init() is a different object.
	 */
	private Order order = new Order();
	/**
	 * Index 0 to 4 selecting the item check in checkByOrderType; types 1 and 3 force unit prices
	 * to zero.
	 */
	int orderType = 0;

	Store store = null;

	private int mode = ORDER_MODE_NORMAL;

	/**
	 * Starts false and onCreate calls togglePanel once, so the panel begins expanded.
	 */
	private boolean isExpanded = false;

	/**
	 * Free-text order description sent as descr, kept apart from order.getRemarks(), which comes
	 * from the approver screen.
	 */
	private String orderReamrks;

	private Handler delayHandler = null;

	private StoreOrderConfigDao orderConfigDao;

	private boolean isNewStore = false;

	private boolean isFirst = true;

	/**
	 * Order serial number from the ORDER_SN extra, or a new one from OrderUtil.genOrderSn() when
	 * that is empty; sent on create and set on the printed order.
	 */
	private String sn = null;

	/**
	 * Optional CLERK_ID extra, sent as clerk_id only when non-empty.
	 */
	private String clerkId;

	/**
	 * 订单未提交时询问是否确定返回
	 */
	private void ShowBackDialog() {
		// The confirm label sits on the negative button and the cancel label on the positive one;
		// the negative listener finishes the activity, the positive one only closes the dialog.
		new AlertDialog.Builder(this)
				.setTitle("你的订单还未提交，确定返回吗？")
				.setNegativeButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								StoreOrderActivity.this.finish();
								dialog.cancel();
							}
						})
				.setPositiveButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						}).show();
	}

	/**
	 * Asks for confirmation only when lines exist, and an empty list finishes at once. Both the
	 * title back button and the hardware back key come here.
	 */
	private void back() {
		if (orderItemList.size() > 0) {
			ShowBackDialog();
		} else {
			finish();
		}
	}

	final void cacTotalPrice() {
		double price = 0;
		for (OrderItem orderItem : orderItemList) {
			price += orderItem.getCount() * orderItem.getPrice();
		}
		price = DecimalUtil.reservedFour(price);
		order.setTotalPrice(price);
		orderTotalPriceView.setText(String.format("%.4f", price));
	}

	/**
	 * Sums absolute counts, so only a list of all-zero lines fails the quantity test; counts 2 and
	 * -3 give 5 and pass. The per-type item check runs next, and a depot and pay type are required
	 * only after it passes. Each failure here shows a toast; the result is true only when every
	 * test passes.
	 */
	final boolean check() {
		boolean result = false;
		int count = 0;
		for (OrderItem orderItem : orderItemList) {
			count += (orderItem.getCount() > 0) ? orderItem.getCount()
					: (0 - orderItem.getCount());
		}
		if (orderItemList.size() < 1) {
			MTToast.toast(this, "请添选商品再下单！");
		} else if (count <= 0) {
			MTToast.toast(this, "请添加商品数量再上传！");
		} else if (checkByOrderType()) {
			if (StringUtil.isEmptyString(depotId)) {
				MTToast.toast(this, "请选择仓库！");
			} else if (-1 == checkOutType) {
				MTToast.toast(this, "请选择结算方式！");
			} else {
				result = true;
			}
		}
		return result;
	}

	/**
	 * Picks the OrderUtil item check for the order type; a type outside 0 to 4 returns false
	 * without a toast from this method, so check() fails without a message.
	 */
	private boolean checkByOrderType() {
		boolean result = false;
		switch (orderType) {
		case 0:
			result = OrderUtil.checkNormalOrderItems(orderItemList, this);
			break;
		case 1:
			result = OrderUtil.checkPremiumsOrderItems(orderItemList, this);
			break;
		case 2:
			result = OrderUtil.checkReturnGoodsOrderItems(orderItemList, this);
			break;
		case 3:
			result = OrderUtil.checkExchangeOrderItems(orderItemList, this);
			break;
		case 4:
			result = OrderUtil.checkDistributionOrderItems(orderItemList, this);
			break;
		default:
			break;
		}
		return result;
	}

	private void checkUserGuide() {
	}

	/**
	 * Builds the order map and item JSON, stores the current depot and pay type for this store,
	 * then either saves a new-store draft or posts. Returns without a request when the troop check
	 * fails or a request is already running.
	 */
	final void createOrder(ArrayList approvers) {
		if (!TroopUtils.checkTroopStatus(app, this)) {
			return;
		}
		// Stops double taps on commit until onFailure or onFinish clears the flag.
		if (isLoading) {
			return;
		}
		isLoading = true;
		RequestParams params = new RequestParams();
		Map m = new HashMap();
		m.put(FieldNames.SALESMAN_ID, app.getCurrentUserId());
		m.put(FieldNames.TROOP_ID, TroopHelper.getInstance(app).getTroop()
				.getId());
		m.put(FieldNames.STORE_ID, store.getId());
		m.put(FieldNames.TOTAL_PRICE, order.getTotalPrice());
		m.put(FieldNames.REMARKS, order.getRemarks());
		m.put("descr", orderReamrks);
		// payway_id and warehouse_id go out only when chosen; check() already requires both before
		// commit.
		if (-1 != checkOutType) {
			m.put("payway_id", String.valueOf(checkOutType));
		}
		m.put("sn", sn);
		if (!StringUtil.isEmptyString(depotId)) {// 如果选择了仓库
			m.put("warehouse_id", depotId);
		}
		// Saved before sending, so the choice is kept even if the post fails; onCreate reads it
		// back for the same store and user.
		saveOrderConfigToLocal();
		if (!StringUtil.isEmptyString(clerkId)) {
			m.put("clerk_id", clerkId);
		}
		// orderId comes from the ORDER_ID extra; without it no id is sent.
		if (!StringUtil.isEmptyString(orderId)) {
			//更新订单
			m.put("id", orderId);
		}
		m.put("type", String.valueOf(orderType));
		params.put("order", Util.toJson(m));
		if (approvers != null) {
			params.put(Order.FieldNames.APPROVERS, Util.toJson(approvers));
		}
		
		// Zero-count lines are dropped through filterOrderItems before being serialized.
		params.put("items", Util.toJson(filterOrderItems()));
		if (deleIds != null && deleIds.size() > 0) {
			params.put("del_ids", Util.toJson(deleIds));
		}
		// New-store mode stops here: the params built above are not sent, and the same data is
		// stored locally instead.
		if (ORDER_MODE_NEWSTORE == mode) {
			saveNewStoreOrder(approvers);
			return;
		}
		RestClient.getInstance(app).post(app.getApplicationContext(),
				"/order/create", params,
				new MTAsyncHttpResponseHandler(StoreOrderActivity.this) {

					// History is saved before the list is cleared because saveOrderHistory reads
					// orderItemList; the caller then receives RESULT_OK.
					@Override
					public void onData(String arg0) {
						if (!app.isTryUser()) {
							saveOrderHistory();
						}
						StoreOrderActivity.this.orderItemList.clear();
						MTToast.toast(StoreOrderActivity.this, "下订单成功");
						setResult(RESULT_OK);
						finish();

					}

					@Override
					public void onFailure(Throwable arg0, String arg1) {
						isLoading = false;
						super.onFailure(arg0, arg1);
					}

					@Override
					public void onFinish() {
						isLoading = false;
						super.onFinish();
					}
				});
	}

	/**
	 * Returns copies, made with the OrderItem copy constructor, of every line whose count is
	 * nonzero; negative counts are kept. Example: counts 2, 0 and -1 yield two items.
	 */
	private ArrayList filterOrderItems() {
		ArrayList models = new ArrayList();
		for (OrderItem item : orderItemList) {
			if (item.getCount() == 0) {
				continue;
			}
			OrderItem item2 = new OrderItem(item);
			models.add(item2);
		}
		return models;
	}

	/**
	 * Maps approvers to their item ids. Null input gives null, which createOrder treats as no
	 * approvers, while an empty array gives an empty list that is still sent.
	 */
	final ArrayList getCheckedUserIds(ContactInfo[] selectMembers) {
		ArrayList result = null;
		if (selectMembers == null) {
			return result;
		}
		result = new ArrayList();
		for (ContactInfo info : selectMembers) {
			result.add(info.getItemId());
		}
		return result;
	}

	/**
	 * Parses the picker's contacts JSON; null or empty input gives null, so setCheckTxt shows the
	 * placeholder.
	 */
	private ContactInfo[] getCheckedUsers(String json) {
		ContactInfo[] contacts = null;
		if (json != null && !"".equals(json)) {
			contacts = Util.genEntity(json,
					ContactInfo[].class);
		}
		return contacts;
	}

	/**
	 * Queries /goods/usability/find for the selected line's goods, scoped to the troop and, when
	 * set, the depot, then opens EditOrderItemActivity with the line and order type. On success
	 * the first returned GoodsInfo is attached to every line with that goods id; an empty result
	 * opens nothing. On failure the line's goods info is cleared and the editor still opens.
	 * Without a troop it only shows a toast.
	 */
	private void getSelectOrderItemUsage() {
		ArrayList goodsIds = new ArrayList();
		goodsIds.add(selectItem.getGoodsId());
		RequestParams params = new RequestParams();
		Troop troop = TroopHelper.getInstance(app).getTroop();
		if (troop == null) {
			MTToast.toast(this, "您当前未加入任何战队，请加入战队后体验订单功能。");
			return;
		}
		params.put("troopId", troop.getId());
		params.put("goodsIds", Util.toJson(goodsIds));
		if (!StringUtil.isEmptyString(depotId)) {
			params.put("warehouseId", depotId);
		}
		RestClient.getInstance(app).get(app.getApplicationContext(),
				"/goods/usability/find", params,
				new MTAsyncHttpResponseHandler(StoreOrderActivity.this) {

					@Override
					public void onData(String arg0) {
						GoodsInfo[] goodsInfo = Util.genEntity(
								arg0, GoodsInfo[].class);
						if (goodsInfo != null && goodsInfo.length > 0) {
							updateGoodsInfo(goodsInfo[0]);
							selectItem.setGoodsInfo(goodsInfo[0]);
							Intent intent = new Intent(StoreOrderActivity.this,
									EditOrderItemActivity.class);
							intent.putExtra("ORDER_ITEM", selectItem);
							intent.putExtra("ORDER_TYPE", orderType);
							startActivityForResult(intent, EDITORDERITEM_REQ_CODE);
						}
					}

					@Override
					public void onFailure(Throwable arg0, String arg1) {
						super.onFailure(arg0, arg1);
						selectItem.setGoodsInfo(null);
						Intent intent = new Intent(StoreOrderActivity.this,
								EditOrderItemActivity.class);
						intent.putExtra("ORDER_ITEM", selectItem);
						intent.putExtra("ORDER_TYPE", orderType);
						startActivityForResult(intent, EDITORDERITEM_REQ_CODE);
					}
				});
	}

	/**
	 * Builds the JSON list of troop members handed to the approver picker. Members without a user
	 * or username are skipped, and a missing avatar falls back to the user id plus .jpg.
	 */
	private String getSelectedMembers() {
		ArrayList users = new ArrayList();
		for (Member m : TroopHelper.getInstance(app).getAllMembers()) {
			if (m.getUser() == null || m.getUser().getUsername() == null) {
				continue;
			}
			ContactInfo info = new ContactInfo();
			if (m.getUser().getAvatar() == null) {
				info.setIconUrl(m.getUser().getId() + ".jpg");
			} else {
				info.setIconUrl(m.getUser().getAvatar());
			}
			info.setType(0);
			info.setPhoneNum(m.getUser().getMobile());
			info.setNickName(m.getUser().getUsername());
			info.setClientId(m.getUser().getClientid());
			info.setStatus(m.getUser().isActivated());
			info.setItemId(m.getUser().getId());
			info.setRole(m.getRole());
			users.add(info);
		}
		return Util.toJson(users);
	}

	final void getStockStatus(OrderItem item) {
		getSelectOrderItemUsage();
	}

	/**
	 * Reads mode and, when a neworder draft is present, rebuilds store, approvers, lines, remarks,
	 * pay type and order type from it, overriding what onCreate loaded; then wires the click
	 * listeners. It writes to text views, so it must run after onCreate has found them.
	 */
	private void init() {
		mode = getIntent().getIntExtra("mode", 100);
		NewStoreOrderEntity order = (NewStoreOrderEntity) getIntent()
				.getSerializableExtra("neworder");
		if (order != null) {
			isNewStore = true;
			store = new Store();
			store.setId(order.getStoreId());
			store.setName(order.getStoreName());
			store.setAddress(order.getAddress());
			ArrayList<String> uids = order.getApproversIds();
			if (uids != null) {
				// Each ContactInfo gets only the id, which is all getCheckedUserIds reads.
				selectMembers = new ContactInfo[uids.size()];
				int i = 0;
				for (String uid : uids) {
					ContactInfo item = new ContactInfo();
					item.setItemId(uid);
					selectMembers[i] = item;
					i++;
				}
			}

			ArrayList<OrderItem> items = order.getItems();
			if (items != null) {
				orderItemList.clear();
				for (OrderItem item : items) {
					// Lines are wrapped in OrderItemWithGoodsInfo because the swipe handlers cast
					// to that type.
					OrderItemWithGoodsInfo goodsItem = new OrderItemWithGoodsInfo(
							item);
					orderItemList.add(goodsItem);
				}
			}

			orderReamrks = order.getOrderRemarks();
			if (orderReamrks != null) {
				orderRemarksTxt.setText(orderReamrks);
			}
			this.order.setSn(order.getOrderId());
			this.order.setRemarks(order.getRemarks());
			this.checkOutType = order.getPayType();
			// A stored pay type of 0 or below becomes -1, and -1 then becomes 2, so a draft always
			// ends with a pay type of at least 1.
			if (this.checkOutType <= 0) {
				this.checkOutType = -1;
			}
			if (-1 == this.checkOutType) {
				this.checkOutType = 2;
			}
			checkOutTxt.setText(OrderUtil.getCheckOutTipsByIndex(this.checkOutType));
			this.orderType = order.getType();
			orderTypeTxt.setText(OrderUtil.getOrderTypeByIndex(this.orderType));
		}
		setRightInfo(R.drawable.radio_cab);
		barcodeScanBtn = (ImageView) findViewById(R.id.header_right_button);
		barcodeScanBtn.setOnClickListener(this);

		approvalBtn = findViewById(R.id.add_approval);
		approvalBtn.setOnClickListener(this);

		salePolicyBtn = findViewById(R.id.show_sale_policy);
		salePolicyBtn.setOnClickListener(this);
		orderDepotBtn = findViewById(R.id.order_depot_view);
		orderDepotBtn.setOnClickListener(this);
		orderCheckoutBtn = findViewById(R.id.order_checkout_view);
		orderCheckoutBtn.setOnClickListener(this);
		orderTypeBtn = findViewById(R.id.order_status_view);
		orderTypeBtn.setOnClickListener(this);
		View orderRemarks = findViewById(R.id.order_commond_view);
		orderRemarks.setOnClickListener(this);
	}

	/**
	 * Loads the store's saved lines only when init left the list empty, so a new-store draft wins
	 * over history. It replaces the list object, so it must run before the adapter is created.
	 */
	private void initWithOrderHistory() {
		if (orderItemList.size() > 0) {
		} else {
			orderItemList = mOrderDao.getGoodsItemsByStore(store.getId(),
					store.getType());
		}
	}

	private boolean isCameraAvailable() {
		PackageManager pm = getPackageManager();
		return pm.hasSystemFeature(PackageManager.FEATURE_CAMERA);
	}

	/**
	 * Matches by goods id only; importing a purchase order uses it to skip goods already listed in
	 * any unit.
	 */
	private boolean isGoodInList(OrderItem orderItem) {
		int size = orderItemList.size();
		boolean isExist = false;
		for (int i = 0; i < size; i++) {
			OrderItem item = orderItemList.get(i);
			if (item.getGoodsId().equals(orderItem.getGoodsId())) {
				isExist = true;
				break;
			}
		}
		return isExist;
	}

	/**
	 * Matches on both unit and barcode, so the same barcode in another unit counts as new; used to
	 * avoid duplicating sample lines.
	 */
	private boolean isGoodsExists(OrderItem orderItem) {
		if (orderItemList == null) {
			return false;
		}
		Iterator iterator = orderItemList.iterator();
		OrderItem item = null;
		while (iterator.hasNext()) {
			item = (OrderItem) iterator.next();
			if ((orderItem.getUnit().equals(item.getUnit()))
					&& (orderItem.getBarcode().equals(item.getBarcode()))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Sale policy needs a troop; without one only a toast is shown.
	 */
	private void jumpToShowPolicy() {
		if (TroopHelper.getInstance(app).getTroop() != null) {
			Intent intent = new Intent(this, SalePolicyActivity.class);
			startActivity(intent);
		} else {
			MTToast.toast(this, "请加入战队后体验该功能");
		}
	}

	/**
	 * 试用用户缺省数据
	 */
	private void loadDefaultData() {
		// For try users the list is cleared and filled from a fixed JSON array of four sample
		// lines, each with count 5 and price 0, so any history loaded just before is discarded.
		if (app.isTryUser()) {
			if (orderItemList == null) {
				orderItemList = new ArrayList();
			} else {
				orderItemList.clear();
			}
			String json = "{\"array\":[{\"conversion\":\"1*4*6\",\"spec\":\"180ml\",\"name\":\"蒙牛妙妙乳酸饮品(原味）\",\"barcode\":\"6923644265922\",\"unit\":\"箱\",\"goods_id\":\"533a17b9e489769e481a322d\",\"count\":5,\"price\":0,\"unit_level\":2,\"largeUnit\":\"箱\",\"middleUnit\":\"排\",\"smallUnit\":\"盒\"},{\"conversion\":\"1*5*8\",\"spec\":\"100ml\",\"name\":\"蒙牛妙妙乳酸饮品(原味）\",\"barcode\":\"6923644271060\",\"unit\":\"箱\",\"goods_id\":\"533a3ab9e489769f481a3201\",\"count\":5,\"price\":0,\"unit_level\":2,\"largeUnit\":\"箱\",\"middleUnit\":\"排\",\"smallUnit\":\"盒\"},{\"conversion\":\"1*1*15\",\"spec\":\"190ml\",\"name\":\"蒙牛未来星成长奶佳智型\",\"barcode\":\"6923644265977\",\"unit\":\"箱\",\"goods_id\":\"513950462665e17a370e19e0\",\"count\":5,\"price\":0,\"unit_level\":2,\"largeUnit\":\"箱\",\"middleUnit\":\"盒\",\"smallUnit\":\"盒\"},{\"conversion\":\"1*1*10\",\"spec\":\"190ml\",\"name\":\"蒙牛未来星成长有机奶\",\"barcode\":\"6923644278960\",\"unit\":\"箱\",\"goods_id\":\"533a3a76e48976b44b1a31d7\",\"count\":5,\"price\":0,\"unit_level\":2,\"largeUnit\":\"箱\",\"middleUnit\":\"盒\",\"smallUnit\":\"盒\"}]}";
			OrderDefaultEntity entity = Util.genEntity(
					json, OrderDefaultEntity.class);
			for (OrderItemWithGoodsInfo item : entity.getArray()) {
				if (isGoodsExists(item)) {
					continue;
				}
				orderItemList.add(item);
			}
		}
	}

	/**
	 * Stores depot and pay type under the store id and current user, stamped with the current
	 * time; onCreate looks up the same pair.
	 */
	private void saveOrderConfigToLocal() {
		StoreOrderConfigEntity entity = new StoreOrderConfigEntity();
		entity.setDepotId(depotId);
		entity.setPayType(checkOutType);
		entity.setStoreId(store.getId());
		entity.setUpdateTime(System.currentTimeMillis());
		entity.setUserId(app.getCurrentUserId());
		orderConfigDao.saveOrderConfig(entity, app.getCurrentUserId());
	}

	/**
	 * 新店审核通过前，订单保存在本地，审核通过后在新店订单中提交
	 */
	private void saveNewStoreOrder(ArrayList approvers) {
		// Copies what createOrder would post into a NewStoreOrderEntity with a UTC creation time,
		// with no network call, then finishes. init() rebuilds the screen from such an entity when
		// it arrives in the neworder extra.
		NewStoreOrderEntity entity = new NewStoreOrderEntity(null);
		entity.setStoreId(store.getId());
		entity.setStoreName(store.getName());
		entity.setAddress(store.getAddress());
		entity.setItems(filterOrderItems());
		entity.setRemarks(order.getRemarks());
		entity.setOrderRemarks(orderReamrks);
		entity.setType(orderType);
		entity.setPayType(checkOutType);
		entity.setDepotId(depotId);
		entity.setApproversIds(approvers);
		entity.setTotalPrice(order.getTotalPrice());
		entity.setCreatedTime(DateUtil.getUTCTimeString());
		new NewStoreOrderDao(this, app).saveNewStoreOrder(entity);
		MTToast.toast(this, "订单已保存，门店审核通过后请在新店订单中提交");
		finish();
	}

	/**
	 * Writes the current lines as this store's history, which initWithOrderHistory reloads on a
	 * later visit; try users are skipped.
	 */
	final void saveOrderHistory() {
		if (!app.isTryUser()) {
			mOrderDao.saveGoodsItemsByStore(orderItemList, store.getId(),
					store.getType());
		}
	}

	/**
	 * Joins approver nick names with commas, so two approvers A and B give A,B; no approvers or an
	 * empty joined string shows the placeholder.
	 */
	private void setCheckTxt() {
		if (selectMembers == null || selectMembers.length == 0) {
			checkUserTxt.setText("请选择");
			return;
		}
		StringBuffer str = new StringBuffer();
		int length = selectMembers.length;
		for (int i = 0; i < length; i++) {
			str.append(selectMembers[i].getNickName());
			if (i != length - 1) {
				str.append(",");
			}
		}
		if (!StringUtil.isEmptyString(str.toString())) {
			checkUserTxt.setText(str.toString());
		} else {
			checkUserTxt.setText("请选择");
		}
	}

	/**
	 * Shows a full-screen popup with an arrow image placed near the header_right_button view; any
	 * key or touch dismisses it and notifies the listener.
	 */
	private void showUserGuide(final UserGuideListener listener) {
		ViewGroup group = (ViewGroup) LayoutInflater.from(this).inflate(
				R.layout.user_guide_bg_vide, null);
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		int w = wm.getDefaultDisplay().getWidth();
		final PopupWindow window = new PopupWindow(group, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		window.setContentView(group);
		window.setBackgroundDrawable(new BitmapDrawable());
		window.setOutsideTouchable(true);
		window.setFocusable(true);
		group.requestFocus();
		group.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				
				window.dismiss();
				if (listener != null) {
					listener.onMissionComplete();
				}
				return false;
			}
		});
		group.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				window.dismiss();
				if (listener != null) {
					listener.onMissionComplete();
				}
				return false;
			}
		});
		View anchor = findViewById(R.id.header_right_button);
		ImageView image = new ImageView(this);

		int[] location = new int[2];
		anchor.getLocationInWindow(location);
		image.setImageResource(R.drawable.arrow_right);

		BitmapFactory.Options options = new BitmapFactory.Options();
		// Only the bounds are decoded, to read the arrow's width without loading its pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(getResources(), R.drawable.arrow_right, options);
		
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		// panel_width is outWidth times density divided by 1.5; with outWidth 90 and density 3 it
		// is 180, so xpos puts the arrow 180 px left of the button's right edge.
		int panel_width = (int)(options.outWidth*metric.density/1.5);
		RelativeLayout.LayoutParams layoutparams =  new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		int [] titileLocation = new int[2];
		findViewById(R.id.hearder_title).getLocationInWindow(titileLocation);

		int xpos = location[0]+ anchor.getMeasuredWidth() - panel_width;
		// The arrow sits 20 dp above the top of the button.
		int ypos = (int)(location[1] - 20*metric.density);
		layoutparams.setMargins(xpos, ypos, 0, 0);
		
		group.addView(image, layoutparams);
		
		window.showAtLocation((View) findViewById(R.id.layout), Gravity.TOP, 0, 0);
	}

	/**
	 * Flips isExpanded. Expanding hides the commit button, shows the open panel, dims the main
	 * view to half alpha, disables it and animates the drag view; collapsing reverses this.
	 */
	final void togglePanel() {
		isExpanded = !isExpanded;
		if (isExpanded) {
			pandleStatus.setImageResource(R.drawable.up_arrow);
			pandelHandler.setSelected(true);
			orderCommit.setVisibility(View.GONE);
			openView.setVisibility(View.VISIBLE);
			WidgetUtil.setAlphaForView(mainView, 0.5f);
			WidgetUtil.enableDisableView(mainView, false);
			findViewById(R.id.dragView).startAnimation(
					AnimationUtils.loadAnimation(this,
							R.anim.verticaltranslatebottom));

		} else {
			orderCommit.setVisibility(View.VISIBLE);
			pandleStatus.setSelected(false);
			openView.setVisibility(View.GONE);
			pandleStatus.setImageResource(R.drawable.down_arrow);
			pandelHandler.setSelected(false);
			WidgetUtil.setAlphaForView(mainView, 1.0f);
			WidgetUtil.enableDisableView(mainView, true);
			openView.startAnimation(AnimationUtils
					.loadAnimation(this, R.anim.verticaltranslate2bottom));
		}
	}

	/**
	 * Looks the depot id up in the locally cached depot list and shows its name. If no cached
	 * depot matches or the name is empty, the id is cleared so check() will ask for a depot.
	 */
	private void updateDepotTxt() {
		DepotEntity[] depots = SelectOrderDepotActivity
				.getDepotsFromLocal(app);
		String name = null;
		if (depots != null) {
			for (DepotEntity depot : depots) {
				if (depot.getId().equals(depotId)) {
					name = depot.getName();
					depotTxt.setText(depot.getName());
					break;
				}
			}
		}
		if (StringUtil.isEmptyString(name)) {
			depotId = null;
			depotTxt.setText("请选择");
		}
	}

	/**
	 * Refreshes the type label and title, the pay type label, the depot and the approvers after a
	 * picker returns.
	 */
	private void updateExpanedView() {
		String type = OrderUtil.getOrderTypeByIndex(orderType);
		orderTypeTxt.setText(type);
		setTitle(type);
		if (-1 != checkOutType) {
			checkOutTxt.setText(OrderUtil.getCheckOutTipsByIndex(checkOutType));
		} else {
			checkOutTxt.setText("请选择");
		}
		updateDepotTxt();
		setCheckTxt();
	}

	/**
	 * Attaches the info to every line with that goods id, so copied lines of the same goods share
	 * it; null info changes nothing. Each element must be an OrderItemWithGoodsInfo for the cast
	 * to hold.
	 */
	final void updateGoodsInfo(GoodsInfo goodsinfo) {
		if (goodsinfo != null) {
			for (OrderItem listItem : orderItemList) {
				OrderItemWithGoodsInfo orderitem = (OrderItemWithGoodsInfo) listItem;
				if (orderitem != null
						&& orderitem.getGoodsId().equals(
								goodsinfo.getGoods_id())) {
					orderitem.setGoodsInfo(goodsinfo);
				}
			}
		}
	}

	/**
	 * Handles the swipe list's copy, delete and tap actions by position in orderItemList.
	 */
	private SwipeListViewListener swipeListener = new BaseSwipeListViewListener() {

		@Override
		public void onClickCopy(int position) {
			super.onClickCopy(position);
			selectItem = (OrderItemWithGoodsInfo) orderItemList.get(position);
			// A JSON round trip gives an independent copy. Its id is cleared so it is sent as a
			// new line, and it is inserted at the same position, pushing the original down one.
			OrderItemWithGoodsInfo copyItem = Util.genEntity(Util.toJson(selectItem), OrderItemWithGoodsInfo.class);
			copyItem.setId(null);
			orderItemList.add(position, copyItem);
			goodsAdapter.notifyDataSetChanged();
			cacTotalPrice();
		}

		@Override
		public void onClickDelete(int position) {
			selectItem = (OrderItemWithGoodsInfo) orderItemList.get(position);
			// Only lines that already have an id are added to del_ids; the line is also removed
			// from this store's history.
			if(!StringUtil.isEmptyString(selectItem.getId()))
			{
				deleIds.add(selectItem.getId());
			}
			orderItemList.remove(position);
			mOrderDao.deleteOrderHistoryByStore(selectItem, store.getId());
			
			goodsAdapter.notifyDataSetChanged();
			cacTotalPrice();
		}

		@Override
		public void onClickFrontView(int position) {
			// A tap fetches the line's stock usability, which then opens the editor.
			selectItem = (OrderItemWithGoodsInfo) orderItemList.get(position);
			getStockStatus(selectItem);
		}
	};

	/**
	 * Left offset for the swipe list: screen width minus twice the xl dimension. Example: 1080 px
	 * wide with xl of 48 px gives 984.
	 */
	public float getDeletePixel() {
		float size = getResources().getDimensionPixelSize(R.dimen.xl);
		DisplayMetrics dm = getResources().getDisplayMetrics();

		return dm.widthPixels - size * 2;
	}

	@Override
	protected void handleLeftBack() {
		back();
	}

	@Override
	protected void handleRight() {
		Intent intent = new Intent(this, SelectGoodsActivity.class);
		startActivityForResult(intent, SELECTGOODS_REQ_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && data != null) {
			switch (requestCode) {

			case REMARKS_REQ_CODE:
				String remarks = data.getStringExtra("remarks");
				selectMembers = getCheckedUsers(data
						.getStringExtra("contacts"));
				order.setRemarks(remarks);
				break;
			case PURCHASE_REQ_CODE:// 从采购单返回
				Orders purchase = (Orders) data
						.getSerializableExtra("STORE_ORDERS");
				// Each order's items are copied field by field into new lines, skipping goods
				// already listed by goods id; these lines carry no goods info.
				for (int i = 0; i < purchase.getArray().size(); i++) {
					OrderItem[] items = purchase.getArray().get(i).getItems();
					if (items != null) {
						for (int index = 0; index < items.length; index++) {
							OrderItemWithGoodsInfo item = new OrderItemWithGoodsInfo();
							OrderItem orderItem = items[index];
							if (!isGoodInList(orderItem)) {
								item.setGoodsId(orderItem.getGoodsId());
								item.setBarcode(orderItem.getBarcode());
								item.setName(orderItem.getName());
								item.setSpecif(orderItem.getSpec());
								item.setUnit(orderItem.getUnit());
								item.setPrice(orderItem.getPrice());
								item.setCount(orderItem.getCount());
								orderItemList.add(item);
							}
						}
					}
				}
				goodsAdapter.notifyDataSetChanged();

				cacTotalPrice();
				break;
			case CHECKOUT_REQ_CODE:
				// A missing extra gives -1, which check() rejects.
				checkOutType = data.getIntExtra(
						"CHECKOUT_TAG", -1);
				updateExpanedView();
				break;
			case DEPOT_REQ_CODE:
				depotId = data.getStringExtra("DEPOT_ID");
				updateExpanedView();
				break;
			case ORDERTYPE_REQ_CODE:
				// The order type comes back under the same CHECKOUT_TAG key the pay type uses.
				orderType = data.getIntExtra("CHECKOUT_TAG",
						0);
				updateExpanedView();
				
				if(1 == orderType
						||3 == orderType)
				{
					//赠品单和换货单单价清零
					for (OrderItem iterm : orderItemList) {
						((OrderItemWithGoodsInfo) iterm).setPrice(0);
					}
					
					goodsAdapter.notifyDataSetChanged();
					cacTotalPrice();
				}
				break;
			case ORDERREMARKS_REQ_CODE:
				orderReamrks = data.getStringExtra("remarks");
				if (orderReamrks != null) {
					orderRemarksTxt.setText(orderReamrks);
				}
				break;
			case EDITORDERITEM_REQ_CODE:
				OrderItemWithGoodsInfo item = (OrderItemWithGoodsInfo) data
						.getSerializableExtra("ORDER_ITEM");
				// Edits go into selectItem, the object the list holds, which then moves to the
				// top; editing the third line makes it first.
				selectItem.setUnit(item.getUnit());
				selectItem.setUnit_level(item.getUnit_level());
				selectItem.setCount(item.getCount());
				selectItem.setPrice(item.getPrice());
				orderItemList.remove(selectItem);
				orderItemList.add(0, selectItem);
				goodsAdapter.notifyDataSetChanged();
				cacTotalPrice();
				break;
			case SELECTGOODS_REQ_CODE:
				String itemsJson = data.getStringExtra("ORDER_GOODS");
				// Picked goods become lines, with price zeroed first for types 1 and 3. Lines with
				// a price or count are inserted at the top, ending in reverse pick order, and the
				// rest are appended in pick order.
				GoodsEx[] itemsEx = Util.genEntity(itemsJson,
						GoodsEx[].class);
				for (GoodsEx itemEx : itemsEx) {
					OrderItemWithGoodsInfo infoItem = new OrderItemWithGoodsInfo(
							itemEx);
					
					if(1 == orderType
							||3 == orderType)
					{
						infoItem.setPrice(0);
					}
					
					// 有单价或数量的商品排在前面
					if (infoItem.getPrice() > 0 || infoItem.getCount() > 0) {
						orderItemList.add(0, infoItem);
					} else {
						orderItemList.add(infoItem);
					}

				}

				goodsAdapter.notifyDataSetChanged();
				cacTotalPrice();
				break;
			case MNG_TASK_SELECTUSER:// 选择用户以后返回
				if (data != null) {
					selectMembers = getCheckedUsers(data
							.getStringExtra("contacts"));
					String re = data.getStringExtra("remarks");
					order.setRemarks(re);
					updateExpanedView();
				}
				break;

			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_right_button:
			// Scanning needs the camera feature; otherwise a toast is shown.
			if (isCameraAvailable()) {
				Intent intent2 = new Intent(this, ZBarScannerActivity.class);
				startActivityForResult(intent2, SCANNER_REQ_CODE);
			} else {
				MTToast.toast(this, "摄像头不可用");
			}
			break;
		case R.id.add_approval:// 选择审批人
			Intent t = new Intent(this, SelectTroopMemberActivity.class);
			// The picker gets every troop member plus the current approval remarks when non-empty.
			t.putExtra("SELECTED_MEMBER",
					getSelectedMembers());
			t.putExtra("SELECTED_TITLE", "选择审批人");
			t.putExtra("ORDER_SELECTUSER", true);
			String remarks = order.getRemarks();
			if (remarks != null && !"".equals(remarks)) {
				t.putExtra("REMARKS",
						order.getRemarks());
			}
			startActivityForResult(t, MNG_TASK_SELECTUSER);

			break;
		case R.id.show_sale_policy:
			jumpToShowPolicy();
			break;
		case R.id.order_checkout_view: {
			Intent i = new Intent(this, SelectOrderCheckOutActivity.class);
			i.putExtra("CHECKOUT_TAG", checkOutType);
			startActivityForResult(i, CHECKOUT_REQ_CODE);
			break;
		}
		case R.id.order_depot_view:
			// The depot picker opens only after the troop status check passes.
			if (TroopUtils.checkTroopStatus(app, this)) {
				Intent i = new Intent(this, SelectOrderDepotActivity.class);
				if (!StringUtil.isEmptyString(depotId)) {
					i.putExtra("DEPOT_ID", depotId);
				}
				startActivityForResult(i, DEPOT_REQ_CODE);
			}
			break;
		case R.id.order_status_view: {
			Intent i = new Intent(this, SelectOrderTypeActivity.class);
			i.putExtra("CHECKOUT_TAG", orderType);
			startActivityForResult(i, ORDERTYPE_REQ_CODE);
			break;
		}
		case R.id.order_commond_view:
			Intent k = new Intent(this, CommonRemarkInputActivity.class);
			if (orderReamrks != null) {
				k.putExtra("remarks", orderReamrks);
			}
			startActivityForResult(k, ORDERREMARKS_REQ_CODE);
			break;
	// Before building the print text, the order takes the current sn and type. Zero-count lines are left
	// out.
	case R.id.bluethooth_print:
			User user = app.getCurrentUser();
			Intent bIntent = new Intent(this, BlueToothPrintActivity.class);
			order.setSn(sn);
			order.setType(orderType);
			// The print text puts the store sign-off label at left and the salesman's name at
			// right on one filled line; the print type name is derived from the order type.
			String left = "门店签收：";
			String clerk = "";
			String right = "业务员：" + user.getUsername();
			bIntent.putExtra(
					"print_message",
					StoreCarOrderActivity.getCarOrderPrintStrEx(
							filterOrderItems(), store, order,
							StoreCarOrderActivity.getFillLineText(left + clerk,
									right, this), this, app.isShouldShowBarcode()));

			bIntent.putExtra("print_type", PrintUtil.getOrderNameByOrderType(order.getType()));
			startActivity(bIntent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			setView(R.layout.activity_store_order_ex);

			findViewById(R.id.layout_commontitle_btnright1).setVisibility(View.VISIBLE);
			View bPrint = findViewById(R.id.bluethooth_print);
			bPrint.setBackgroundResource(R.drawable.confirm_btn);
			bPrint.setOnClickListener(this);
	        setTitle("常规单");
		orderId = getIntent().getStringExtra(ORDER_ID);
		sn = getIntent().getStringExtra(ORDER_SN);
		clerkId = getIntent().getStringExtra(CLERK_ID);
		// A new serial number is made only when the caller gives none, so reopening an order keeps
		// its sn.
		if (StringUtil.isEmptyString(sn)) {
			sn = OrderUtil.genOrderSn();
		}
		mainView = findViewById(R.id.main_scrollview);
		openView = findViewById(R.id.store_order_handler_opened);
		pandelHandler = findViewById(R.id.store_order_handler);
		pandleStatus = (ImageView) pandelHandler
				.findViewById(R.id.panel_handler);
		pandleStatus.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				togglePanel();
			}
		});
		orderCommit = (Button) findViewById(R.id.store_order_commit);
		orderCommit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (check()) {
					createOrder(getCheckedUserIds(selectMembers));
				}
			}

		});

		// isExpanded starts false, so this single toggle leaves the panel open.
		togglePanel();

		// The store extra is required: its id keys the saved config here and the history, drafts
		// and submission later.
		store = (Store) getIntent().getSerializableExtra("store");
		mOrderDao = new OrderHistoryDao(this);
		orderConfigDao = new StoreOrderConfigDao(this);
		StoreOrderConfigEntity config = orderConfigDao.getOrderConfig(
				store.getId(), app.getCurrentUserId());
		depotTxt = (TextView) findViewById(R.id.depot_txt);
		orderTypeTxt = (TextView) findViewById(R.id.order_status_txt);
		checkOutTxt = (TextView) findViewById(R.id.order_checkout_txt);
		checkUserTxt = (TextView) findViewById(R.id.order_approval_txt);
		orderRemarksTxt = (TextView) findViewById(R.id.order_commond_txt);

		// No saved config, or a saved pay type of -1, falls back to 2; a saved depot no longer
		// cached locally is cleared by updateDepotTxt.
		if ((config != null)) {
			checkOutType = config.getPayType();
			depotId = config.getDepotId();
		}else
		{
			checkOutType = 2;
		}
		if (-1 == checkOutType) {
			checkOutType = 2;
		}
		updateDepotTxt();
		checkOutTxt.setText(OrderUtil.getCheckOutTipsByIndex(checkOutType));
		orderTypeTxt.setText("常规单");
		// Order matters: init may replace store and lines from a draft, history fills the list
		// only if it is still empty, and try-user samples then replace everything before the
		// adapter is bound.
		init();
		initWithOrderHistory();
		loadDefaultData();
		goodsItemListView = (SwipeListView) findViewById(R.id.order_good_setails_list);
		goodsItemListView.setEmptyView(findViewById(R.id.empty_layout));
		// The swipe offset comes from getDeletePixel.
		goodsItemListView.setOffsetLeft(getDeletePixel());
		goodsAdapter = new StoreOrderGoodsAdapterEx(getBaseContext(),
				orderItemList);
		goodsItemListView.setSwipeListViewListener(swipeListener);
		goodsItemListView.setAdapter(goodsAdapter);
		orderTotalPriceView = (TextView) findViewById(R.id.order_totalmoney_txt);
		cacTotalPrice();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed and routed to back(), so unsent lines prompt a confirmation.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Replaces order and the lines with the saved ones and binds a new adapter to the new
		// list; the swipe listener reads the orderItemList field, so it sees the restored list.
		super.onRestoreInstanceState(savedInstanceState);
		SaveData savedData = (SaveData) savedInstanceState
				.getSerializable("SaveData");
		if (null != savedData) {
			this.order = savedData.order;
			this.orderItemList = savedData.orderItemList;
			goodsAdapter = new StoreOrderGoodsAdapterEx(getBaseContext(),
					orderItemList);
			goodsItemListView.setAdapter(goodsAdapter);
			cacTotalPrice();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		// Order and every line must be serializable for this state to be stored and read back
		// under the SaveData key.
		SaveData saveData = new SaveData();
		saveData.order = this.order;
		saveData.orderItemList = this.orderItemList;
		savedInstanceState.putSerializable("SaveData", saveData);
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	public void onWindowFocusChanged(boolean paramBoolean) {
		super.onWindowFocusChanged(paramBoolean);
		checkUserGuide();
	}

	/**
	 * Holds order and lines across activity recreation; onRestoreInstanceState reads it under the
	 * same key.
	 */
	static class SaveData implements Serializable {
		protected static final String TAG = "SaveData";

		private static final long serialVersionUID = -976598443879306454L;

		Order order = null;
		List orderItemList = null;
	}
}
