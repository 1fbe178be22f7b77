/*
 * Places car-sale orders for salesman user 3 against a backend, with a fixed device location set
 * before each test and cleared after it. storeDetail records a check-in in the local dao so that
 * the car-sale entry becomes enabled. openCarSale then waits for the StoreCarOrderActivity intent
 * and for rows in the built screen. fillLine and chooseOrderType build the child screens from the
 * intents the car screen started and pass their results back with receiveResult.
 * sendWithoutPrinting goes through the print prompt. The first test then reads the orders and the
 * car's stock back from the backend.
 */
package com.obverix.xuanyuan.activity;

import static com.obverix.xuanyuan.AppTestSupport.app;
import static com.obverix.xuanyuan.AppTestSupport.get;
import static com.obverix.xuanyuan.AppTestSupport.viewWithText;
import static com.obverix.xuanyuan.AppTestSupport.waitFinishing;
import static com.obverix.xuanyuan.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import backend.BackendServer;

import com.baidu.location.LocationSetting;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obverix.xuanyuan.AppTestSupport;
import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.dao.StoreCheckDao;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Car sale from the store detail of salesman 王业务 (13900000002, user 3), whose car 72 holds goods 41 and 42. */
@RunWith(RobolectricTestRunner.class)
public class CarSaleJobTest {
	@Before
	public void startBackend() throws Exception {
		AppTestSupport.startBackend();
		// The location is set before any screen is built so that each screen reads the same fixed
		// position.
		LocationSetting.set(39.9140, 116.4180, 20, 61, "北京市", "北京市", "东城区", "东单北大街", "1号");
	}

	@After
	public void stopBackend() {
		BackendServer.stop();
		LocationSetting.clear();
	}

	@Test
	public void orderGiftAndReturnLinesGoOutWithTheCarId() throws Exception {
		StoreDetailActivity detail = storeDetail(AppTestSupport.openMain("13900000002", "123456"));
		StoreCarOrderActivity car = openCarSale(detail);
		// The car holds goods 41 and 42, so the list starts with two lines.
		assertEquals(2, lines(car).getAdapter().getCount());
		search(car, "绿茶");
		// 11 is asked against 10 available; the dialog's texts show the stock, and the commit that
		// follows is refused with the 可用性不足 toast.
		assertTrue(fillLine(car, 0, "11", "45").contains("可用库存：10箱"));
		car.findViewById(R.id.store_order_commit).performClick();
		assertEquals("绿茶500ml500ml/1*5*3可用性不足", ShadowToast.getTextOfLatestToast());
		// Lowering the count to 2 leaves the price at 45 because null skips the price field; the
		// sent order confirms this as @45.0.
		fillLine(car, 0, "2", null);
		sendWithoutPrinting(car);

		// Each sent order closes its screen, so every new order reopens car sale from the same
		// store detail.
		car = openCarSale(detail);
		// Row 1 is the gift type; its price is left alone and the order records 0.0.
		chooseOrderType(car, 1);
		search(car, "矿泉水");
		fillLine(car, 0, "1", null);
		sendWithoutPrinting(car);

		StoreCarOrderActivity returns = openCarSale(detail);
		chooseOrderType(returns, 2);
		// The return line comes through the search popup, since 薯片 is not one of the car's lines.
		addFirstFound(returns, "薯片");
		fillLine(returns, 0, "3", "6");
		sendWithoutPrinting(returns);

		// The filter is JSON passed in the query string, so it is URL-encoded; status 0 selects
		// the orders just sent.
		String filter = URLEncoder.encode("{\"salesman_id\":\"3\",\"status\":0}", "UTF-8");
		JsonArray orders = serverGet("/order/gen/find?filter=" + filter).getAsJsonArray();
		List<String> sent = new ArrayList<String>();
		for (JsonElement o : orders) {
			JsonObject order = o.getAsJsonObject();
			JsonObject item = order.getAsJsonArray("items").get(0).getAsJsonObject();
			// Only orders tied to car 72 are kept, and each one is described by its first item.
			if (order.get("car_id").getAsString().equals("72")) {
				sent.add(order.get("type").getAsInt() + ":72:" + item.get("name").getAsString() + "×" + item.get("count").getAsInt()
						+ "@" + item.get("price").getAsDouble());
			}
		}
		// Sorting removes any dependence on the backend's order; since each entry starts with its
		// type, the result runs 0, 1, 2.
		Collections.sort(sent);
		assertEquals("[0:72:绿茶500ml×2@45.0, 1:72:矿泉水550ml×1@0.0, 2:72:原味薯片70g×3@6.0]", sent.toString());
		// the car gave 1 case (24) of 矿泉水 and 2 cases (30) of 绿茶; 薯片 was not on it
		JsonArray stock = serverGet("/order/car/inventory/find?userId=3&troopId=10").getAsJsonObject().getAsJsonArray("item");
		// The return line's 3 are not counted here because 薯片 was never on the car.
		assertEquals(216, stock.get(0).getAsJsonObject().get("amount").getAsInt());
		assertEquals(120, stock.get(1).getAsJsonObject().get("amount").getAsInt());
	}

	@Test
	public void aReturnLineWithoutPriceIsRefused() throws Exception {
		StoreCarOrderActivity returns = openCarSale(storeDetail(AppTestSupport.openMain("13900000002", "123456")));
		chooseOrderType(returns, 2);
		addFirstFound(returns, "薯片");
		// A price of 0 on a return line must be refused before the print prompt opens.
		fillLine(returns, 0, "3", "0");
		returns.findViewById(R.id.store_order_commit).performClick();
		// Runs the main-thread work posted by the click, so the toast exists before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("退货单的商品价格必须大于0", ShadowToast.getTextOfLatestToast());
		assertFalse(AppTestSupport.dialogTexts().contains("当前车销单未打印"));
		assertFalse(returns.isFinishing());
		// No order row for car 72 may have reached the backend.
		for (JsonObject order : BackendServer.rows("orders")) assertFalse(order.toString(), "72".equals(order.get("car_id").getAsString()));
	}

	/** Store 31's detail from 王业务's main screen; he checked in there today (the app's own record of it); the car-sale entry opens. */
	public static StoreDetailActivity storeDetail(Activity main) throws Exception {
		Intent intent = AppTestSupport.storeDetailIntent(main, "华联超市东单店");
		// The check-in is stored for store 31 one minute (60000 ms) before now, under the
		// logged-in user.
		new StoreCheckDao(app()).insertCheckInHistory("31", System.currentTimeMillis() - 60000, app().getCurrentUserId());
		final StoreDetailActivity detail = Robolectric.buildActivity(StoreDetailActivity.class, intent).setup().get();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return detail.findViewById(R.id.store_detail_car_order_layout).isEnabled();
			}
		});
		return detail;
	}

	/** Taps the car-sale entry, opens the screen it starts once the car's stock shows, and closes its panel. */
	public static StoreCarOrderActivity openCarSale(final StoreDetailActivity detail) throws Exception {
		detail.findViewById(R.id.store_detail_car_order_layout).performClick();
		// The anonymous Callable cannot assign a local variable, but it can write an array
		// element, which carries the intent out of it.
		final Intent[] next = new Intent[1];
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Each poll takes the next started intent from the queue, so activities started
				// earlier are passed over until car sale appears.
				next[0] = shadowOf(detail).getNextStartedActivity();
				return next[0] != null && next[0].getComponent().getClassName().equals(StoreCarOrderActivity.class.getName());
			}
		});
		final StoreCarOrderActivity car = Robolectric.buildActivity(StoreCarOrderActivity.class, next[0]).setup().get();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// A child count above zero means the car's lines have been laid out.
				return lines(car).getChildCount() > 0;
			}
		});
		car.findViewById(R.id.store_panel_handle_img).performClick();
		return car;
	}

	public static ListView lines(StoreCarOrderActivity car) {
		return (ListView) car.findViewById(R.id.store_order_listview);
	}

	public static void search(StoreCarOrderActivity car, String key) {
		((EditText) car.findViewById(R.id.store_order_search_key)).setText(key);
		// Runs the work the text change posted, so the search has been applied when this returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Searches the goods and adds the first one the results popup lists (the return lines' way). */
	public static void addFirstFound(final StoreCarOrderActivity car, String key) throws Exception {
		search(car, key);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The popup list is filled asynchronously; clicking before it has a child would
				// fail.
				return ((ListView) car.findViewById(R.id.store_order_popgoodslist)).getChildCount() > 0;
			}
		});
		((ListView) car.findViewById(R.id.store_order_popgoodslist)).getChildAt(0).performClick();
	}

	/** Taps the line's row and fills the goods dialog it opens (count, and price unless null); returns its texts. */
	public static String fillLine(StoreCarOrderActivity car, int row, String count, String price) {
		// Runs pending main-thread work so that the row exists before it is tapped.
		shadowOf(Looper.getMainLooper()).idle();
		lines(car).getChildAt(row).findViewById(R.id.front).performClick();
		Intent edit = shadowOf(car).getNextStartedActivity();
		EditOrderItemActivity dialog = Robolectric.buildActivity(EditOrderItemActivity.class, edit).setup().get();
		// The texts are read before any input is changed, so the returned string shows the dialog
		// as it opened, including the available stock.
		String shown = AppTestSupport.texts(dialog.getWindow().getDecorView());
		((EditText) dialog.findViewById(R.id.countInput)).setText(count);
		if (price != null) {
			((EditText) dialog.findViewById(R.id.priceInput)).setText(price);
		}
		viewWithText(dialog.getWindow().getDecorView(), "确定").performClick();
		// The same intent is handed back, so the car screen treats the result as the answer to its
		// own request.
		shadowOf(car).receiveResult(edit, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
		return shown;
	}

	/** Picks the order type's row (0 常规单, 1 赠品单, 2 退货单) in the screen the order-type button opens. */
	static void chooseOrderType(StoreCarOrderActivity car, int row) {
		car.findViewById(R.id.creat_order_ordersType_btn).performClick();
		Intent pick = shadowOf(car).getNextStartedActivity();
		SelectOrderTypeActivity types = Robolectric.buildActivity(SelectOrderTypeActivity.class, pick).setup().get();
		((ListView) types.findViewById(R.id.checkouttype_listview)).getChildAt(row).performClick();
		shadowOf(car).receiveResult(pick, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
	}

	/** Submits, declines printing in the prompt, submits again and waits for the screen to close. */
	public static void sendWithoutPrinting(final StoreCarOrderActivity car) throws Exception {
		car.findViewById(R.id.store_order_commit).performClick();
		// The first commit only opens the print prompt; declining it and committing again sends
		// the order.
		AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("当前车销单未打印，您是否需要打印？", shadowOf(prompt).getMessage());
		prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		car.findViewById(R.id.store_order_commit).performClick();
		waitFinishing(car);
		assertEquals("订单上传成功！", ShadowToast.getTextOfLatestToast());
	}

	/** The data of a GET on the backend replacement, as the app would receive it. */
	static JsonElement serverGet(String pathAndQuery) throws Exception {
		// The app's responses wrap their payload in a "data" field, and this unwraps it.
		return JsonParser.parseString(get(pathAndQuery)).getAsJsonObject().get("data");
	}
}
