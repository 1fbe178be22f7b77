/*
 * Walks the ordering flow from a store's detail screen through the order screen, its choice panel,
 * the goods picker, line editing and commit. Each flow ends at the order that the backend returns
 * from its order list. openOrder logs in with a fix at the supermarket and keeps the detail screen
 * in detail, so that reorder can open the next order from the same store. Child screens are taken
 * with next, and their results are delivered back with returnResult or answer, because each screen
 * is built by the test itself. Lists are read as "|"-joined texts, and row, tap, shows and shown
 * all match against that form.
 */
package com.obverix.xuanyuan.activity;

import static com.obverix.xuanyuan.AppTestSupport.answer;
import static com.obverix.xuanyuan.AppTestSupport.get;
import static com.obverix.xuanyuan.AppTestSupport.next;
import static com.obverix.xuanyuan.AppTestSupport.page;
import static com.obverix.xuanyuan.AppTestSupport.returnResult;
import static com.obverix.xuanyuan.AppTestSupport.started;
import static com.obverix.xuanyuan.AppTestSupport.text;
import static com.obverix.xuanyuan.AppTestSupport.texts;
import static com.obverix.xuanyuan.AppTestSupport.viewWithText;
import static com.obverix.xuanyuan.AppTestSupport.waitFinishing;
import static com.obverix.xuanyuan.AppTestSupport.waitForToast;
import static com.obverix.xuanyuan.AppTestSupport.waitStarted;
import static com.obverix.xuanyuan.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import backend.BackendServer;

import com.baidu.location.LocationSetting;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;
import com.obverix.xuanyuan.AppTestSupport;
import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.barcode.ZBarScannerActivity;
import com.obverix.xuanyuan.dao.NewStoreOrderDao;
import com.obverix.xuanyuan.helper.TroopHelper;
import com.obverix.xuanyuan.rest.entity.NewStoreOrderEntity;

import elmenix.obverix.xuanyuan.main.MainActivity;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Ordering at a store: from the store's detail screen to the order the server holds. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class StoreOrderJobTest {
	/**
	 * Set by openOrder and read by reorder, so reorder only works after an openOrder call in the
	 * same test.
	 */
	StoreDetailActivity detail;

	@Before
	public void startBackend() throws Exception {
		AppTestSupport.startBackend();
		BackendServer.setPayType("10", 1);
	}

	@After
	public void stop() {
		BackendServer.stop();
		// Clears the fix that openOrder and the new-store test set.
		LocationSetting.clear();
	}

	/** Logs in, taps the store in the stores list, and follows the detail screen's order button. */
	StoreOrderActivity openOrder(String mobile, String password, final String storeName) throws Exception {
		// The fix is the supermarket's own position, so the detail screen opens in range of it.
		LocationSetting.set(39.9140, 116.4180, 20, 61, "北京市", "北京市", "东城区", "东单北大街", "1号");
		MainActivity main = Robolectric.buildActivity(MainActivity.class, AppTestSupport.logIn(mobile, password)).setup().get();
		final ListView stores = (ListView) main.findViewById(R.id.list_store);
		// Both the troop's members and the store's row have to be there before tap, since row
		// searches only the rows already laid out.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return TroopHelper.getInstance(AppTestSupport.app()).getAllMembers() != null && texts(stores).contains(storeName);
			}
		});
		tap(stores, storeName);
		detail = (StoreDetailActivity) next(main);
		return reorder();
	}

	/** The detail screen's order button: an order number from the server, then the order screen. */
	StoreOrderActivity reorder() throws Exception {
		detail.findViewById(R.id.store_detail_order_layout).performClick();
		// waitStarted waits until the order number has come back and the order screen has been
		// started.
		waitStarted(detail);
		return (StoreOrderActivity) next(detail);
	}

	@Test
	public void placesAnOrderForApprovalAndTheNextOneStartsFromIt() throws Exception {
		StoreOrderActivity order = openOrder("13900000002", "123456", "华联超市东单店");
		// the panel of choices is open at first
		pick(order, R.id.order_status_view, "委托单");
		pick(order, R.id.order_checkout_view, "月度结算");
		pick(order, R.id.order_depot_view, "东城分仓");
		order.findViewById(R.id.add_approval).performClick();
		SelectTroopMemberActivity members = (SelectTroopMemberActivity) next(order);
		ListView teams = (ListView) members.findViewById(R.id.select_troop_elv);
		// Tapping the team expands it; idling lays out its members so the supervisor's row can be
		// found.
		tap(teams, "一分队");
		shadowOf(members.getMainLooper()).idle();
		tap(teams, "李主管");
		// Confirming the approver opens a remark screen; that text becomes the order's remarks,
		// while the remark typed below becomes descr.
		members.findViewById(R.id.titleBtnRight).performClick();
		remark(members, "请尽快审批");
		returnResult(order, members);
		order.findViewById(R.id.order_commond_view).performClick();
		remark(order, "周五前送到");
		assertEquals("委托单|月度结算|东城分仓|李主管|周五前送到|", shown(order, R.id.order_status_txt, R.id.order_checkout_txt,
				R.id.depot_txt, R.id.order_approval_txt, R.id.order_commond_txt));
		// Closes the panel, so the line list and its total are shown.
		order.findViewById(R.id.panel_handler).performClick();

		order.findViewById(R.id.titleBtnRight).performClick();
		SelectGoodsActivity select = (SelectGoodsActivity) next(order);
		ListView goods = (ListView) select.findViewById(R.id.select_goods_right);
		ListView found = (ListView) select.findViewById(R.id.select_goods_search_result);
		waitUntil(shows(goods, "矿泉水550ml"));
		ListView categories = (ListView) select.findViewById(R.id.select_goods_cat);
		// Two categories; drinks are selected at first, which is why water was listed before any
		// category tap.
		assertEquals("饮料|休闲食品|", texts(categories));
		// 10 boxes at 36 make 360.
		fill(row(goods, "矿泉水550ml"), "10", "36");
		viewWithText(categories, "休闲食品").performClick();
		waitUntil(shows(goods, "原味薯片70g"));
		// Two words with a space between them still find the chips: 2 at 132 make 264.
		search(select, "原味 薯片");
		waitUntil(shows(found, "原味薯片70g"));
		fill(row(found, "原味薯片70g"), "2", "132");
		// A barcode typed into the search box finds green tea: 3 at 45 make 135.
		search(select, "6901234567939");
		waitUntil(shows(found, "绿茶500ml"));
		fill(row(found, "绿茶500ml"), "3", "45");
		select.findViewById(R.id.titleBtnRight).performClick();
		returnResult(order, select);
		ListView lines = (ListView) order.findViewById(R.id.order_good_setails_list);
		shadowOf(order.getMainLooper()).idle();
		// 360 + 264 + 135 = 759.
		assertEquals("759.0000", text(order, R.id.order_totalmoney_txt));

		EditOrderItemActivity edit = openLine(order, lines, "矿泉水550ml");
		assertEquals("可用库存：4箱", text(edit, R.id.totalCount));
		((EditText) edit.findViewById(R.id.countInput)).setText("十");
		// A count that is not made of digits is refused with a toast, and the edit screen stays
		// open.
		viewWithText(edit.getWindow().getDecorView(), "确定").performClick();
		assertEquals("请填写正确的数量", ShadowToast.getTextOfLatestToast());
		assertFalse(edit.isFinishing());
		// smallUnit switches to single bottles: the spec 1*1*24 gives 24 per box, so 4 boxes
		// become 96 bottles.
		edit.findViewById(R.id.smallUnit).performClick();
		assertEquals("可用库存：96瓶", text(edit, R.id.totalCount));
		((EditText) edit.findViewById(R.id.countInput)).setText("24");
		((EditText) edit.findViewById(R.id.priceInput)).setText("1.5");
		// 24 bottles at 1.5 make 36, as the line checked below shows.
		viewWithText(edit.getWindow().getDecorView(), "确定").performClick();
		returnResult(order, edit);
		shadowOf(order.getMainLooper()).idle();
		assertTrue(texts(lines).contains("矿泉水550ml|规格：550ml/1*1*24|24|瓶|1.5000|￥36.0000|"));

		// swipe opens the row's buttons; copy adds a second green tea line worth 135.
		swipe(lines, row(lines, "绿茶500ml"));
		row(lines, "绿茶500ml").findViewById(R.id.btn_swipe_copy).performClick();
		shadowOf(order.getMainLooper()).idle();
		swipe(lines, row(lines, "原味薯片70g"));
		// Deleting the chips leaves 3 lines: 36 + 135 + 135 = 306.
		row(lines, "原味薯片70g").findViewById(R.id.btn_swipe_delete).performClick();
		shadowOf(order.getMainLooper()).idle();
		assertEquals(3, lines.getAdapter().getCount());
		assertEquals("306.0000", text(order, R.id.order_totalmoney_txt));

		order.findViewById(R.id.store_order_commit).performClick();
		waitFinishing(order);
		// This order has an approver and is looked up with status -2.
		JsonObject sent = serverOrder("3", -2);
		assertEquals(4, sent.get("type").getAsInt());
		// payway_id 3 and warehouse_id 52 match the payment and warehouse picked above. The
		// approval remark went to remarks and the order remark to descr, approvers holds the
		// supervisor's id 2, and 3 lines were sent.
		assertEquals("3|52|请尽快审批|周五前送到|306.0|[\"2\"]|3", sent.get("payway_id").getAsString() + "|" + sent.get("warehouse_id").getAsString()
				+ "|" + sent.get("remarks").getAsString() + "|" + sent.get("descr").getAsString() + "|" + sent.get("total_price")
				+ "|" + sent.get("approvers") + "|" + sent.getAsJsonArray("items").size());

		// the next order at the store starts from the goods, payment and warehouse of this one
		order = reorder();
		ListView again = (ListView) order.findViewById(R.id.order_good_setails_list);
		assertEquals("月度结算|东城分仓|", shown(order, R.id.order_checkout_txt, R.id.depot_txt));
		order.findViewById(R.id.panel_handler).performClick();
		shadowOf(order.getMainLooper()).idle();
		// Two lines, one per goods item, each back at count 0 in boxes with the price it had.
		assertEquals(2, again.getAdapter().getCount());
		assertTrue(texts(again).contains("绿茶500ml|规格：500ml/1*5*3|0|箱|45.0000|"));
		assertTrue(texts(again).contains("矿泉水550ml|规格：550ml/1*1*24|0|箱|36.0000|"));
		edit = openLine(order, again, "绿茶500ml");
		((EditText) edit.findViewById(R.id.countInput)).setText("2");
		// Only green tea is given a count: 2 × 45 = 90.
		viewWithText(edit.getWindow().getDecorView(), "确定").performClick();
		returnResult(order, edit);
		order.findViewById(R.id.store_order_commit).performClick();
		waitFinishing(order);
		// Without an approver, the order is looked up with status 0, and only the counted line is
		// sent.
		sent = serverOrder("3", 0);
		assertEquals("0|3|52|90.0|1", sent.get("type") + "|" + sent.get("payway_id").getAsString() + "|"
				+ sent.get("warehouse_id").getAsString() + "|" + sent.get("total_price") + "|" + sent.getAsJsonArray("items").size());
	}

	@Test
	public void salePolicyShowsTheTroopsPolicyInForce() throws Exception {
		StoreOrderActivity order = openOrder("13900000002", "123456", "华联超市东单店");
		order.findViewById(R.id.show_sale_policy).performClick();
		SalePolicyActivity policy = (SalePolicyActivity) next(order);
		waitUntil(shows(policy.findViewById(R.id.txt_title), "饮料春季促销"));
		assertEquals("    政策有效期：2024-03-01至2099-12-31\n矿泉水550ml每满10箱赠1箱；绿茶500ml整箱订货每箱返现3元。", text(policy, R.id.txt_content));
	}

	@Test
	public void scannedBarcodeBringsItsGoodsIntoTheOrder() throws Exception {
		StoreOrderActivity order = openOrder("13900000002", "123456", "华联超市东单店");
		order.findViewById(R.id.titleBtnRight).performClick();
		SelectGoodsActivity select = (SelectGoodsActivity) next(order);
		View scan = viewWithText(select.getWindow().getDecorView(), "扫码");
		scan.performClick();
		assertEquals("摄像头不可用", ShadowToast.getTextOfLatestToast());
		// Without the camera feature, the scan is refused with a toast and nothing starts; peek
		// leaves the started-activity queue as it is.
		assertEquals(null, shadowOf(select).peekNextStartedActivity());

		shadowOf(select.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		scan.performClick();
		ZBarScannerActivity scanner = (ZBarScannerActivity) next(select);
		// The shadow camera's preview size has to match the 640x480 frame handed to
		// onPreviewFrame.
		Camera camera = Camera.open();
		Camera.Parameters size = camera.getParameters();
		size.setPreviewSize(640, 480);
		camera.setParameters(size);
		// Decoding the frame finishes the scanner with the code as its result.
		scanner.onPreviewFrame(frameShowing("6901234567915"), camera);
		assertTrue(scanner.isFinishing());
		returnResult(select, scanner);
		ListView found = (ListView) select.findViewById(R.id.select_goods_search_result);
		waitUntil(shows(found, "绿茶500ml"));
		// The scanned code is put into the search box, and the search it runs finds green tea.
		assertEquals("6901234567915", text(select, R.id.select_goods_as_input));
		fill(row(found, "绿茶500ml"), "2", "45");
		select.findViewById(R.id.titleBtnRight).performClick();
		returnResult(order, select);
		order.findViewById(R.id.panel_handler).performClick();
		shadowOf(order.getMainLooper()).idle();
		// 2 boxes at 45 make 90.
		assertTrue(texts(order.findViewById(R.id.order_good_setails_list)).contains("绿茶500ml|规格：500ml/1*5*3|2|箱|45.0000|￥90.0000|"));
	}

	@Test
	public void orderForANewStoreIsKeptUntilTheStoreIsApprovedThenSent() throws Exception {
		LocationSetting.set(39.9140, 116.4180, 20, 61, "北京市", "北京市", "东城区", "东单北大街", "1号");
		Activity main = AppTestSupport.openMain("13900000002", "123456");
		// the stores tab's 新增: a store that is not in the list yet
		main.findViewById(R.id.btn_store_byname).performClick();
		NewStoreActivity newStore = (NewStoreActivity) next(main);
		((EditText) newStore.findViewById(R.id.new_store_name_tv)).setText("便民小超市");
		newStore.findViewById(R.id.new_store_type_tv).performClick();
		SelectStoreTypeActivity type = next(newStore, SelectStoreTypeActivity.class);
		((ListView) type.findViewById(R.id.lv_store_type)).performItemClick(null, 0, 0);
		answer(newStore, type);
		newStore.findViewById(R.id.new_store_addr_tv).performClick();
		NewStoreAddressActivity map = next(newStore, NewStoreAddressActivity.class);
		// currentLocation takes the new store's address from the fix.
		map.findViewById(R.id.currentLocation).performClick();
		map.findViewById(R.id.titleBtnRight).performClick();
		answer(newStore, map);
		newStore.findViewById(R.id.titleRight).performClick();
		waitForToast("您提交的门店我们会尽快审核，审核通过后即可在门店页面找到");
		String storeId = null;
		// Finds the new store's id by name among the backend's stores; it stays null if no name
		// matches.
		for (JsonObject store : BackendServer.rows("stores")) if ("便民小超市".equals(store.get("name").getAsString())) storeId = store.get("id").getAsString();

		// its success step: a car sale goes to the server as a new store's; an order is kept on the phone
		assertTrue(newStore.findViewById(R.id.layout_newstore_success).isShown());
		newStore.findViewById(R.id.layout_newstore_carorder).performClick();
		// A car sale started from here carries IS_NEWSTORE as true.
		assertTrue(started(newStore, StoreCarOrderActivity.class).getBooleanExtra(StoreCarOrderActivity.IS_NEWSTORE, false));
		newStore.findViewById(R.id.layout_newstore_order).performClick();
		StoreOrderActivity order = (StoreOrderActivity) next(newStore);
		order.findViewById(R.id.order_commond_view).performClick();
		remark(order, "开业备货");
		pickWater(order);
		order.findViewById(R.id.store_order_commit).performClick();
		// Committing without a warehouse is refused with a toast.
		assertEquals("请选择仓库！", ShadowToast.getTextOfLatestToast());
		pick(order, R.id.order_depot_view, "总仓");
		pick(order, R.id.order_checkout_view, "月度结算");
		order.findViewById(R.id.store_order_commit).performClick();
		// With a warehouse and payment set, the order is kept on the phone instead of sent, and
		// the screen finishes.
		assertEquals("订单已保存，门店审核通过后请在新店订单中提交", ShadowToast.getTextOfLatestToast());
		assertTrue(order.isFinishing());

		// 我的新店 → 新店订单 while the store is in review
		main.findViewById(R.id.btn_store_bylocation).performClick();
		MyNewStoreActivity mine = (MyNewStoreActivity) next(main);
		((ViewPager) mine.findViewById(R.id.pager)).setCurrentItem(1);
		// Page 1 of the new-store screen lists the store that is still in review.
		assertTrue(texts(page(mine, 1)).contains("便民小超市|"));

		// approved: the management tab's 新店订单 opens the order filled in, to be sent
		BackendServer.approveStore(storeId);
		// salesEntry opens the management tab's entry for new-store orders.
		AppTestSupport.salesEntry(main, R.id.sale_neworder_layout);
		NewStoreOrderActivity kept = (NewStoreOrderActivity) next(main);
		final ListView list = (ListView) kept.findViewById(R.id.listview);
		// Waits until the kept order's status reads 1 after the approval above.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ((NewStoreOrderEntity) list.getAdapter().getItem(0)).getStatus() == 1;
			}
		});
		tap(list, "便民小超市");
		order = (StoreOrderActivity) next(kept);
		// The kept order opens again with its warehouse, remark and payment filled in.
		assertEquals("总仓|开业备货|月度结算|", shown(order, R.id.depot_txt, R.id.order_commond_txt, R.id.order_checkout_txt));
		order.findViewById(R.id.store_order_commit).performClick();
		waitFinishing(order);
		returnResult(kept, order);
		// Once sent, the kept order is gone from both the list and NewStoreOrderDao.
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(0, new NewStoreOrderDao(main, AppTestSupport.app()).getNewStoreOrders().size());
		JsonObject sent = serverOrder("3", 0);
		// 2 boxes of water at 36 make 72.0; payway 3 is the same monthly settlement as in the
		// first test.
		assertEquals(storeId + "|开业备货|72.0|3", sent.get("store_id").getAsString() + "|" + sent.get("descr").getAsString() + "|"
				+ sent.get("total_price") + "|" + sent.get("payway_id").getAsString());
	}

	@Test
	public void goodsPickerTakesAPartlyTypedPriceAndDropsAGoodCountedBackToZero() throws Exception {
		StoreOrderActivity order = openOrder("13900000002", "123456", "华联超市东单店");
		order.findViewById(R.id.titleBtnRight).performClick();
		SelectGoodsActivity select = (SelectGoodsActivity) next(order);
		ListView goods = (ListView) select.findViewById(R.id.select_goods_right);
		waitUntil(shows(goods, "绿茶500ml"));
		// ".5" as typed: "." first
		fill(row(goods, "绿茶500ml"), "2", ".");
		((EditText) row(goods, "绿茶500ml").findViewById(R.id.good_price)).setText(".5");
		fill(row(goods, "矿泉水550ml"), "5", "36");
		((EditText) row(goods, "矿泉水550ml").findViewById(R.id.good_count)).setText("0");
		select.findViewById(R.id.titleBtnRight).performClick();
		returnResult(order, select);
		order.findViewById(R.id.panel_handler).performClick();
		shadowOf(order.getMainLooper()).idle();
		ListView lines = (ListView) order.findViewById(R.id.order_good_setails_list);
		assertEquals(1, lines.getAdapter().getCount());
		// 2 at 0.5 make 1.0.
		assertTrue(texts(lines).contains("绿茶500ml|规格：500ml/1*5*3|2|箱|0.5000|￥1.0000|"));
	}

	@Test
	public void backKeyOnAnOrderWithGoodsAsksBeforeLeaving() throws Exception {
		StoreOrderActivity order = openOrder("13900000002", "123456", "华联超市东单店");
		pickWater(order);
		// Both key down and key up are sent, so the screen sees a whole back press.
		order.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		order.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(order.getMainLooper()).idle();
		assertTrue(AppTestSupport.dialogTexts().contains("你的订单还未提交，确定返回吗？|"));
		assertFalse(order.isFinishing());
	}

	@Test
	public void trialAccountOrdersTheDemoLinesWithTheirCountsFixed() throws Exception {
		// The trial account's order opens with 4 demo lines, each with count 5 and price 0.
		StoreOrderActivity order = openOrder("10000000000", "123456", "华联超市东单店");
		order.findViewById(R.id.panel_handler).performClick();
		shadowOf(order.getMainLooper()).idle();
		ListView lines = (ListView) order.findViewById(R.id.order_good_setails_list);
		assertEquals(4, lines.getAdapter().getCount());
		assertTrue(texts(lines).contains("蒙牛未来星成长有机奶|规格：190ml/1*1*10|5|箱|0.0000|"));
		EditOrderItemActivity edit = openLine(order, lines, "蒙牛未来星成长有机奶");
		// A demo line's count cannot be edited; only its price can.
		assertFalse(edit.findViewById(R.id.countInput).isEnabled());
		((EditText) edit.findViewById(R.id.priceInput)).setText("60");
		viewWithText(edit.getWindow().getDecorView(), "确定").performClick();
		returnResult(order, edit);
		shadowOf(order.getMainLooper()).idle();
		// 5 boxes at 60 make 300.
		assertTrue(texts(lines).contains("蒙牛未来星成长有机奶|规格：190ml/1*1*10|5|箱|60.0000|￥300.0000|"));
		assertEquals("300.0000", text(order, R.id.order_totalmoney_txt));
		// a regular order takes no line without a price
		order.findViewById(R.id.store_order_commit).performClick();
		// The other demo lines still have price 0, so the commit is refused.
		assertEquals("正常销售单的商品价格必须大于0", ShadowToast.getTextOfLatestToast());
		assertFalse(order.isFinishing());
	}

	/** Taps a line of the order; returns the line's edit screen it opens. */
	static EditOrderItemActivity openLine(StoreOrderActivity order, ListView lines, String goods) throws Exception {
		// front is the row's foreground, the part that takes the tap and moves when the row is
		// swiped.
		row(lines, goods).findViewById(R.id.front).performClick();
		waitStarted(order);
		return (EditOrderItemActivity) next(order);
	}

	/** Opens a picker from the order's panel and taps the row showing the choice. */
	public static void pick(StoreOrderActivity order, int view, String choice) throws Exception {
		order.findViewById(view).performClick();
		Activity picker = next(order);
		// The depot picker holds select_depot_list; any other picker is read from
		// checkouttype_listview.
		final ListView list = (ListView) picker.findViewById(view == R.id.order_depot_view ? R.id.select_depot_list : R.id.checkouttype_listview);
		waitUntil(shows(list, choice));
		row(list, choice).performClick();
		returnResult(order, picker);
	}

	/** Types a remark in the screen the activity opened and confirms it. */
	/** Picks 2 boxes of 矿泉水550ml at 36 in the goods picker and brings them into the order. */
	static void pickWater(StoreOrderActivity order) throws Exception {
		order.findViewById(R.id.titleBtnRight).performClick();
		SelectGoodsActivity select = (SelectGoodsActivity) next(order);
		ListView goods = (ListView) select.findViewById(R.id.select_goods_right);
		waitUntil(shows(goods, "矿泉水550ml"));
		fill(row(goods, "矿泉水550ml"), "2", "36");
		select.findViewById(R.id.titleBtnRight).performClick();
		returnResult(order, select);
	}

	/**
	 * Takes the remark screen that from started, types the text into remarksText, confirms it and
	 * hands the result back to from.
	 */
	static void remark(Activity from, String text) throws Exception {
		CommonRemarkInputActivity input = (CommonRemarkInputActivity) next(from);
		((EditText) input.findViewById(R.id.remarksText)).setText(text);
		input.findViewById(R.id.titleBtnRight).performClick();
		returnResult(from, input);
	}

	static void search(SelectGoodsActivity select, String words) {
		EditText input = (EditText) select.findViewById(R.id.select_goods_as_input);
		input.setText(words);
		// the host's focus as a tap in the box leaves it
		shadowOf(select).setCurrentFocus(input);
		viewWithText(select.getWindow().getDecorView(), "搜索").performClick();
	}

	/** Types the count and price into a goods row. */
	static void fill(View goodsRow, String count, String price) {
		((EditText) goodsRow.findViewById(R.id.good_count)).setText(count);
		((EditText) goodsRow.findViewById(R.id.good_price)).setText(price);
	}

	/** Drags a row of a swipe list to the left with a finger, which opens its buttons. */
	static void swipe(ListView list, View row) {
		// The drag runs along the row's vertical middle, starting 10 px inside the list's right
		// edge.
		float y = row.getTop() + row.getHeight() / 2f;
		float x = list.getWidth() - 10;
		long t = SystemClock.uptimeMillis();
		// Down at x, a first move of 40 px, a long move to x = 10, then up, each event 10 ms after
		// the last.
		float[] xs = { x, x - 40, 10, 10 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < 4; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, actions[i], xs[i], y, 0));
		}
		// A negative translation of front shows that the row slid open.
		assertTrue(row.findViewById(R.id.front).getTranslationX() < 0);
	}

	static View row(ListView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			// The "|" after the text means it has to end one text field, so a longer name that
			// only begins with it does not match. Rows not laid out as children are never
			// searched.
			if (texts(list.getChildAt(i)).contains(text + "|")) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError(text + " not in " + texts(list));
	}

	static void tap(ListView list, String text) {
		View row = row(list, text);
		// The position passed is the adapter's: the first visible position plus the row's index
		// among the children.
		list.performItemClick(row, list.getFirstVisiblePosition() + list.indexOfChild(row), 0);
	}

	static String shown(Activity activity, int... ids) {
		StringBuilder all = new StringBuilder();
		for (int id : ids) {
			// Each id's text followed by "|", for example "月度结算|东城分仓|".
			all.append(text(activity, id)).append('|');
		}
		return all.toString();
	}

	static Callable<Boolean> shows(final View view, final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return texts(view).contains(text + "|");
			}
		};
	}

	/** A 640x480 NV21 camera frame, white, with the EAN-13 barcode drawn black across its middle. */
	static byte[] frameShowing(String barcode) throws Exception {
		BitMatrix bars = new EAN13Writer().encode(barcode, BarcodeFormat.EAN_13, 400, 200);
		// NV21 holds a luma plane of 640*480 = 307200 bytes followed by half as much for colour,
		// 460800 bytes in all; filling with 255 makes every luma byte white.
		byte[] nv21 = new byte[640 * 480 * 3 / 2];
		Arrays.fill(nv21, (byte) 255);
		for (int y = 0; y < bars.getHeight(); y++) {
			for (int x = 0; x < bars.getWidth(); x++) {
				if (bars.get(x, y)) {
					// Offsets 120 and 140 centre the 400x200 code: (640 − 400) / 2 = 120 and (480
					// − 200) / 2 = 140. The last index written, (140 + 199) * 640 + 519 = 217479,
					// stays inside the luma plane.
					nv21[(140 + y) * 640 + 120 + x] = 0;
				}
			}
		}
		return nv21;
	}

	/** The salesman's latest order in this status, as the server's order list answers it. */
	static JsonObject serverOrder(String salesmanId, int status) throws Exception {
		// The filter is a JSON object, URL-encoded into the query.
		String filter = "{\"salesman_id\":\"" + salesmanId + "\",\"status\":" + status + "}";
		String orders = get("/order/gen/find?filter=" + URLEncoder.encode(filter, "UTF-8"));
		// Takes the first element of data; an empty list throws, which fails the test.
		return JsonParser.parseString(orders).getAsJsonObject().getAsJsonArray("data").get(0).getAsJsonObject();
	}
}
