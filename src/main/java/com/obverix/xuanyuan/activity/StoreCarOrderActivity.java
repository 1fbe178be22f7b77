/*
 * Builds and uploads a vehicle-sales order for one store. The vehicle's stock, fetched from
 * /order/car/inventory/find, becomes the candidate item list. The user can change the order type,
 * checkout method and remarks, and can edit lines through EditOrderItemActivity or a shared
 * add/edit dialog. Searching by key or barcode either filters that list locally or, for return
 * orders, queries the server. orderType decides which of the two item lists is active
 * (orderItemList, or returnItemList for type 2), and goodsAdapter is rebound to it whenever the
 * type changes. Uploading runs check(), then the team-status gate, then a print-or-skip gate, and
 * only then posts to /order/create.
 */
package com.obverix.xuanyuan.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fortysevendeg.swipelistview.SwipeListView;
import com.fortysevendeg.swipelistview.SwipeListViewListener;
import com.loopj.android.http.RequestParams;
import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.activity.bluetooth.BlueToothPrintActivity;
import com.obverix.xuanyuan.adapter.ManageGoodsQueryAdapter;
import com.obverix.xuanyuan.adapter.StoreOrderGoodsAdapterEx;
import com.obverix.xuanyuan.barcode.ZBarScannerActivity;
import com.obverix.xuanyuan.base.CommonBaseActivity;
import com.obverix.xuanyuan.dao.StoreOrderConfigDao;
import com.obverix.xuanyuan.helper.TroopHelper;
import com.obverix.xuanyuan.rest.RestClient;
import com.obverix.xuanyuan.rest.RestJsonResponseHandler;
import com.obverix.xuanyuan.rest.Util;
import com.obverix.xuanyuan.rest.entity.CarOrderItem;
import com.obverix.xuanyuan.rest.entity.Goods;
import com.obverix.xuanyuan.rest.entity.GoodsEx;
import com.obverix.xuanyuan.rest.entity.GoodsInfo;
import com.obverix.xuanyuan.rest.entity.GoodsPriceInfo;
import com.obverix.xuanyuan.rest.entity.GoodsUsabilityInfo;
import com.obverix.xuanyuan.rest.entity.NewStoreOrderEntity;
import com.obverix.xuanyuan.rest.entity.Order;
import com.obverix.xuanyuan.rest.entity.Order.FieldNames;
import com.obverix.xuanyuan.rest.entity.OrderItem;
import com.obverix.xuanyuan.rest.entity.OrderItemWithGoodsInfo;
import com.obverix.xuanyuan.rest.entity.Store;
import com.obverix.xuanyuan.rest.entity.StoreOrderConfigEntity;
import com.obverix.xuanyuan.rest.entity.Troop;
import com.obverix.xuanyuan.rest.entity.User;
import com.obverix.xuanyuan.util.DateUtil;
import com.obverix.xuanyuan.util.DecimalUtil;
import com.obverix.xuanyuan.util.GoodsUtil;
import com.obverix.xuanyuan.util.OrderItemComparator;
import com.obverix.xuanyuan.util.OrderUtil;
import com.obverix.xuanyuan.util.PrintUtil;
import com.obverix.xuanyuan.util.RegexUtil;
import com.obverix.xuanyuan.util.StringUtil;
import com.obverix.xuanyuan.util.WidgetUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Handles its own button clicks through onClick. The add/edit dialog, the search popup and the
 * swipe list all share the selection fields declared below.
 */
public class StoreCarOrderActivity extends CommonBaseActivity implements
		OnClickListener
{
	/**
	 * Request codes for the sub-activities started here. onActivityResult dispatches on them, so
	 * each one must stay unique among the request codes.
	 */
	private static final int CHECKOUT_REQ_CODE = 103;

	private static final int ORDERTYPE_REQ_CODE = 104;

	// 打印request code
	private static final int PRINT_REQ_CODE = 105;

	private static final int ORDERREMARKS_REQ_CODE = 106;

	private static final int EDITORDERITEM_REQ_CODE = 107;

	private static final int SCANNER_REQ_CODE = 100;

	public final static int ORDER_MODE_NORMAL = 100;

	private static final int SELECTGOODS_REQ_CODE = 108;

	/**
	 * Intent extra key read in init(). When its value is true, createOrder adds an isNewStore
	 * parameter to the upload.
	 */
	public static final String IS_NEWSTORE = "IS_NEWSTORE";

	/**
	 * Inflated layout of the add/edit goods dialog. Every dlg* view, stockTxt, priceTxt and
	 * goodsStatus is looked up inside it, not in the activity layout.
	 */
	private View dialogView;

	private ImageView barcodeScanBtn;

	private TextView orderTotalPriceView;

	/**
	 * Quantity input. genOrderItem accepts it only if RegexUtil.checkDigit passes, then parses it
	 * with Integer.parseInt.
	 */
	EditText dlgGoodsCountView;

	EditText dlgGoodsPriceView;

	private RadioGroup dlgUnitRGroup;

	RadioButton dlgGoodsUnitSmallRBtn;

	RadioButton dlgGoodsUnitSecondRBtn;

	RadioButton dlgGoodsUnitLargeRBtn;

	private TextView modifyUnitLabel;

	private Button dlgOkBtn;

	private Dialog goodsDialog;

	private Button dlgCancelBtn;

	RelativeLayout popGoodsListLayout;

	private ListView popGoodsListView;

	private ImageView popGoodsListCloseBtn;

	private TextView orderTypeTxt;

	private TextView checkOutTxt;

	private TextView orderRemarksTxt;

	private boolean isFirst = true;

	private Button orderCommit;

	private TextView dlgGoodsNameView;

	/**
	 * A value of -1 means no checkout method is chosen, and check() refuses to upload in that
	 * state. onCreate replaces -1 with 2, but an order passed in through init() can set it back to
	 * -1.
	 */
	int checkOutType = -1; // 结算方式

	/**
	 * When empty, createOrder leaves warehouse_id out of the upload. The value comes from the
	 * saved per-store config or from the incoming order.
	 */
	private String depotId = "";

	/**
	 * Uploaded as "descr", separate from order.getRemarks(), which is sent under
	 * FieldNames.REMARKS.
	 */
	private String orderRemarks = null;

	/**
	 * Values 0 to 3 select the validator in checkByOrderType. A value of 2 also makes
	 * returnItemList the active list, and 1 or 3 force every price to zero.
	 */
	int orderType = 0;

	/**
	 * Prevents a second /order/create post while one is in flight. onFinish resets it whether the
	 * request succeeded or failed.
	 */
	boolean isLoading = false; // 订单网络请求 loading

	/**
	 * createOrder shows the print prompt instead of uploading until this is true. It becomes true
	 * after an OK print result or after the user picks the no-print button, and nothing shown here
	 * resets it.
	 */
	boolean isPrintSuccess = false; // 打印完成标记，默认否，true时是可以操作下一步

	/**
	 * Tells genOrderItem whether to append a new line built from selectGoods (true) or to
	 * overwrite selectItem in place (false).
	 */
	private boolean isAdd = false; // 是否添加

	private SwipeListView goodsItemListView = null;

	/**
	 * Lines for order types 0, 1 and 3. loadCarGoodsInfo replaces its whole contents with the
	 * vehicle inventory.
	 */
	List orderItemList = new ArrayList();

	/**
	 * Lines for return orders (type 2). It is refilled from orderItemList each time type 2 is
	 * chosen, so both lists then hold the same item objects, and lines picked from search or
	 * SelectGoodsActivity are added to it.
	 */
	List returnItemList = new ArrayList();

	StoreOrderGoodsAdapterEx goodsAdapter = null;

	/**
	 * Filtered view used by local search. It holds the same objects as orderItemList, so edits
	 * made through the filtered view change the real lines.
	 */
	List searchDataList = new ArrayList();

	ManageGoodsQueryAdapter searchGoodsAdapter = null;

	/**
	 * Backing list of the search popup adapter. It is cleared and refilled in place so the adapter
	 * keeps the same list reference and its click listener.
	 */
	List searchGoodsList = new ArrayList();

	/**
	 * Carries total price, remarks, sn and type. Both the upload and the printed ticket read from
	 * it.
	 */
	Order order = new Order();

	Store store = null;

	/**
	 * Goods picked in the search popup. In add mode, the dialog's unit labels, stock and price
	 * come from it.
	 */
	GoodsEx selectGoods;

	/**
	 * The line being edited. getStockStatus sets it, onActivityResult writes the edited values
	 * back into it, and the dialog's dismiss listener clears it.
	 */
	OrderItemWithGoodsInfo selectItem;

	int selectIndex = 0;

	/**
	 * Unit name that genOrderItem stores on the line. It is kept in step with curSelectedUnit by
	 * the radio listener and the dialog setup.
	 */
	String itemUnit;

	/**
	 * Unit level, where 0 is small, 1 is middle and 2 is large. genOrderItem uses it to pick which
	 * barcode the line carries.
	 */
	int curSelectedUnit = 2;

	AutoCompleteTextView goodsSearchEditView;

	private TextView stockTxt = null;

	private TextView priceTxt = null;

	private View goodsStatus = null;

	private StoreOrderConfigDao orderConfigDao;

	private boolean isNewStore = false; // 外单点标记，由外部传过来

	/**
	 * Id taken from the first inventory record in loadCarGoodsInfo and uploaded as car_id. It
	 * stays null if that request fails.
	 */
	String carId = null;

	private View pandelHandler = null;

	private ImageView pandleStatus = null;

	private View openView = null;

	private View mainView = null;

	/**
	 * Flipped by togglePanel. onCreate calls togglePanel once, so the panel starts expanded.
	 */
	private boolean isExpanded = false;

	/**
	 * Order number from the ORDER_SN extra. Both print paths overwrite order's sn with
	 * OrderUtil.getRealSn(sn, type), so createOrder copies this raw value back before uploading.
	 */
	private String sn = null;

	/**
	 * Shared timer for the delayed select-all in getSelectGoodsUsage. onDestroy cancels it, and a
	 * cancelled Timer cannot schedule new tasks.
	 */
	private Timer timer = new Timer();

	private void ShowBackDialog()
	{
		// The button that leaves the screen is attached as the negative button, while the positive
		// button does nothing except let the dialog close.
		AlertDialog.Builder store_detail_dialog = new AlertDialog.Builder(this).setTitle("你的订单还未提交，确定返回吗？").setNegativeButton("确定",
				new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						finish();
					}
				}).setPositiveButton("取消", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
			}
		});

		store_detail_dialog.show();
	}

	private void back()
	{
		// Asks for confirmation only while orderItemList has entries; otherwise the activity
		// closes right away.
		if (orderItemList.size() > 0) {
			ShowBackDialog();
		} else {
			finish();
		}
	}

	/**
	 * Sums count times price over the active list, rounds the result with
	 * DecimalUtil.reservedFour, stores it on order and shows it with four decimals. Every change
	 * to a list must be followed by this call, or the uploaded total goes stale.
	 */
	final void cacTotalPrice()
	{
		List currentList = null;
		// The active list follows orderType. Return orders (type 2) total returnItemList; every
		// other type totals orderItemList.
		if (orderType == 2) {
			currentList = returnItemList;
		} else {
			currentList = orderItemList;
		}

		double totalPrice = 0;
		for (Iterator iterator = currentList.iterator(); iterator.hasNext();) {
			OrderItem item = (OrderItem) iterator.next();
			totalPrice += item.getCount() * item.getPrice();
		}

		// 处理double型数据
		totalPrice = DecimalUtil.reservedFour(totalPrice);
		order.setTotalPrice(totalPrice);
		orderTotalPriceView.setText(String.format("%.4f", totalPrice));
	}

	/**
	 * Runs the upload checks in order, and the first one that fails shows its message. The order
	 * is: the list is not empty, the total quantity is non-zero, the type rules and usability
	 * pass, and a checkout method is set.
	 */
	private boolean check()
	{
		List currentList = null;
		if (orderType == 2) {
			currentList = returnItemList;
		} else {
			currentList = orderItemList;
		}

		int totalCount = 0;
		for (Iterator iterator = currentList.iterator(); iterator.hasNext();) {
			OrderItem item = (OrderItem) iterator.next();
			// Absolute values are summed, so opposite counts do not cancel out. Counts 2 and -2
			// give 4, not 0, and pass the quantity check.
			totalCount += item.getCount() > 0 ? item.getCount() : -item
					.getCount();
		}

		boolean flag = false;
		if (currentList.size() < 1) {
			MTToast.toast(this, "请添选商品再下单！");
		} else if (totalCount <= 0) {
			MTToast.toast(this, "请添加商品数量再上传！");
		} else if (checkByOrderType() && checkUsalibity()) {
			if (-1 == checkOutType) {
				MTToast.toast(this, "请选择结算方式！");
			} else {
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * Picks the OrderUtil validator for the current type. Any type outside 0 to 3 leaves flag
	 * false and blocks the upload.
	 */
	private boolean checkByOrderType()
	{
		boolean flag = false;
		switch (orderType) {
			case 0:
				flag = OrderUtil.checkNormalOrderItems(orderItemList, this);
				break;
			case 1:
				flag = OrderUtil.checkPremiumsOrderItems(orderItemList, this);
				break;
			case 2:
				flag = OrderUtil.checkReturnGoodsOrderItems(returnItemList,
						this);
				break;
			case 3:
				flag = OrderUtil.checkExchangeOrderItems(orderItemList, this);
				break;
		}
		return flag;
	}

	/**
	 * Passes only when the user's team exists and has status 1. Any other status shows a dialog
	 * whose confirm button opens CloudTroopDetailActivity.
	 */
	private boolean checkTroopStatus()
	{
		boolean flag = false;
		Troop troop = TroopHelper.getInstance(app).getTroop();
		if (troop == null) {
			MTToast.toast(this, "您当前未加入任何战队，请加入战队后体验订单功能。");
		} else if (1 != troop.getStatus()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示");
			builder.setMessage("该功能需要战队开通进销存并完成期初开账后才能使用。点击确定查看详情。");
			builder.setPositiveButton(R.string.edit_cloud_done,
					new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							startActivity(new Intent(StoreCarOrderActivity.this,
									CloudTroopDetailActivity.class));
						}
					});
			builder.setNegativeButton(R.string.edit_cloud_cancel,
					new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
						}
					});
			builder.show();
		} else {
			flag = true;
		}
		return flag;
	}

	/**
	 * Return orders skip this check entirely. For other types, lines are first merged per goods
	 * id, and each merged quantity is compared with the first depot's usability.
	 */
	private boolean checkUsalibity()
	{
		boolean flag = true;
		if (orderType == 2) {
			return flag;
		}
		ArrayList usabilityGoodsList = new ArrayList();
		OrderItemWithGoodsInfo usabilityItem = null;
		OrderItemWithGoodsInfo orderItemTmp = null;
		for (Iterator iterator = orderItemList.iterator(); iterator.hasNext();) {
			orderItemTmp = (OrderItemWithGoodsInfo) iterator.next();

			// Several lines can share a goods id, for example the same product in different units.
			// They are folded into one entry here so the stock comparison sees the combined
			// quantity.
			usabilityItem = isGoodsExists(usabilityGoodsList,
					orderItemTmp.getGoodsId());
			if (usabilityItem == null) {
				usabilityItem = new OrderItemWithGoodsInfo();
				usabilityItem.setGoodsId(orderItemTmp.getGoodsId());
				usabilityItem.setName(orderItemTmp.getName());
				usabilityItem.setSpecif(orderItemTmp.getSpec());
				usabilityItem.setConversion(orderItemTmp.getConversion());
				usabilityItem.setGoodsInfo(orderItemTmp.getGoodsInfo());
				usabilityGoodsList.add(usabilityItem);
			}
			// Each line's count is scaled to a common unit by the rate for its unit level. For
			// example, a line of count 2 at rate 12 and one of count 5 at rate 1 add up to 29.
			int rate = GoodsUtil.getUsabilityRate(
					orderItemTmp.getUnit_level(), orderItemTmp.getConversion());
			usabilityItem.setCount(usabilityItem.getCount()
					+ orderItemTmp.getCount() * rate);
		}
		StringBuffer sb = new StringBuffer();
		GoodsInfo goodsInfo = null;
		GoodsUsabilityInfo[] usabilityInfoArray = null;
		for (Iterator usabilityIterator = usabilityGoodsList.iterator(); usabilityIterator
				.hasNext();) {
			OrderItemWithGoodsInfo orderItem = (OrderItemWithGoodsInfo) usabilityIterator
					.next();
			goodsInfo = orderItem.getGoodsInfo();
			// Missing goods info, or a missing or empty depot array, is reported the same way as
			// too little stock.
			if (goodsInfo == null) {
				sb.append(new StringBuilder().append(orderItem.getName())
						.append(orderItem.getSpec()).append("/")
						.append(orderItem.getConversion()).append("可用性不足")
						.append("\n").toString());
				continue;
			}
			usabilityInfoArray = goodsInfo.getDepots();
			if ((usabilityInfoArray == null)
					|| (usabilityInfoArray.length < 1)) {
				sb.append(new StringBuilder().append(orderItem.getName())
						.append(orderItem.getSpec()).append("/")
						.append(orderItem.getConversion()).append("可用性不足")
						.append("\n").toString());
				continue;
			}
			// Only depots[0] is compared, whatever other depots the array holds.
			if (usabilityInfoArray[0].getUsability() < orderItem.getCount()) {
				sb
						.append(new StringBuilder().append(orderItem.getName())
								.append(orderItem.getSpec()).append("/")
								.append(orderItem.getConversion()).append("可用性不足")
								.append("\n").toString());
			}
		}
		if (sb.length() > 0) {
			// The trailing newline is cut off, and every shortfall appears in a single toast.
			MTToast.toast(this, sb.substring(0, sb.length() - 1));
			flag = false;
		}
		return flag;
	}

	/**
	 * Runs after check() succeeds. A missing or inactive team stops it, and while printing is not
	 * settled it shows the print prompt and returns, so the user has to press commit again. The
	 * isLoading flag turns repeated taps into no-ops until the request finishes.
	 */
	final void createOrder()
	{
		if (!checkTroopStatus()) {
			return;
		}
		if (isPrintSuccess == false) {
			showPrintTipsDlg();
			return;
		}

		if (!isLoading) {
			isLoading = true;
			RequestParams params = new RequestParams();
			Map orderMap = new HashMap();
			orderMap.put(FieldNames.SALESMAN_ID, app.getCurrentUserId());
			orderMap.put(FieldNames.TROOP_ID, TroopHelper.getInstance(app)
					.getTroop().getId());
			orderMap.put(FieldNames.STORE_ID, store.getId());
			orderMap.put(FieldNames.TOTAL_PRICE, order.getTotalPrice());
			orderMap.put(FieldNames.REMARKS, order.getRemarks());
			orderMap.put("descr", orderRemarks);
			orderMap.put("car_id", carId);

			if (-1 != checkOutType) {
				orderMap.put("payway_id", String.valueOf(checkOutType));
			}
			if (!StringUtil.isEmptyString(depotId)) {
				orderMap.put("warehouse_id", depotId);
			}
			// The depot and payment choice is saved for this store before the request is sent. It
			// is therefore kept even if the upload fails, and onCreate will preset it next time.
			saveOrderConfigToLocal();
			orderMap.put("type", String.valueOf(orderType));

			// Restores the raw sn, because the print paths may have replaced order's sn with the
			// printable form.
			order.setSn(sn);
			orderMap.put("sn", order.getSn());
			params.put("order", Util.toJson(orderMap));
			if (isNewStore)
				params.put("isNewStore", String.valueOf(isNewStore));
			// Only lines with a non-zero count from the active list are sent.
			List itemList = filterOrderItems();
			params.put("items", Util.toJson(itemList));

			RestClient.getInstance(this.app).post(app.getApplicationContext(),
					"/order/create", params,
					new RestJsonResponseHandler(this)
					{
						public void onSuccess(int statusCode,
								String jsonContent,
								JSONObject responseObject)
						{
							try
							{
								MTToast.toast(StoreCarOrderActivity.this, "订单上传成功！");
								// -1 is Activity.RESULT_OK, which tells the caller that an order
								// was created.
								setResult(-1, new Intent());
								StoreCarOrderActivity.this.finish();
							} catch (Exception e) {
								e.printStackTrace();
								MTToast.toast(StoreCarOrderActivity.this, "数据错误");
							}
						}

						public void onFinish()
						{
							isLoading = false;
						}

						public void onFailure(int statusCode, String jsonContent,
								Throwable error)
						{
							MTToast.toast(StoreCarOrderActivity.this,
									"错误代码：" + statusCode + "\n" + "页面执行出错");
						}
					});
		}
	}

	/**
	 * Collects the non-zero-count lines of the active list, building a new OrderItem from each
	 * one. A count of 0 is dropped, while negative counts are kept. Both the upload and the
	 * printed ticket use this list.
	 */
	final List filterOrderItems()
	{
		List currentList = null;
		if (orderType == 2) {
			currentList = returnItemList;
		} else {
			currentList = orderItemList;
		}

		List itemList = new ArrayList();
		for (Iterator iterator = currentList.iterator(); iterator.hasNext();) {
			OrderItem item = (OrderItem) iterator.next();
			if (0 != item.getCount()) {
				itemList.add(new OrderItem(item));
			}
		}

		return itemList;
	}

	/**
	 * Applies the dialog's values, either as a new line from selectGoods or as an update to
	 * selectItem. It then re-sorts the active list, refreshes the adapter and recomputes the
	 * total. Invalid input shows a toast and leaves the dialog open.
	 */
	private void genOrderItem()
	{
		String priceStr = dlgGoodsPriceView.getText().toString();
		String countStr = dlgGoodsCountView.getText().toString();
		if ((countStr.trim().equals("")) || (!RegexUtil.checkDigit(countStr))) {
			MTToast.toast(this, "请填写正确的数量");
		} else {
			// An empty price is allowed and becomes 0.0. A non-empty price must pass checkDecimals
			// and must not be negative.
			if (!priceStr.trim().equals("")) {
				if (!RegexUtil.checkDecimals(priceStr)
						|| (Double.parseDouble(priceStr) < 0.0D)) {
					MTToast.toast(this, "请填写正确的价格");
					return;
				}
			} else {
				priceStr = "0.0";
			}
			// hide() does not fire the dialog's OnDismissListener, so selectItem is still set for
			// the edit branch below.
			goodsDialog.hide();

			double reservedFour = DecimalUtil.reservedFour(Double.parseDouble(priceStr));

			int count = Integer.parseInt(countStr);

			List currentList = null;
			if (orderType == 2) {
				currentList = returnItemList;
			} else {
				currentList = orderItemList;
			}
			if (isAdd) {
				OrderItemWithGoodsInfo item = new OrderItemWithGoodsInfo();

				// The line's barcode is the one for the chosen unit level. All three barcodes are
				// still stored, so later unit changes can switch between them.
				switch (curSelectedUnit) {
					case 0:
						item.setBarcode(selectGoods.getBarcode());
						break;
					case 1:
						item.setBarcode(selectGoods.getBarcode_middle());
						break;
					case 2:
						item.setBarcode(selectGoods.getBarcode_big());
						break;
				}
				item.setSmall_barcode(selectGoods.getBarcode());
				item.setMiddle_barcode(selectGoods.getBarcode_middle());
				item.setLarge_barcode(selectGoods.getBarcode_big());

				item.setGoodsId(selectGoods.getId());
				item.setName(selectGoods.getName());
				item.setSpecif(selectGoods.getSpec());
				item.setUnit(itemUnit);
				item.setUnit_level(curSelectedUnit);
				item.setPrice(reservedFour);
				item.setGoodsInfo(selectGoods.getInfo());
				item.setCount(count);
				item.setLargeUnit(selectGoods.getLargeUnit());
				item.setMiddleUnit(selectGoods.getSecondaryUnit());
				item.setSmallUnit(selectGoods.getSmallUnit());
				item.setConversion(selectGoods.getConversion());
				currentList.add(item);
			} else {
				// Editing changes selectItem in place. Because it is the same object held in the
				// list, no list insert is needed.
				switch (curSelectedUnit) {
					case 0:
						selectItem.setBarcode(selectItem.getSmall_barcode());
						break;
					case 1:
						selectItem.setBarcode(selectItem.getMiddle_barcode());
						break;
					case 2:
						selectItem.setBarcode(selectItem.getLarge_barcode());
						break;
				}
				selectItem.setPrice(reservedFour);
				selectItem.setCount(count);
				selectItem.setUnit(itemUnit);
				selectItem.setUnit_level(curSelectedUnit);
			}
			// Both adding and editing re-sort the active list with OrderItemComparator, so the
			// edited line can move.
			if (orderType == 2) {
				Collections.sort(returnItemList, new OrderItemComparator());
			} else {
				Collections.sort(orderItemList, new OrderItemComparator());
			}
			goodsAdapter.notifyDataSetChanged();

			cacTotalPrice();
		}
	}

	/**
	 * Builds the plain-text ticket with a store header, one block per line from
	 * OrderItem.getPrintString and a total with two decimals. The sn is printed exactly as order
	 * holds it.
	 */
	public static String getCarOrderPrintStr(List listItem, Store store,
			Order order, String signStr, Context context, boolean isShowBarcode)
	{
		StringBuffer sb = new StringBuffer("");
		sb.append("--------------------------------");
		sb.append("\n");
		sb.append("门店：").append(store.getName());
		sb.append("\n");
		sb.append("地址：").append(store.getAddress());
		sb.append("\n");
		sb.append("单号：").append(order.getSn());
		sb.append("\n");
		sb.append("时间：").append(
				DateUtil.timestampToMDHMDate(System.currentTimeMillis()));

		sb.append("\n");
		sb.append("--------------------------------");
		sb.append("\n");
		sb.append("品种    数量    单价    金额");
		sb.append("\n");
		sb.append("--------------------------------");
		sb.append("\n");
		float totalPrice = 0.0F;
		OrderItem item = null;
		int count = 0;
		double price = 0;
		// The loop's update clause adds count times price after each body has read that item, so
		// every item is counted. The sum is kept in a float.
		for (Iterator iterator = listItem.iterator(); iterator.hasNext(); totalPrice += count
				* price)
		{
			item = (OrderItem) iterator.next();
			sb.append(item.getPrintString(context, isShowBarcode));
			price = item.getPrice();
			count = item.getCount();
		}

		sb.append("--------------------------------");
		sb.append("\n");
		sb.append("总金额：").append(String.format("%.2f", totalPrice));
		sb.append("\n");
		sb.append("--------------------------------");
		sb.append("\n");
		sb.append(signStr);
		sb.append("\n");
		sb.append("--------------------------------");
		sb.append("\n");
		return sb.toString();
	}

	/**
	 * Same ticket as getCarOrderPrintStr, except that the sn line is passed through
	 * OrderUtil.getRealSn with the order's type.
	 */
	public static String getCarOrderPrintStrEx(List listItem, Store store,
			Order order, String signStr, Context context, boolean isShowBarcode)
	{
		StringBuffer sb = new StringBuffer("");
		sb.append("--------------------------------");
		sb.append("\n");
		sb.append("门店：").append(store.getName());
		sb.append("\n");
		sb.append("地址：").append(store.getAddress());
		sb.append("\n");
		sb.append("单号：").append(
				OrderUtil.getRealSn(order.getSn(), order.getType()));
		sb.append("\n");
		sb.append("时间：").append(
				DateUtil.timestampToMDHMDate(System.currentTimeMillis()));

		sb.append("\n");
		sb.append("--------------------------------");
		sb.append("\n");
		sb.append("品种    数量    单价    金额");
		sb.append("\n");
		sb.append("--------------------------------");
		sb.append("\n");
		float totalPrice = 0.0F;
		OrderItem item = null;
		int count = 0;
		double price = 0;
		for (Iterator iterator = listItem.iterator(); iterator.hasNext(); totalPrice += count
				* price)
		{
			item = (OrderItem) iterator.next();
			sb.append(item.getPrintString(context, isShowBarcode));
			price = item.getPrice();
			count = item.getCount();
		}

		sb.append("--------------------------------");
		sb.append("\n");
		sb.append("总金额：").append(String.format("%.2f", totalPrice));
		sb.append("\n");
		sb.append("--------------------------------");
		sb.append("\n");
		sb.append(signStr);
		sb.append("\n");
		sb.append("--------------------------------");
		sb.append("\n");
		return sb.toString();
	}

	/**
	 * Pads the gap between leftStr and rightStr with spaces so the line fills the print width.
	 * PrintUtil.getCenterLineText measures the joined text at 14 dp against print_max_width, and
	 * the padding is that result's length minus both parts. For example, a 30-character result
	 * with parts totalling 16 characters gets 14 spaces. A zero or negative difference joins the
	 * parts with no gap.
	 */
	public static String getFillLineText(String leftStr, String rightStr,
			Context context)
	{
		int lineSpaceCount = PrintUtil.getCenterLineText(
				new StringBuilder().append(leftStr).append(rightStr)
						.toString(),
				14.0F * context.getResources().getDisplayMetrics().density,
				context.getResources().getDimensionPixelSize(
						R.dimen.print_max_width)).length()
				- leftStr.length() - rightStr.length();

		for (int i = 0; i < lineSpaceCount; i++) {
			leftStr = new StringBuilder().append(leftStr).append(" ")
					.toString();
		}
		leftStr = new StringBuilder().append(leftStr).append(rightStr)
				.toString();

		return leftStr;
	}

	/**
	 * Prepares and shows the add dialog for selectGoods. It sets the name, the unit buttons, the
	 * large-unit protect price, and the large-unit stock and price labels.
	 */
	final void getSelectGoodsUsage()
	{
		goodsStatus.setVisibility(View.GONE);
		// Sets up the dialog for adding a new line from selectGoods.
		initAddDialogValue(selectGoods);
		dlgGoodsPriceView.setText("");

		initAddPrice();
		dlgGoodsCountView.requestFocus();
		goodsStatus.setVisibility(View.VISIBLE);

		if (!isFinishing()) {
			// A second selectAll runs 300 ms later on the UI thread, after the dialog has been
			// shown. It is scheduled only while the activity is not finishing, because the shared
			// timer is cancelled in onDestroy.
			timer.schedule(new TimerTask()
			{
				@Override
				public void run()
				{
					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							dlgGoodsCountView.selectAll();
						}
					});
				}
			}, 300L);
			dlgGoodsCountView.selectAll();
			goodsDialog.show();
		}
		// Level 2 matches the large radio button that initAddDialogValue checks.
		updateAddGoodsDialog(2, selectGoods.getLargeUnit());
	}

	/**
	 * Despite its name, this does not fetch stock. It remembers the tapped line in selectItem and
	 * opens EditOrderItemActivity for it, and the edited values come back in onActivityResult
	 * under EDITORDERITEM_REQ_CODE.
	 */
	final void getStockStatus(OrderItemWithGoodsInfo item)
	{
		selectItem = item;
		Intent intent = new Intent(this, EditOrderItemActivity.class);
		intent.putExtra("ORDER_ITEM", selectItem);
		intent.putExtra("ORDER_TYPE", orderType);
		startActivityForResult(intent, EDITORDERITEM_REQ_CODE);
	}

	/**
	 * Applies an order handed over in the "neworder" extra. That order supplies a new Store built
	 * from its fields, its lines, remarks, depot and payment type. It also reads the sn and wires
	 * the header buttons.
	 */
	private void init()
	{
		// 从外单带过来的数据
		NewStoreOrderEntity newOrderEntity = (NewStoreOrderEntity) getIntent()
				.getSerializableExtra("neworder");
		isNewStore = getIntent()
				.getBooleanExtra(IS_NEWSTORE, false);
		if (newOrderEntity != null) {
			store = new Store();
			store.setId(newOrderEntity.getStoreId());
			store.setName(newOrderEntity.getStoreName());
			store.setAddress(newOrderEntity.getAddress());

			ArrayList<OrderItem> items = newOrderEntity.getItems();

			// These lines fill orderItemList only until loadCarGoodsInfo succeeds, because that
			// callback clears the list and refills it with the vehicle inventory.
			if (items != null) {
				orderItemList.clear();
				OrderItemWithGoodsInfo itemInfo = null;
				for (OrderItem item : items) {
					itemInfo = new OrderItemWithGoodsInfo(item);
					orderItemList.add(itemInfo);
				}
			}
			order.setRemarks(newOrderEntity.getRemarks());
			depotId = newOrderEntity.getDepotId();
			checkOutType = newOrderEntity.getPayType();
			// A payment type of zero or less becomes -1, which overrides onCreate's default of 2,
			// so check() will ask for a checkout method.
			if (checkOutType <= 0) {
				checkOutType = -1;
			}
		}

		// 0 is the value used for every non-return type; return mode passes R.drawable.more
		// instead.
		setRightInfo(0);
		sn = getIntent().getStringExtra("ORDER_SN");
		order.setSn(sn);
		barcodeScanBtn = ((ImageView) findViewById(R.id.barcode_scan_btn));

		barcodeScanBtn.setOnClickListener(this);
		findViewById(R.id.btn_jump_policy)
				.setOnClickListener(this); // 促销策略
		findViewById(R.id.creat_order_checkOutType_btn)
				.setOnClickListener(this);
		findViewById(R.id.creat_order_ordersType_btn)
				.setOnClickListener(this);
		findViewById(R.id.creat_order_remarks_btn)
				.setOnClickListener(this);
	}

	/**
	 * Puts the dialog into add mode for the given goods. Checking the large button can fire the
	 * radio listener, which sets curSelectedUnit to 2. initUnitRButton then runs last and
	 * overrides it, for example to 0 when the conversion is 1*1*1.
	 */
	private void initAddDialogValue(Goods goodsInfo)
	{
		isAdd = true;
		dlgOkBtn.setText("添加");
		itemUnit = goodsInfo.getLargeUnit();
		dlgGoodsNameView.setText(goodsInfo.getName() + goodsInfo.getSpec()
				+ "/" + goodsInfo.getConversion());
		dlgGoodsCountView.setText("");
		dlgGoodsPriceView.setText("");
		dlgUnitRGroup.setVisibility(View.VISIBLE);
		modifyUnitLabel.setVisibility(View.GONE);
		dlgGoodsUnitLargeRBtn.setChecked(true);
		initUnitRButton(goodsInfo);
	}

	/**
	 * Pre-fills the add dialog's price with the large-unit protect price, matching the large unit
	 * the dialog starts on. A missing goods info or price info leaves the field empty, as
	 * getSelectGoodsUsage cleared it.
	 */
	private void initAddPrice()
	{
		if (selectGoods == null) {
			return;
		}
		GoodsInfo goodsInfo = selectGoods.getInfo();
		if (goodsInfo == null) {
			return;
		}
		GoodsPriceInfo priceInfo = goodsInfo.getProtect_price();
		if (priceInfo == null) {
			return;
		}

		String priceStr = priceInfo.getBig_price();
		double priceDoubleValue = 0.0;
		try {
			priceDoubleValue = Double.parseDouble(priceStr);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 低于显示精度的价格视为无效，输入框显示空
		if (priceDoubleValue > 4.99e-05) {
			dlgGoodsPriceView.setText(String.format("%.4f", priceDoubleValue));
		} else {
			dlgGoodsPriceView.setText("");
		}
	}

	/**
	 * 编辑商品时显示的对话框
	 * 
	 * @param item 订单条目
	 */
	private void initModifyDialogValue(OrderItemWithGoodsInfo item)
	{
		isAdd = false;
		dlgOkBtn.setText("确认");
		dlgGoodsNameView.setText(item.getName() + item.getSpec() + "/"
				+ item.getConversion());

		// 数量不为0时，输入框直接显示数量；数量为0时，输入框显示空
		if (item.getCount() == 0) {
			dlgGoodsCountView.setText("");
		} else {
			dlgGoodsCountView.setText(new StringBuilder().append(
					item.getCount()).toString());
		}

		// 编辑模式下如果是试用用户，则把数量输入框设置为不可用
		if (app.isTryUser()) {
			dlgGoodsCountView.setEnabled(false);
		} else {
			dlgGoodsCountView.setEnabled(true);
		}

		// 商品价格为0时，价格输入框显示空
		if (item.getPrice() <= 0.00) {
			dlgGoodsPriceView.setText("");
		} else {
			dlgGoodsPriceView.setText(String.format("%.4f", item.getPrice()));
		}

		modifyUnitLabel.setText(item.getUnit());

		modifyUnitLabel.setVisibility(View.GONE); // 默认隐藏文本框
		dlgUnitRGroup.setVisibility(View.VISIBLE); // 显示单位选择
		initUnitRButton(item);
		// dlgUnitRGroup.check fires the radio listener, which reads the field selectItem rather
		// than the parameter. If selectItem is null when this runs, the listener returns early and
		// the stock and price labels are not refreshed.
		curSelectedUnit = item.getUnit_level();
		itemUnit = item.getUnit();
		switch (curSelectedUnit) {
			case 0:
				dlgUnitRGroup
						.check(R.id.store_order_modifydialog_rdgroup_small);
				break;
			case 1:
				dlgUnitRGroup
						.check(R.id.store_order_modifydialog_rdgroup_second);
				break;
			case 2:
				dlgUnitRGroup
						.check(R.id.store_order_modifydialog_rdgroup_large);
				break;
		}

		initUnitRButtonWithOrder(selectItem);
	}

	/**
	 * Fills the edit dialog's price. Premium and exchange orders (types 1 and 3) always get
	 * 0.0000. Other types keep the line's own price if it shows as non-zero at four decimals, and
	 * otherwise fall back to the protect price for the line's unit level.
	 */
	private void initModifyPrice()
	{
		// 赠品单和换货单初始价格为零
		if ((orderType == 1)
				|| (orderType == 3)) {
			dlgGoodsPriceView.setText("0.0000");
			return;
		} else {
			if (selectItem == null) {
				return;
			}
			dlgGoodsPriceView.setText(String.format("%.4f", selectItem
					.getPrice()));
			String priceStr = dlgGoodsPriceView.getText().toString();
			// Starts at -1 so that a parse failure counts as no price and falls through to the
			// protect-price lookup.
			float priceFloatValue = -1.0F;
			try {
				priceFloatValue = Float.parseFloat(priceStr);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (priceFloatValue > 4.99e-05) {
				return;
			}
		}

		GoodsInfo goodsInfo = selectItem.getGoodsInfo();
		if (goodsInfo == null) {
			return;
		}
		GoodsPriceInfo priceInfo = goodsInfo.getProtect_price();
		if (priceInfo == null) {
			return;
		}

		String priceStr = null;
		// A unit level outside 0 to 2 leaves priceStr null. Double.parseDouble(null) then throws
		// inside the try, and the field ends up empty.
		switch (selectItem.getUnit_level()) {
			case 0:
				priceStr = priceInfo.getSmall_price();
				break;
			case 1:
				priceStr = priceInfo.getMiddle_price();
				break;
			case 2:
				priceStr = priceInfo.getBig_price();
				break;
		}

		double priceDoubleValue = 0.0;
		try {
			priceDoubleValue = Double.parseDouble(priceStr);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (priceDoubleValue > 4.99e-05) {
			dlgGoodsPriceView.setText(String.format("%.4f", priceDoubleValue));
		} else {
			dlgGoodsPriceView.setText("");
		}
	}

	/**
	 * Decides which unit buttons are shown from the conversion string, and sets curSelectedUnit.
	 * "1*1*1" shows only the large button and sets the level to 0. Strings containing "1*1*", such
	 * as "1*1*12", hide the small button and set 2. Any other string shows all three buttons and
	 * sets 2.
	 */
	private void initUnitRButton(Goods goods)
	{
		if (goods.getConversion().equals("1*1*1")) {
			dlgGoodsUnitSmallRBtn.setVisibility(View.GONE);
			dlgGoodsUnitSecondRBtn.setVisibility(View.GONE);
			dlgGoodsUnitLargeRBtn.setText(goods.getLargeUnit());
			curSelectedUnit = 0;
		} else if (goods.getConversion().indexOf("1*1*") > -1) {
			dlgGoodsUnitSmallRBtn.setVisibility(View.GONE);
			dlgGoodsUnitSecondRBtn.setVisibility(View.VISIBLE);
			dlgGoodsUnitSecondRBtn.setText(goods.getSecondaryUnit());
			dlgGoodsUnitLargeRBtn.setText(goods.getLargeUnit());
			curSelectedUnit = 2;
		} else {
			dlgGoodsUnitSmallRBtn.setVisibility(View.VISIBLE);
			dlgGoodsUnitSecondRBtn.setVisibility(View.VISIBLE);
			dlgGoodsUnitSmallRBtn.setText(goods.getSmallUnit());
			dlgGoodsUnitSecondRBtn.setText(goods.getSecondaryUnit());
			dlgGoodsUnitLargeRBtn.setText(goods.getLargeUnit());
			curSelectedUnit = 2;
		}
	}

	/**
	 * 初始化商品的单位选择，根据包装换算信息来指定可选单位。
	 */
	private void initUnitRButton(OrderItemWithGoodsInfo item)
	{
		if (item.getConversion().equals("1*1*1")) {
			dlgGoodsUnitSmallRBtn.setVisibility(View.GONE);
			dlgGoodsUnitSecondRBtn.setVisibility(View.GONE);
			dlgGoodsUnitLargeRBtn.setText(item.getLargeUnit());
		} else if (item.getConversion().indexOf("1*1*") > -1) {
			dlgGoodsUnitSmallRBtn.setVisibility(View.VISIBLE);
			dlgGoodsUnitSmallRBtn.setText(item.getSmallUnit());
			dlgGoodsUnitSecondRBtn.setVisibility(View.GONE);
			dlgGoodsUnitLargeRBtn.setText(item.getLargeUnit());
		} else {
			dlgGoodsUnitSmallRBtn.setVisibility(View.VISIBLE);
			dlgGoodsUnitSecondRBtn.setVisibility(View.VISIBLE);
			dlgGoodsUnitSmallRBtn.setText(item.getSmallUnit());
			dlgGoodsUnitSecondRBtn.setText(item.getMiddleUnit());
			dlgGoodsUnitLargeRBtn.setText(item.getLargeUnit());
		}
	}

	/**
	 * Applies the same visibility and label rules as initUnitRButton(OrderItemWithGoodsInfo).
	 */
	private void initUnitRButtonWithOrder(OrderItemWithGoodsInfo item)
	{
		if (item.getConversion().equals("1*1*1")) {
			dlgGoodsUnitSmallRBtn.setVisibility(View.GONE);
			dlgGoodsUnitSecondRBtn.setVisibility(View.GONE);
			dlgGoodsUnitLargeRBtn.setText(item.getLargeUnit());
		} else if (item.getConversion().indexOf("1*1*") > -1) {
			dlgGoodsUnitSmallRBtn.setVisibility(View.VISIBLE);
			dlgGoodsUnitSmallRBtn.setText(item.getSmallUnit());
			dlgGoodsUnitSecondRBtn.setVisibility(View.GONE);
			dlgGoodsUnitLargeRBtn.setText(item.getLargeUnit());
		} else {
			dlgGoodsUnitSmallRBtn.setVisibility(View.VISIBLE);
			dlgGoodsUnitSecondRBtn.setVisibility(View.VISIBLE);
			dlgGoodsUnitSmallRBtn.setText(item.getSmallUnit());
			dlgGoodsUnitSecondRBtn.setText(item.getMiddleUnit());
			dlgGoodsUnitLargeRBtn.setText(item.getLargeUnit());
		}
	}

	private boolean isCameraAvailable()
	{
		PackageManager pm = getPackageManager();
		// This string is the value of PackageManager.FEATURE_CAMERA.
		return pm.hasSystemFeature("android.hardware.camera");
	}

	/**
	 * Linear search by goods id that returns the first match or null. checkUsalibity uses it to
	 * merge lines of the same product.
	 */
	private OrderItemWithGoodsInfo isGoodsExists(ArrayList datas, String id)
	{
		for (Iterator iterator = datas.iterator(); iterator.hasNext();) {
			OrderItemWithGoodsInfo temp = (OrderItemWithGoodsInfo) iterator
					.next();
			if (temp.getGoodsId().equals(id)) {
				return temp;
			}
		}
		return null;
	}

	private void jumpToShowPolicy()
	{
		// The policy screen opens only for members of a team; everyone else gets a toast.
		if (TroopHelper.getInstance(app).getTroop() != null) {
			Intent intent = new Intent(this, SalePolicyActivity.class);
			startActivity(intent);
			return;
		}

		MTToast.toast(this, "请加入战队后体验该功能");
	}

	/**
	 * Fetches the vehicle inventory for the current user and team, which must exist because getId
	 * is called on it. On success, the car id and item list replace the current state. An empty
	 * item array closes the screen, and a malformed response shows "数据错误".
	 */
	private void loadCarGoodsInfo()
	{
		final RequestParams params = new RequestParams();
		Troop troopEntity = TroopHelper.getInstance(this.app).getTroop();
		params.put("userId", this.app.getCurrentUserId());
		params.put("troopId", troopEntity.getId());

		RestClient.getInstance(this.app).get(app.getApplicationContext(),
				"/order/car/inventory/find", params,
				new RestJsonResponseHandler(this)
				{
					public void onSuccess(int statusCode, String jsonContent,
							JSONObject responseObject)
					{
						try
						{
							JSONArray jsonArray = responseObject
									.optJSONArray("inventory");
							// The record array may arrive under "inventory" or "detail". If both
							// are missing, jsonArray stays null and the next line throws into the
							// catch.
							if (jsonArray == null) {
								jsonArray = responseObject
										.optJSONArray("detail");
							}
							JSONObject obj = jsonArray.optJSONObject(0);
							carId = obj.optString("id");
							// 车上的商品即可售商品
							CarOrderItem[] carItems = Util.genEntity(
									responseObject.optString("item"), CarOrderItem[].class);
							// orderItemList is cleared before the empty check, so an empty
							// response also wipes any lines from init() before finishing.
							orderItemList.clear();
							if ((carItems == null) || (carItems.length == 0)) {
								MTToast.toast(StoreCarOrderActivity.this, "当前没有可用的车销商品");
								finish();
								return;
							}
							for (CarOrderItem carItem : carItems) {
								orderItemList.add(new OrderItemWithGoodsInfo(carItem));
							}
							// The adapter was built on orderItemList itself, so notifying it is
							// enough. The total is not recomputed here.
							goodsAdapter.notifyDataSetChanged();
						} catch (Exception e) {
							e.printStackTrace();
							MTToast.toast(StoreCarOrderActivity.this, "数据错误");
						}
					}

					public void onFinish()
					{
					}

					public void onFailure(int statusCode, String jsonContent,
							Throwable error)
					{
						MTToast.toast(StoreCarOrderActivity.this, "错误代码："
								+ statusCode + "\n" + "页面执行出错");
					}

				});
	}

	/**
	 * Saves the depot and payment type keyed by store and user. onCreate reads them back for the
	 * same store to preset the next order.
	 */
	private void saveOrderConfigToLocal()
	{
		StoreOrderConfigEntity config = new StoreOrderConfigEntity();
		config.setDepotId(depotId);
		config.setPayType(checkOutType);
		config.setStoreId(this.store.getId());
		config.setUpdateTime(System.currentTimeMillis());
		config.setUserId(this.app.getCurrentUserId());
		this.orderConfigDao.saveOrderConfig(config, this.app.getCurrentUserId());
	}

	/**
	 * Return orders look the barcode up on the server. Other types keep only the local lines whose
	 * current unit barcode equals the scanned one. An empty barcode restores the full list, and a
	 * barcode with no match leaves the adapter's current data as it is.
	 */
	final void searchGoodsByBarcode(String barcode)
	{
		if (orderType == 2) {
			searchGoodsByBarcodeImpl(barcode);
			return;
		}
		searchDataList.clear();
		OrderItemWithGoodsInfo item = null;
		for (Iterator iterator = orderItemList.iterator(); iterator.hasNext();) {
			item = (OrderItemWithGoodsInfo) iterator.next();
			if (barcode.equals(item.getBarcode())) {
				searchDataList.add(item);
			}
		}

		if (StringUtil.isEmptyString(barcode)) {
			goodsAdapter.setDatas(orderItemList);
		} else if (searchDataList.size() != 0) {
			goodsAdapter.setDatas(searchDataList);
		}
	}

	/**
	 * The result is shown in the search popup, and tapping an entry adds it to returnItemList. The
	 * team id is sent only for non-trial users who have a team.
	 */
	private void searchGoodsByBarcodeImpl(String barcode)
	{
		RequestParams params = new RequestParams();
		params.put("barcode", barcode);

		TroopHelper troopHelper = TroopHelper.getInstance(app);
		if (!app.isTryUser()) {
			Troop troopEntity = troopHelper.getTroop();
			if (troopEntity != null) {
				params.put("troopId", troopEntity.getId());
			}
		}

		RestClient.getInstance(app).get(app.getApplicationContext(),
				"/goods/barcode/find", params,
				new RestJsonResponseHandler(this)
				{
					public void onSuccess(int statusCode, String jsonContent,
							JSONObject responseObject)
					{
						popGoodsListLayout.setVisibility(View.VISIBLE);
						try {
							// 保留原适配器，它带着选中商品的监听
							searchGoodsList.clear();
							// Results are added to the existing list object instead of being
							// assigned to a new one, because searchGoodsAdapter holds this exact
							// list.
							searchGoodsList.addAll(Util.genEntityListEx(jsonContent,
									GoodsEx[].class));
							searchGoodsAdapter.notifyDataSetChanged();
						} catch (Exception e) {
							e.printStackTrace();
							MTToast.toast(StoreCarOrderActivity.this, "查询异常");
						}
					}

					public void onFinish()
					{
					}

					public void onFailure(int statusCode, String jsonContent,
							Throwable error)
					{
						MTToast.toast(StoreCarOrderActivity.this, "错误代码："
								+ statusCode + "\n" + "页面执行出错");
					}
				});
	}

	/**
	 * Called on every text change from the search box. Non-return orders filter orderItemList by
	 * substring of name, where an empty key restores the full list and no match keeps the current
	 * view. Return orders split the key on single spaces and send it to the server, so "cola 500"
	 * becomes ["cola","500"]; an empty key sends nothing.
	 */
	final void searchGoodsByKey(String goodsKey)
	{
		if (2 != orderType) {
			searchDataList.clear();
			OrderItemWithGoodsInfo item = null;
			for (Iterator iterator = orderItemList.iterator(); iterator
					.hasNext();) {
				item = (OrderItemWithGoodsInfo) iterator.next();
				String name = item.getName();
				if (name.contains(goodsKey)) {
					searchDataList.add(item);
				}
			}
			if (StringUtil.isEmptyString(goodsKey)) {
				goodsAdapter.setDatas(orderItemList);
			} else if (searchDataList.size() != 0) {
				goodsAdapter.setDatas(searchDataList);
			}
		} else if (!StringUtil.isEmptyString(goodsKey)) {
			searchGoodsByKeyImpl(goodsKey.split(" "));
		}
	}

	private void searchGoodsByKeyImpl(String[] key)
	{
		// Guards against a null or empty key array, so no request is sent without search terms.
		if ((key == null) || (key.length < 1)) {
			return;
		}
		RequestParams params = new RequestParams();
		Map searchMap = new HashMap();

		TroopHelper troopHelper = TroopHelper.getInstance(app);
		searchMap.put("name", key);
		if (!app.isTryUser()) {
			Troop troopEntity = troopHelper.getTroop();
			if (troopEntity != null) {
				searchMap.put("troopId", troopEntity.getId());
			}
		}
		params.put("filter", Util.toJson(searchMap));

		RestClient.getInstance(app).get(app.getApplicationContext(), "/goods/search",
				params, new RestJsonResponseHandler(this)
				{
					public void onSuccess(int statusCode, String jsonContent,
							JSONObject responseObject)
					{
						popGoodsListLayout.setVisibility(View.VISIBLE);
						try {
							// 保留原适配器，它带着选中商品的监听
							searchGoodsList.clear();
							searchGoodsList.addAll(Util.genEntityListEx(jsonContent,
									GoodsEx[].class));
							searchGoodsAdapter.notifyDataSetChanged();
						} catch (Exception e) {
							e.printStackTrace();
							MTToast.toast(StoreCarOrderActivity.this, "查询异常");
						}
					}

					public void onFinish()
					{
					}

					public void onFailure(int statusCode, String jsonContent,
							Throwable error)
					{
						MTToast.toast(StoreCarOrderActivity.this, "错误代码："
								+ statusCode + "\n" + "页面执行出错");
					}

				});
	}

	/**
	 * Asks whether to print before the first upload. The print button builds the ticket and awaits
	 * PRINT_REQ_CODE, while the other button marks printing as settled at once. Either way, the
	 * user must press commit again to upload.
	 */
	private void showPrintTipsDlg()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("快消总管提示");
		builder.setMessage("当前车销单未打印，您是否需要打印？");
		builder.setPositiveButton("打印", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				order.setType(orderType);
				User user = app.getCurrentUser();
				Intent printIntent = new Intent(StoreCarOrderActivity.this,
						BlueToothPrintActivity.class);
				// order's sn is replaced with the printable form here. createOrder restores the
				// raw sn before uploading.
				order.setSn(OrderUtil.getRealSn(sn, orderType));
				printIntent.putExtra(
						"print_message",
						StoreCarOrderActivity.getCarOrderPrintStrEx(
								filterOrderItems(), store, order,
								StoreCarOrderActivity.getFillLineText(
										"门店签收：", "业务员："
												+ user.getUsername(),
										StoreCarOrderActivity.this),
								StoreCarOrderActivity.this,
								app.isShouldShowBarcode()));
				printIntent.putExtra("print_type", PrintUtil
						.getOrderNameByOrderType(order.getType()));

				startActivityForResult(printIntent, PRINT_REQ_CODE);
			}
		});

		builder.setNegativeButton("不打印",
				new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						isPrintSuccess = true;
					}
				});
		builder.show();
	}

	/**
	 * Expanding shows the panel, dims the main view to half opacity, disables it and hides the
	 * commit button. Collapsing reverses each of these steps.
	 */
	final void togglePanel()
	{
		isExpanded = !isExpanded;
		if (isExpanded) {
			pandleStatus.setImageResource(R.drawable.panel_close_down);
			pandelHandler.setSelected(true);
			openView.setVisibility(View.VISIBLE);
			WidgetUtil.setAlphaForView(mainView, 0.5F);
			WidgetUtil.enableDisableView(mainView, false);
			Animation animation = AnimationUtils.loadAnimation(this,
					R.anim.shop_panel_visible);
			findViewById(R.id.store_panel_icon).startAnimation(animation);
			orderCommit.setVisibility(View.GONE);
		} else {
			pandleStatus.setSelected(false);
			openView.setVisibility(View.GONE);
			pandleStatus.setImageResource(R.drawable.panel_close_up);
			pandelHandler.setSelected(false);
			WidgetUtil.setAlphaForView(mainView, 1.0F);
			WidgetUtil.enableDisableView(mainView, true);
			openView.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.shop_panel_invisible));
			orderCommit.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Refreshes the dialog's stock and price text for selectGoods at the given unit level.
	 */
	private void updateAddGoodsDialog(int unitLevel, String unit)
	{
		String stockStr = GoodsUtil.getStockString(
				selectGoods.getInfo(), unit, unitLevel,
				selectGoods.getConversion());
		stockTxt.setText(stockStr);
		priceTxt.setText(GoodsUtil.getNormalPriceString(
				selectGoods.getInfo(), unitLevel));
	}

	/**
	 * Attaches fresh goods info to every orderItemList line with the same goods id. Null entries
	 * are skipped, and a null info does nothing.
	 */
	private void updateGoodsInfo(GoodsInfo info)
	{
		if (info == null) {
			return;
		}

		OrderItemWithGoodsInfo temp = null;
		for (Iterator itemIterator = orderItemList.iterator(); itemIterator
				.hasNext();) {
			temp = (OrderItemWithGoodsInfo) itemIterator.next();
			if ((temp == null) || (!temp.getGoodsId().equals(info.getGoods_id())))
			{
				continue;
			}
			temp.setGoodsInfo(info);
		}
	}

	/**
	 * Same as updateAddGoodsDialog, but reads selectItem, so it must only run while a line is
	 * being edited.
	 */
	final void updateModifyOrderItemDialog(int unitLevel, String unit)
	{
		String stockStr = GoodsUtil.getStockString(selectItem
				.getGoodsInfo(), unit, unitLevel, selectItem
				.getConversion());
		stockTxt.setText(stockStr);
		priceTxt.setText(GoodsUtil.getNormalPriceString(
				selectItem.getGoodsInfo(), unitLevel));
	}

	/**
	 * 创建订单点击事件
	 * 
	 * @param view
	 */
	public void doCreateOrder(View view)
	{
		// check() runs first and shows its own messages. createOrder then applies the team and
		// print gates.
		if (check()) {
			createOrder();
		}
	}

	public float getDeletePixel()
	{
		// Screen width minus twice 110 dp. For example, 1080 px minus 2 x 330 px at density 3
		// gives 420 px, which onCreate passes to the swipe list as its left offset.
		float pixel = getResources().getDimensionPixelSize(
				R.dimen._110dp);
		return getResources().getDisplayMetrics().widthPixels - pixel * 2.0F;
	}

	@Override
	protected void handleLeftBack()
	{
		back();
	}

	@Override
	protected void handleRight()
	{
		// The right-hand action opens SelectGoodsActivity, whose result is added to
		// returnItemList. Return mode is the only mode that sets an icon for it.
		startActivityForResult(new Intent(this, SelectGoodsActivity.class),
				SELECTGOODS_REQ_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// -1 is Activity.RESULT_OK. Only OK results that carry a data Intent reach the switch.
		if ((resultCode == -1) && (data != null)) {
			switch (requestCode) {
				case SCANNER_REQ_CODE:
					searchGoodsByBarcode(data
							.getStringExtra("SCAN_RESULT"));
					break;
				case CHECKOUT_REQ_CODE:
					checkOutType = data
							.getIntExtra("CHECKOUT_TAG", -1);
					if (-1 != checkOutType) {
						checkOutTxt.setText(OrderUtil
								.getCheckOutTipsByIndex(checkOutType));
					}
					break;
				case ORDERTYPE_REQ_CODE:
					orderType = data.getIntExtra(
							"CHECKOUT_TAG", 0);
					String orderTypeStr = OrderUtil
							.getOrderTypeByIndex(orderType);
					orderTypeTxt.setText(orderTypeStr);
					setTitle(orderTypeStr);

					// Premium and exchange orders are free. Every line's price is zeroed and the
					// price input is disabled, and choosing another type later only re-enables the
					// input; it does not restore the old prices.
					if ((1 == orderType)
							|| (3 == orderType)) {
						for (OrderItemWithGoodsInfo item : (List<OrderItemWithGoodsInfo>) orderItemList) {
							item.setPrice(0.0D);
						}
						goodsAdapter.notifyDataSetChanged();
						dlgGoodsPriceView.setEnabled(false);
					} else {
						dlgGoodsPriceView.setEnabled(true);
					}

					if (2 == orderType) {
						setRightInfo(R.drawable.more);
						// Switching to return mode discards earlier return lines and starts again
						// from the same objects that are in orderItemList.
						returnItemList.clear();
						returnItemList.addAll(orderItemList);
						goodsAdapter.setDatas(returnItemList);
					} else {
						setRightInfo(0);
						goodsAdapter.setDatas(orderItemList);
					}

					cacTotalPrice();
					break;
				case ORDERREMARKS_REQ_CODE:
					orderRemarks = data.getStringExtra("remarks");
					if (orderRemarks != null) {
						orderRemarksTxt.setText(orderRemarks);
					}
					break;
				case EDITORDERITEM_REQ_CODE:
					OrderItemWithGoodsInfo item = (OrderItemWithGoodsInfo) data
							.getSerializableExtra("ORDER_ITEM");
					// The edited values are copied into the shared selectItem object. The line is
					// then moved to the top of the active list instead of being re-sorted.
					selectItem.setUnit(item.getUnit());
					selectItem.setUnit_level(item.getUnit_level());
					selectItem.setCount(item.getCount());
					selectItem.setPrice(item.getPrice());
					if (2 == orderType) {
						returnItemList.remove(selectItem);

						returnItemList.add(0, selectItem);
					} else {
						orderItemList.remove(selectItem);

						orderItemList.add(0, selectItem);
					}
					goodsAdapter.notifyDataSetChanged();
					cacTotalPrice();
					break;
				case SELECTGOODS_REQ_CODE:
				{
					String goodsContent = data.getStringExtra("ORDER_GOODS");
					GoodsEx[] list = Util
							.genEntity(goodsContent, GoodsEx[].class);
					OrderItemWithGoodsInfo item2 = null;
					for (GoodsEx goods : list) {
						item2 = new OrderItemWithGoodsInfo(goods);

						if ((1 == orderType)
								|| (3 == orderType)) {
							item2.setPrice(0.0D);
						}

						// Lines with a price or a count go to the top and the rest are appended.
						// Because types 1 and 3 zero the price first, those lines reach the top
						// only if they have a count.
						if ((item2.getPrice() > 0.0D) || (item2.getCount() > 0)) {
							returnItemList.add(0, item2);
						} else {
							returnItemList.add(item2);
						}
					}
					goodsAdapter.notifyDataSetChanged();
					cacTotalPrice();
				}
					break;
				default:
					break;
			}

		} else if ((-1 == resultCode) && (PRINT_REQ_CODE == requestCode)) {
			isPrintSuccess = true;
		}

	}

	@Override
	public void onClick(View v)
	{
		Intent intent;
		switch (v.getId()) {
			case R.id.barcode_scan_btn:
				if (isCameraAvailable()) {
					startActivityForResult(new Intent(this, ZBarScannerActivity.class),
							SCANNER_REQ_CODE);
				} else {
					MTToast.toast(this, "摄像头不可用");
				}
				break;
			case R.id.btn_jump_policy:
				jumpToShowPolicy();
				break;

			case R.id.creat_order_checkOutType_btn:
				intent = new Intent(this, SelectOrderCheckOutActivity.class);
				intent.putExtra("CHECKOUT_TAG", checkOutType);
				startActivityForResult(intent, CHECKOUT_REQ_CODE);
				break;
			case R.id.creat_order_ordersType_btn:
				intent = new Intent(this, SelectOrderTypeActivity.class);
				intent.putExtra("CHECKOUT_TAG", orderType);
				intent.putExtra("ORDERTYPE_ISCARORDER", true);
				startActivityForResult(intent, ORDERTYPE_REQ_CODE);
				break;

			// Hiding the dialog keeps selectItem and selectGoods. Refreshing the adapter redraws
			// any line whose row changed while the dialog was open.
			case R.id.store_order_modifydialog_cancel: // 取消
				goodsDialog.hide();
				goodsAdapter.notifyDataSetChanged();
				break;
			case R.id.store_order_modifydialog_ok: // 确认
				genOrderItem();
				break;
			case R.id.store_order_popgoodslist_close:
				popGoodsListLayout.setVisibility(View.GONE);
				break;
			case R.id.creat_order_remarks_btn:
				intent = new Intent(this, CommonRemarkInputActivity.class);
				if (orderRemarks != null) {
					intent.putExtra("remarks", orderRemarks);
				}
				startActivityForResult(intent, ORDERREMARKS_REQ_CODE);
				break;
			// The header print button prints the current lines straight away, without the print
			// prompt. Its OK result still marks printing as done.
			case R.id.right:
			case R.id.more:
				order.setType(orderType);
				User user = app.getCurrentUser();
				Intent printIntent = new Intent(StoreCarOrderActivity.this,
						BlueToothPrintActivity.class);
				order.setSn(OrderUtil.getRealSn(sn, orderType));
				printIntent
						.putExtra(
								"print_message",
								StoreCarOrderActivity.getCarOrderPrintStrEx(
										filterOrderItems(), store, order,
										getFillLineText("门店签收：",
												"业务员：" + user.getUsername(), this),
										this, app.isShouldShowBarcode()));

				printIntent.putExtra("print_type", PrintUtil
						.getOrderNameByOrderType(order.getType()));

				startActivityForResult(printIntent, PRINT_REQ_CODE);
				break;

		}

	}

	/**
	 * Steps must stay in this order. The store extra must be present before the config lookup
	 * calls getId. init() runs after the defaults so that an incoming order can override them. The
	 * adapters, the dialog and their listeners must exist before loadCarGoodsInfo's callback
	 * notifies goodsAdapter.
	 */
	@Override
	protected void onCreate(Bundle savedInstance)
	{
		super.onCreate(savedInstance);
		setView(R.layout.store_car_order_main);
		setTitle("车销订单");

		orderCommit = ((Button) findViewById(R.id.store_order_commit));
		orderCommit.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				doCreateOrder(v);
			}
		});

		View moreBtn = findViewById(R.id.right);
		moreBtn.setVisibility(View.VISIBLE);
		findViewById(R.id.more).setBackgroundResource(R.drawable.bt_print);
		findViewById(R.id.more).setOnClickListener(this);

		openView = findViewById(R.id.store_panel_open);
		mainView = findViewById(R.id.main);

		orderTypeTxt = ((TextView) findViewById(R.id.creat_order_ordersType_txt));
		checkOutTxt = ((TextView) findViewById(R.id.creat_order_checkOutType_txt));
		orderRemarksTxt = ((TextView) findViewById(R.id.creat_order_remarks_txt));

		// 从Intent传入的门店对象
		store = (Store) getIntent().getSerializableExtra("store");

		orderConfigDao = new StoreOrderConfigDao(this);
		StoreOrderConfigEntity orderConfig = this.orderConfigDao
				.getOrderConfig(store.getId(), this.app.getCurrentUserId());
		if (orderConfig != null) {
			checkOutType = orderConfig.getPayType();
			depotId = orderConfig.getDepotId();
		} else {
			// With no saved config, checkout type 2 is preselected. A saved value of -1 is also
			// mapped to 2 just below.
			checkOutType = 2;
		}
		if (-1 == checkOutType) {
			checkOutType = 2;
		}
		checkOutTxt.setText(OrderUtil.getCheckOutTipsByIndex(checkOutType));
		orderTypeTxt.setText("常规单");
		setTitle("常规单");

		init();

		pandelHandler = findViewById(R.id.store_panel_handle);

		pandleStatus = ((ImageView) pandelHandler
				.findViewById(R.id.store_panel_handle_img));
		pandleStatus.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				togglePanel();
			}
		});

		// isExpanded starts false, so this first call opens the panel.
		togglePanel();

		popGoodsListLayout = (RelativeLayout) findViewById(R.id.store_order_popgoodslist_layout);
		popGoodsListCloseBtn = (ImageView) findViewById(R.id.store_order_popgoodslist_close);
		popGoodsListCloseBtn.setOnClickListener(this);
		popGoodsListView = (ListView) findViewById(R.id.store_order_popgoodslist);
		searchGoodsAdapter = new ManageGoodsQueryAdapter(
				this.getBaseContext(), this.searchGoodsList);

		popGoodsListView.setAdapter(searchGoodsAdapter);

		searchGoodsAdapter
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener()
				{
					@Override
					public void onItemClick(android.widget.AdapterView<?> parent, View v, int position, long id)
					{
						popGoodsListLayout.setVisibility(View.GONE);
						// The goods index comes from the clicked row's tag, not from the position
						// argument.
						int index = ((Integer) v.getTag()).intValue();
						selectGoods = (GoodsEx) searchGoodsAdapter.getItem(index);
						// 退货单只能通过条形码扫描或查询界面返回的值进行退货
						if (orderType == 2)
						{
							returnItemList.add(0, new OrderItemWithGoodsInfo(
									selectGoods));
							goodsAdapter.notifyDataSetChanged();
							cacTotalPrice();
						} else {
							getSelectGoodsUsage();
						}

					}
				});

		goodsItemListView = (SwipeListView) findViewById(R.id.store_order_listview);
		// getDeletePixel reads the screen width, so it is computed once here, at creation.
		goodsItemListView.setOffsetLeft(getDeletePixel());

		goodsAdapter = new StoreOrderGoodsAdapterEx(this.getBaseContext(),
				this.orderItemList);

		goodsAdapter.setIsCarOrder(true);
		goodsItemListView.setSwipeListViewListener(swipeListener);
		goodsItemListView.setAdapter(goodsAdapter);

		findViewById(R.id.store_order_cloud_warm).setVisibility(View.GONE);

		dialogView = getLayoutInflater().inflate(
				R.layout.store_order_modify_dialog, null);

		stockTxt = ((TextView) dialogView
				.findViewById(R.id.store_order_modifydialog_stocks));
		priceTxt = ((TextView) dialogView
				.findViewById(R.id.store_order_modifydialog_price));
		goodsStatus = dialogView
				.findViewById(R.id.store_order_modifydialog_goodsstatus);

		dlgGoodsNameView = ((TextView) dialogView
				.findViewById(R.id.store_order_modifydialog_name));

		dlgGoodsCountView = ((EditText) dialogView
				.findViewById(R.id.store_order_modifydialog_count));
		dlgGoodsCountView
				.setHint("非常规订单，请选择订单类型");
		dlgGoodsCountView = ((EditText) dialogView
				.findViewById(R.id.store_order_modifydialog_count));
		// Each time the field gains focus, a one-shot Timer selects all its text 200 ms later on
		// the UI thread and then cancels itself.
		dlgGoodsCountView.setOnFocusChangeListener(new OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(final View v, boolean hasFocus)
			{
				if (hasFocus) {
					final Timer layoutTimer = new Timer();
					layoutTimer.schedule(new TimerTask()
					{
						@Override
						public void run()
						{
							layoutTimer.cancel();
							runOnUiThread(new Runnable()
							{
								@Override
								public void run()
								{
									((EditText) v).selectAll();
								}
							});
						}
					}, 200);
				}
			}
		});
		dlgGoodsCountView.setSelectAllOnFocus(true);
		dlgGoodsPriceView = ((EditText) dialogView
				.findViewById(R.id.store_order_modifydialog_unitprice));
		dlgGoodsPriceView
				.setHint("非常规订单，请选择订单类型");
		dlgGoodsPriceView.setOnFocusChangeListener(new OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(final View v, boolean hasFocus)
			{
				if (hasFocus) {
					final Timer layoutTimer = new Timer();
					layoutTimer.schedule(new TimerTask()
					{
						@Override
						public void run()
						{
							layoutTimer.cancel();
							runOnUiThread(new Runnable()
							{
								@Override
								public void run()
								{
									((EditText) v).selectAll();
								}
							});
						}
					}, 200);
				}
			}
		});

		dlgGoodsPriceView.setSelectAllOnFocus(true);

		dlgGoodsUnitSmallRBtn = ((RadioButton) dialogView
				.findViewById(R.id.store_order_modifydialog_rdgroup_small));
		dlgGoodsUnitSecondRBtn = ((RadioButton) dialogView
				.findViewById(R.id.store_order_modifydialog_rdgroup_second));
		dlgGoodsUnitLargeRBtn = ((RadioButton) dialogView
				.findViewById(R.id.store_order_modifydialog_rdgroup_large));

		dlgUnitRGroup = ((RadioGroup) dialogView
				.findViewById(R.id.store_order_modifydialog_rdgroup));
		dlgUnitRGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				// 添加商品时单位取自所选商品，编辑时取自订单条目
				boolean adding = (selectItem == null) && isAdd;
				// Add mode needs selectGoods and edit mode needs selectItem. Without the relevant
				// one the listener returns, and curSelectedUnit and itemUnit stay unchanged.
				if (adding ? selectGoods == null : selectItem == null) {
					return;
				}
				int unitLevel = 2;
				String unit = null;
				switch (checkedId) {
					case R.id.store_order_modifydialog_rdgroup_small:
						unit = adding ? selectGoods.getSmallUnit() : selectItem.getSmallUnit();
						unitLevel = 0;
						break;
					case R.id.store_order_modifydialog_rdgroup_second:
						unit = adding ? selectGoods.getSecondaryUnit() : selectItem.getMiddleUnit();
						unitLevel = 1;
						break;
					case R.id.store_order_modifydialog_rdgroup_large:
						unit = adding ? selectGoods.getLargeUnit() : selectItem.getLargeUnit();
						unitLevel = 2;
						break;
				}
				curSelectedUnit = unitLevel;
				itemUnit = unit;

				if (adding)
					updateAddGoodsDialog(unitLevel, unit);
				else {
					updateModifyOrderItemDialog(unitLevel, unit);
				}
				modifyUnitLabel.setText(unit);
			}
		});
		modifyUnitLabel = ((TextView) dialogView
				.findViewById(R.id.store_order_modifydialog_unit_label));

		dlgCancelBtn = ((Button) dialogView
				.findViewById(R.id.store_order_modifydialog_cancel));
		dlgCancelBtn.setOnClickListener(this);
		dlgOkBtn = ((Button) dialogView
				.findViewById(R.id.store_order_modifydialog_ok));
		dlgOkBtn.setOnClickListener(this);

		goodsDialog = new Dialog(this, R.style.CloudOrderDialogTheme);
		goodsDialog.setCancelable(true);

		goodsDialog.setContentView(dialogView);

		// Fires on dismiss or cancel, but not on hide(). Clearing selectItem here means the next
		// radio change is treated as add mode whenever isAdd is true. In return mode, the count
		// field and selectGoods are also reset.
		goodsDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			public void onDismiss(DialogInterface dialog)
			{
				selectItem = null;
				if (orderType == 2) {
					dlgGoodsCountView.setText("");
					selectGoods = null;
				}
			}
		});

		orderTotalPriceView = ((TextView) findViewById(R.id.store_order_total_price));

		goodsSearchEditView = ((AutoCompleteTextView) findViewById(R.id.store_order_search_key));
		goodsSearchEditView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		goodsSearchEditView.addTextChangedListener(new TextWatcher()
		{
			public void afterTextChanged(Editable s)
			{
				String goodsInfoName = s.toString().trim();
				searchGoodsByKey(goodsInfoName);
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after)
			{
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count)
			{
			}
		});
		goodsSearchEditView.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event)
			{
				// Consumes the search action and the unspecified action (0), so the keyboard's
				// enter key does not trigger anything else. Searching already happens on each text
				// change.
				return (actionId == EditorInfo.IME_ACTION_SEARCH) || (actionId == 0);
			}
		});

		// Total is computed once for any lines from init() before the asynchronous inventory load
		// replaces them.
		cacTotalPrice();
		loadCarGoodsInfo();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// After cancel the shared timer cannot be used again. Dismissing the dialog keeps it from
		// outliving its activity window.
		timer.cancel();
		if (goodsDialog != null) {
			goodsDialog.dismiss();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The hardware back key goes through the same confirmation as the header back button, and
		// is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);

		// orderType and the selection fields are not part of SaveData, so after a restore they
		// hold whatever onCreate set. The new adapter is always built on orderItemList.
		SaveData data = (SaveData) savedInstanceState
				.getSerializable("SaveData");
		if (data != null) {
			order = data.order;
			orderItemList = data.orderItemList;
			returnItemList = data.returnItemList;

			goodsAdapter = new StoreOrderGoodsAdapterEx(this.getBaseContext(),
					this.orderItemList);
			goodsAdapter.setIsCarOrder(true);
			// The swipe listener reads the goodsAdapter field, so replacing the adapter here also
			// redirects its delete and edit actions.
			goodsItemListView.setAdapter(goodsAdapter);

			cacTotalPrice();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		SaveData saveData = new StoreCarOrderActivity.SaveData();

		saveData.order = order;
		saveData.orderItemList = orderItemList;
		saveData.returnItemList = returnItemList;

		// Putting SaveData into the Bundle serialises order and both lists, so their element types
		// must be Serializable.
		outState.putSerializable("SaveData", saveData);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * Holder that carries the order and both item lists across a saved instance state.
	 */
	private static class SaveData implements Serializable {
        Order order;

        List orderItemList;
        
        List returnItemList;
    }
	
	/**
	 * Swipe callbacks for the line list. Tapping a row's back view asks before deleting the line,
	 * and tapping its front view opens the line editor. The other callbacks are empty.
	 */
	private SwipeListViewListener swipeListener = new SwipeListViewListener(){

	    public void onClickBackView(final int position) {
	        new AlertDialog.Builder(StoreCarOrderActivity.this).setTitle(R.string.store_order_delete_tips)
	                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog, int which) {
	                        int clickPosition = position;
	                        // Adapter positions exclude list headers, so the header count is
	                        // subtracted before the lookup.
	                        clickPosition -= goodsItemListView.getHeaderViewsCount();
	                        Object clickedItem = goodsAdapter.getItem(clickPosition);

	                        if (orderType == 2) {
	                            goodsItemListView.closeOpenedItems();
	                            // The line is removed from the active list, and the adapter is
	                            // rebound to the full list, which also ends any search filter. The
	                            // total is then recomputed.
	                            returnItemList.remove(clickedItem);
	                            goodsAdapter.setDatas(returnItemList);
	                        } else {
	                            goodsItemListView.closeOpenedItems();
	                            orderItemList.remove(clickedItem);
	                            goodsAdapter.setDatas(orderItemList);
	                        }
	                        cacTotalPrice();
	                    }

	                }).setNegativeButton("取消", null).show();
	    }

	    public void onDismiss(int[] reverseSortedPositions) {
	        goodsAdapter.notifyDataSetChanged();
	    }

	    @Override
	    public void onOpened(int position, boolean toRight) {
	    }

	    @Override
	    public void onClosed(int position, boolean fromRight) {
	    }

	    @Override
	    public void onListChanged() {
	    }

	    @Override
	    public void onMove(int position, float x) {
	    }

	    @Override
	    public void onChoiceChanged(int position, boolean selected) {
	    }

	    @Override
	    public void onCloseAll() {
	    }

	    @Override
	    public void onStartOpen(int position, int action, boolean right) {
	    }

	    @Override
	    public void onStartClose(int position, boolean right) {
	    }

	    @Override
	    public void onOpened(int position, boolean toRight, View view) {
	    }

	    @Override
	    public void onClosed(int position, boolean fromRight, View view) {
	    }

	    @Override
	    public void onChoiceStarted() {
	    }

	    @Override
	    public void onMove(int position, float x, View view) {
	    }

	    @Override
	    public void onClickFrontView(int position, View view) {
	        // Uses the same header adjustment as deletion, then opens EditOrderItemActivity for
	        // the tapped line.
	        getStockStatus((OrderItemWithGoodsInfo) goodsAdapter
					.getItem(position - goodsItemListView.getHeaderViewsCount()));
	    }

	    @Override
	    public void onChoiceEnded() {
	    }

	    @Override
	    public void onLongClickFrontView(int position, View view) {
	    }

	    @Override
	    public void onLongClickBackView(int position) {
	    }

	    @Override
	    public void onLongClickFrontViewEx(int position, View view, boolean open) {
	    }
	};
}
